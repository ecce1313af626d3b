package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import java.util.UUID

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String,
    val startupContext: StartupContext? = null

) : VersionedModelObject(), Labeled {
    /**
     * A new random id is drawn for every instance, so copies and deserialized objects never share
     * it, although they can still be equal.
     */
    @Transient
    private val _transientId: String = UUID.randomUUID().toString()

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOf()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf()

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

    /**
     * Startup settings of a workflow. Every with* method returns a new instance and leaves this
     * one unchanged.
     */
    @SerialName("StartupContext")
    @Serializable
    data class StartupContext(
        val contextType: StartupContextType? = null,
        val authoredEntity: ModelObjectRef<Any>? = null,
        val selectionSourceType: SelectionSourceType? = SelectionSourceType.GOLDEN_DATA.orDefault(SelectionSourceType.values().first()),
        val conditionOnSelection: String? = null,
        val integrationJob: ModelObjectRef<Any>? = null,
        val initiatedAs: String? = null,
        val dataRecordOutputs: List<DataRecordOutput> = listOf(),
        val referenceToParentName: String? = null
    ) : ModelObject() {
        // Regenerated on each copy, so a with* result has an id that differs from its source.
        @Transient
        private val _transientId: String = UUID.randomUUID().toString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf()

        // These two are vars so that the copies made below can carry them over, because copy()
        // resets @Transient fields to their initializers.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

        override fun _transientId(): String = _transientId

        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        override fun _type(): String = "WorkflowDefinition.StartupContext"

        // Keeps both computed-value sets but gets a new transient id; the constraints and field
        // metadata start again from their empty initializers.
        override fun _clone(): StartupContext {
            return this.copy().apply {
                _externalComputedValues = this@StartupContext._externalComputedValues
                _internalComputedValues = this@StartupContext._internalComputedValues
            }
        }

        fun withContextType(contextType: StartupContextType): StartupContext {
            return this.copy(contextType = contextType).apply {
                _externalComputedValues = this@StartupContext._externalComputedValues
                _internalComputedValues = this@StartupContext._internalComputedValues
            }
        }

        fun withAuthoredEntity(authoredEntity: ModelObjectRef<Any>): StartupContext {
            return this.copy(authoredEntity = authoredEntity).apply {
                _externalComputedValues = this@StartupContext._externalComputedValues
                _internalComputedValues = this@StartupContext._internalComputedValues
            }
        }

        fun getAuthoredEntityValueOrNull(): Any? {
            return this.authoredEntity?.value
        }

        fun withSelectionSourceType(selectionSourceType: SelectionSourceType): StartupContext {
            return this.copy(selectionSourceType = selectionSourceType).apply {
                _externalComputedValues = this@StartupContext._externalComputedValues
                _internalComputedValues = this@StartupContext._internalComputedValues
            }
        }

        fun withConditionOnSelection(conditionOnSelection: String): StartupContext {
            return this.copy(conditionOnSelection = conditionOnSelection).apply {
                _externalComputedValues = this@StartupContext._externalComputedValues
                _internalComputedValues = this@StartupContext._internalComputedValues
            }
        }

        fun withIntegrationJob(integrationJob: ModelObjectRef<Any>): StartupContext {
            return this.copy(integrationJob = integrationJob).apply {
                _externalComputedValues = this@StartupContext._externalComputedValues
                _internalComputedValues = this@StartupContext._internalComputedValues
            }
        }

        fun getIntegrationJobValueOrNull(): Any? {
            return this.integrationJob?.value
        }

        fun withInitiatedAs(initiatedAs: String): StartupContext {
            // Only this setter and withReferenceToParentName trim their input; values passed
            // through the constructor are kept as given.
            return this.copy(initiatedAs = initiatedAs.trim()).apply {
                _externalComputedValues = this@StartupContext._externalComputedValues
                _internalComputedValues = this@StartupContext._internalComputedValues
            }
        }

        fun withReferenceToParentName(referenceToParentName: String): StartupContext {
            return this.copy(referenceToParentName = referenceToParentName.trim()).apply {
                _externalComputedValues = this@StartupContext._externalComputedValues
                _internalComputedValues = this@StartupContext._internalComputedValues
            }
        }

        fun withDataRecordOutputs(dataRecordOutputs: List<DataRecordOutput>): StartupContext {
            return this.copy(dataRecordOutputs = dataRecordOutputs).apply {
                _externalComputedValues = this@StartupContext._externalComputedValues
                _internalComputedValues = this@StartupContext._internalComputedValues
            }
        }

        fun withDataRecordOutputsArray(dataRecordOutputs: Array<DataRecordOutput>): StartupContext {
            // toList copies the array, so later writes to the caller's array do not reach this
            // object.
            return this.copy(dataRecordOutputs = dataRecordOutputs.toList()).apply {
                _externalComputedValues = this@StartupContext._externalComputedValues
                _internalComputedValues = this@StartupContext._internalComputedValues
            }
        }

        // Returns a new array on each call; writing into it does not change the list.
        fun getDataRecordOutputsArray(): Array<DataRecordOutput> = dataRecordOutputs.toTypedArray()

        // Replaces every output whose name matches. If none matches, the list is unchanged and the
        // item is not added.
        fun withDataRecordOutputsItem(dataRecordOutputsItem: DataRecordOutput): StartupContext {
            return this.copy(dataRecordOutputs = this.dataRecordOutputs.map {
                if (it.name == dataRecordOutputsItem.name) dataRecordOutputsItem else it
            }).apply {
                _externalComputedValues = this@StartupContext._externalComputedValues
                _internalComputedValues = this@StartupContext._internalComputedValues
            }
        }

        fun withNewDataRecordOutputsItem(type: String, name: String): StartupContext {
            // The duplicate-name check runs before the type check, so an existing name fails even
            // when the type is wrong.
            if (this.dataRecordOutputs.find { it.name == name } != null) {
                error("Object with key 'name' already exists in this collection")
            }
            // Only this exact type string is accepted. Anything else throws IllegalStateException,
            // as a duplicate name does.
            return when (type) {
                "WorkflowDefinition.DataRecordOutput" -> {
                    this.copy(dataRecordOutputs = this.dataRecordOutputs + DataRecordOutput(name)).apply {
                        _externalComputedValues = this@StartupContext._externalComputedValues
                        _internalComputedValues = this@StartupContext._internalComputedValues
                    }
                }
                else -> error("$type: unexpected type for dataRecordOutputs")
            }
        }

        fun withoutDataRecordOutputsItem(name: String): StartupContext {
            // Drops every entry with this name; an unknown name gives an equal copy.
            return this.copy(dataRecordOutputs = this.dataRecordOutputs.filter { it.name != name }).apply {
                _externalComputedValues = this@StartupContext._externalComputedValues
                _internalComputedValues = this@StartupContext._internalComputedValues
            }
        }

        // Data record outputs indexed by name
        @Transient
        private val dataRecordOutputsByKey: Map<String, DataRecordOutput> = dataRecordOutputs.associateBy { it.name }

        // Returns null when no output has this name.
        fun getDataRecordOutputsItem(name: String): DataRecordOutput? {
            return this.dataRecordOutputsByKey[name]
        }

    }
}
