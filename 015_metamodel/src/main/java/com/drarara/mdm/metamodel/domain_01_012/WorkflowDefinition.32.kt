package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Changes go through copy-returning with* methods. The receiver is never modified, so callers
     * must use the returned instance.
     */
    @Serializable
    @SerialName("StartupContext")
    data class StartupContext(
        val contextType: StartupContextType? = null,
        val authoredEntity: ModelObjectRef<Any>? = null,
        val selectionSourceType: SelectionSourceType? = orDefault(SelectionSourceType.GOLDEN_DATA, SelectionSourceType.values().first()),
        val conditionOnSelection: String? = null,
        val integrationJob: ModelObjectRef<Any>? = null,
        val initiatedAs: String? = null,
        val dataRecordOutputs: List<DataRecordOutput> = emptyList(),
        val referenceToParentName: String? = null
    ) : ModelObject() {

        // Not serialized; carried over to every copy made by _clone and the with* methods.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        @Transient
        private val dataRecordOutputsByKey = dataRecordOutputs.associateBy { it.name }

        override fun _type(): String = "WorkflowDefinition.StartupContext"

        // copy() hands the same Set and Map instances to the clone rather than copies of them.
        override fun _clone(): StartupContext = copy().apply {
            _externalComputedValues = this@StartupContext._externalComputedValues
            _internalComputedValues = this@StartupContext._internalComputedValues
        }

        fun withContextType(contextType: StartupContextType) = copy(contextType = contextType).apply {
            _externalComputedValues = this@StartupContext._externalComputedValues
            _internalComputedValues = this@StartupContext._internalComputedValues
        }

        fun withAuthoredEntity(authoredEntity: ModelObjectRef<Any>) = copy(authoredEntity = authoredEntity).apply {
            _externalComputedValues = this@StartupContext._externalComputedValues
            _internalComputedValues = this@StartupContext._internalComputedValues
        }

        fun withSelectionSourceType(selectionSourceType: SelectionSourceType) = copy(
            selectionSourceType = selectionSourceType
        ).apply {
            _externalComputedValues = this@StartupContext._externalComputedValues
            _internalComputedValues = this@StartupContext._internalComputedValues
        }

        fun withConditionOnSelection(conditionOnSelection: String) = copy(conditionOnSelection = conditionOnSelection).apply {
            _externalComputedValues = this@StartupContext._externalComputedValues
            _internalComputedValues = this@StartupContext._internalComputedValues
        }

        fun withIntegrationJob(integrationJob: ModelObjectRef<Any>) = copy(integrationJob = integrationJob).apply {
            _externalComputedValues = this@StartupContext._externalComputedValues
            _internalComputedValues = this@StartupContext._internalComputedValues
        }

        // Only this setter trims, so "  a " is stored as "a". A value passed straight to the
        // constructor keeps its spaces.
        fun withInitiatedAs(initiatedAs: String) = copy(initiatedAs = initiatedAs.trim()).apply {
            _externalComputedValues = this@StartupContext._externalComputedValues
            _internalComputedValues = this@StartupContext._internalComputedValues
        }

        fun withReferenceToParentName(referenceToParentName: String) = copy(referenceToParentName = referenceToParentName.trim()).apply {
            _externalComputedValues = this@StartupContext._externalComputedValues
            _internalComputedValues = this@StartupContext._internalComputedValues
        }

        fun withDataRecordOutputs(dataRecordOutputs: List<DataRecordOutput>) = copy(dataRecordOutputs = dataRecordOutputs).apply {
            _externalComputedValues = this@StartupContext._externalComputedValues
            _internalComputedValues = this@StartupContext._internalComputedValues
        }

        fun withDataRecordOutputsArray(dataRecordOutputs: Array<DataRecordOutput>) = copy(dataRecordOutputs = dataRecordOutputs.toList()).apply {
            _externalComputedValues = this@StartupContext._externalComputedValues
            _internalComputedValues = this@StartupContext._internalComputedValues
        }

        // Returns a new array each call, so writing into it does not change dataRecordOutputs.
        fun getDataRecordOutputsArray(): Array<DataRecordOutput> = dataRecordOutputs.toTypedArray()

        // Replaces every item whose name matches, keeping list order. If no name matches, the copy
        // has the same list, and the item is not added.
        fun withDataRecordOutputsItem(dataRecordOutputsItem: DataRecordOutput) = copy(dataRecordOutputs = dataRecordOutputs.map {
            if (it.name == dataRecordOutputsItem.name) dataRecordOutputsItem else it
        }).apply {
            _externalComputedValues = this@StartupContext._externalComputedValues
            _internalComputedValues = this@StartupContext._internalComputedValues
        }

        fun withNewDataRecordOutputsItem(type: String, name: String): StartupContext {
            // Names act as keys here. A duplicate name throws IllegalStateException before the
            // type is checked, and the receiver is left unchanged.
            check(dataRecordOutputs.find { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
            // Only this exact type string is accepted; any other throws IllegalStateException. The
            // new item is appended at the end with only its name set.
            return when (type) {
                "WorkflowDefinition.DataRecordOutput" -> {
                    val item = DataRecordOutput(name = name)
                    return copy(dataRecordOutputs = this.dataRecordOutputs + item).apply {
                        _externalComputedValues = this@StartupContext._externalComputedValues
                        _internalComputedValues = this@StartupContext._internalComputedValues
                    }
                }
                else -> error("$type: unexpected type for dataRecordOutputs")
            }
        }

        // Drops every item with this name. An unknown name yields a copy with an equal list and no
        // error.
        fun withoutDataRecordOutputsItem(name: String) = copy(
            dataRecordOutputs = this.dataRecordOutputs.filter { it.name != name }
        ).apply {
            _externalComputedValues = this@StartupContext._externalComputedValues
            _internalComputedValues = this@StartupContext._internalComputedValues
        }

        fun getDataRecordOutputsItem(name: String): DataRecordOutput? = dataRecordOutputsByKey[name]

        override fun _constraints(): Nothing = error("Not implemented")
        override fun _externalConstraints(): Nothing = error("Not implemented")
        override fun _fieldsMetadata(): Nothing = error("Not implemented")
        override fun _externalComputedValues(): Nothing = error("Not implemented")
        override fun _transientId(): Nothing = error("Not implemented")
        override fun _uiComponent(location: String): Nothing = error("Not implemented")
    }

}
