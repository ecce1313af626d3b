package com.drarara.mdm.metamodel.domain_01_011

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String = "",
    val label: ModelLabel = ModelLabel.DEFAULT,
    val description: ModelDescription? = null,
    val bpmnDefinition: BpmnDefinition = BpmnDefinition(),
    val dataAuthoringDefinition: DataAuthoringDefinition = DataAuthoringDefinition(),
    val processVariables: List<ProcessVariable> = listOf(StopSignalVariable()).map { it as ProcessVariable },
    val currentDefinitionVersion: Int = 0,
    val enforcePrivileges: Boolean = true,
    val toolSettings: List<WorkflowToolSetting> = AivoWorkflowToolSetting.defaultValues(),
    @Required
    val id: String = "",
    @Required
    val createModelVersion: Int = 0,
    @Transient
    @Required
    override val modelVersion: Int = orDefault(createModelVersion, 0),
) : VersionedModelObject(), Labeled {
    companion object

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    data class DataAuthoringRootEntityDefinition(
        val name: String = "",
        val entity: ModelObjectRef<Any> = orDefault(ModelObjectRef(listOf(name)), ModelObjectRef()),
        val cardinality: Cardinality = Cardinality.values().first(),
        val semQLAlias: String = orDefault(name, ""),
        val displayCard: ModelObjectRef<Any>? = null,
        val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList(),
    ) : ModelObject() {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Every with* method follows the same pattern as _clone: copy, then carry over the
        // computed values. The name is trimmed, so " a " is stored as "a".
        fun withName(name: String) = copy(name = (name).trim()).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun withEntity(entity: ModelObjectRef<Any>) = copy(entity = entity).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun withCardinality(cardinality: Cardinality) = copy(cardinality = cardinality).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        // The alias is trimmed, as the name is in withName.
        fun withSemQLAlias(semQLAlias: String) = copy(semQLAlias = (semQLAlias).trim()).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun withDisplayCard(displayCard: ModelObjectRef<Any>) = copy(displayCard = displayCard).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }
        fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>) = copy(childEntities = (childEntities)).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        // toList copies the array, so later writes to the caller's array don't reach this object.
        fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>) = copy(childEntities = childEntities.toList()).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        override fun _constraints(): Nothing = error("Not implemented")
        override fun _externalConstraints(): Nothing = error("Not implemented")
        override fun _fieldsMetadata(): Nothing = error("Not implemented")
        override fun _externalComputedValues(): Nothing = error("Not implemented")
        override fun _transientId(): Nothing = error("Not implemented")
        override fun _uiComponent(location: String): Nothing = error("Not implemented")
        override fun _type(): String = "WorkflowDefinition.DataAuthoringRootEntityDefinition"

        // copy() only carries constructor properties, so the private computed-value fields are
        // reassigned by hand; without this a clone would start with empty sets and maps.
        override fun _clone(): DataAuthoringRootEntityDefinition =
            copy().also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        // A new array on each access; writing to it never changes childEntities.
        val childEntitiesArray get() = childEntities.toTypedArray()

        // Built once per instance from roleName. Each copy rebuilds it, so it always matches that
        // instance's childEntities. With duplicate roleNames, associateBy keeps the last entry.
        @Transient
        private val childEntitiesByKey = childEntities.associateBy { it.roleName }

        fun withNewChildEntitiesItem(
            type: String,
            roleName: String,
        ): DataAuthoringRootEntityDefinition {
            // roleName is the collection key: adding an existing roleName throws
            // IllegalStateException and leaves this instance unchanged.
            check(childEntities.find { it.roleName == roleName } == null) { "Object with key 'roleName' already exists in this collection" }
            // Only the DataAuthoringChildEntityDefinition type string is accepted; any other type
            // throws.
            return when (type) {
                "WorkflowDefinition.DataAuthoringChildEntityDefinition" ->
                    copy(childEntities = childEntities + DataAuthoringChildEntityDefinition(roleName)).also {
                        it._externalComputedValues = _externalComputedValues
                        it._internalComputedValues = _internalComputedValues
                    }
                else -> error("$type: unexpected type for childEntities")
            }
        }

        // Replaces the entry whose roleName matches and keeps list order. If no entry matches, the
        // list is returned unchanged and nothing is appended.
        fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition) =
            copy(childEntities = (childEntities.map { item -> if (item.roleName == childEntitiesItem.roleName) childEntitiesItem else item })).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        // Removing a roleName that is absent yields an equal copy rather than an error.
        fun withoutChildEntitiesItem(roleName: String) =
            copy(
                childEntities = (childEntities.filter { item -> item.roleName != roleName }),
            ).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? = childEntitiesByKey[roleName]
    }
}
