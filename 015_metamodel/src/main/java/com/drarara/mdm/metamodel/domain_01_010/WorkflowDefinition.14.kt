package com.drarara.mdm.metamodel.domain_01_010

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
class WorkflowDefinition(
    val name: String,
): VersionedModelObject(), Labeled {

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // Root entity of a data-authoring workflow, with its child entities keyed by role name.
    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    data class DataAuthoringRootEntityDefinition(
        val name: String                                                 = "",
        val entity: ModelObjectRef<Any>                                  = ModelObjectRef(listOf(name)).orDefault(ModelObjectRef()),
        val cardinality: Cardinality                                       = Cardinality.values().first(),
        val semQLAlias: String                                           = name.orDefault(""),
        val displayCard: ModelObjectRef<Any>?                            = null,
        val childEntities: List<DataAuthoringChildEntityDefinition>             = emptyList(),
    ): ModelObject() {

        // Kept out of serialization, so a decoded instance starts with empty computed values.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _type(): String = "WorkflowDefinition.DataAuthoringRootEntityDefinition"

        // copy() only carries constructor properties, so the transient computed values are copied
        // over by hand. Every with* method below does the same; leaving this out would give the
        // copy empty computed values.
        override fun _clone() = copy().also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        // Trimmed so that stray whitespace does not change the name. For example, " a " is stored
        // as "a".
        fun withName(name: String) = copy(
            name = name.trim()
        ).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun withEntity(entity: ModelObjectRef<Any>) = copy(
            entity = entity
        ).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun withCardinality(cardinality: Cardinality) = copy(
            cardinality = cardinality
        ).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun withSemQLAlias(semQLAlias: String) = copy(
            semQLAlias = semQLAlias.trim()
        ).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun withDisplayCard(displayCard: ModelObjectRef<Any>) = copy(
            displayCard = displayCard
        ).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>) = copy(
            childEntities = childEntities
        ).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>) = copy(
            childEntities = childEntities.toList()
        ).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun getChildEntitiesArray() = childEntities.toTypedArray()

        // Replaces every child whose roleName matches. If none matches, the item is not added and
        // the list stays the same.
        fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition) = copy(
            childEntities = childEntities.map { if (it.roleName == childEntitiesItem.roleName) childEntitiesItem else it }
        ).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun withNewChildEntitiesItem(type: String, roleName: String) = when {
            // The roleName check runs before the type check. A duplicate key therefore fails even
            // when the type is valid, and a valid call always appends at the end of the list.
            childEntities.firstOrNull { it.roleName == roleName } != null -> error("Object with key 'roleName' already exists in this collection")
            // This is the only accepted type name. Any other string throws, and nothing is added.
            type == "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> DataAuthoringChildEntityDefinition(roleName = roleName).let {
                copy(childEntities = childEntities + it)
            }
            else -> error("$type: unexpected type for childEntities")
        }.let {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
            it
        }

        // Removes every child with this roleName. An unknown roleName returns an equal copy
        // without throwing.
        fun withoutChildEntitiesItem(roleName: String) = copy(
            childEntities = childEntities.filter { it.roleName != roleName }
        ).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        // Built once when the object is constructed. Every change goes through copy(), so the map
        // always matches childEntities. If two children share a roleName, associateBy keeps the
        // last one.
        @Transient
        private val childEntitiesByKey = childEntities.associateBy { it.roleName }
        fun getChildEntitiesItem(roleName: String) = childEntitiesByKey[roleName]

        override fun _constraints(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _externalConstraints(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _fieldsMetadata(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _externalComputedValues(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _transientId(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _uiComponent(location: String): Nothing { throw IllegalStateException("Not implemented") }
    }

}
