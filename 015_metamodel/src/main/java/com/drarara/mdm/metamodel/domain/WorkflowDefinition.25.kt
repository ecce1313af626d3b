package com.drarara.mdm.metamodel.domain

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
data class WorkflowDefinition(
    val name: String,
) : VersionedModelObject(), Labeled {
    /**
     * Transient fields are skipped by serialization, so a decoded instance starts with empty
     * computed values.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    companion object

    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    data class DataAuthoringRootEntityDefinition(
        val name: String = "",
        val entity: ModelObjectRef<Any> = ModelObjectRef<Any>(listOf(name)).orDefault(ModelObjectRef()),
        val cardinality: Cardinality = Cardinality.values().first(),
        val semQLAlias: String = name.orDefault(""),
        val displayCard: ModelObjectRef<Any>? = null,
        val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList(),
    ) : ModelObject() {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // child entities indexed by role name
        @Transient
        private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> =
            childEntities.associateBy { it.roleName }

        fun getEntityValueOrNull(): Any? {
            return entity.value
        }

        fun withCardinality(cardinality: Cardinality): DataAuthoringRootEntityDefinition {
            // copy() only carries constructor properties, so the transient computed values are
            // copied over by hand. Without this, the copy would start with empty sets. The same
            // pattern appears in every with* method.
            return copy(cardinality = cardinality)
                .also { copy ->
                    copy._externalComputedValues = this._externalComputedValues
                    copy._internalComputedValues = this._internalComputedValues
                }
        }

        fun withSemQLAlias(semQLAlias: String): DataAuthoringRootEntityDefinition {
            // The alias is trimmed, so " Cust " is stored as "Cust".
            return copy(semQLAlias = semQLAlias.trim())
                .also { copy ->
                    copy._externalComputedValues = this._externalComputedValues
                    copy._internalComputedValues = this._internalComputedValues
                }
        }

        fun withDisplayCard(displayCard: ModelObjectRef<Any>): DataAuthoringRootEntityDefinition {
            return copy(displayCard = displayCard)
                .also { copy ->
                    copy._externalComputedValues = this._externalComputedValues
                    copy._internalComputedValues = this._internalComputedValues
                }
        }

        fun getDisplayCardValueOrNull(): Any? {
            return displayCard?.value
        }

        fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>): DataAuthoringRootEntityDefinition {
            return copy(childEntities = childEntities)
                .also { copy ->
                    copy._externalComputedValues = this._externalComputedValues
                    copy._internalComputedValues = this._internalComputedValues
                }
        }

        fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>): DataAuthoringRootEntityDefinition {
            return copy(childEntities = childEntities.toList())
                .also { copy ->
                    copy._externalComputedValues = this._externalComputedValues
                    copy._internalComputedValues = this._internalComputedValues
                }
        }

        fun getChildEntitiesArray(): Array<DataAuthoringChildEntityDefinition> {
            return childEntities.toTypedArray()
        }

        fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition): DataAuthoringRootEntityDefinition {
            // Replaces every child whose roleName matches; if none matches, the list stays the
            // same and the item is not added. Use withNewChildEntitiesItem to append.
            val copiedList = childEntities.map { if (it.roleName == childEntitiesItem.roleName) childEntitiesItem else it }
            val copied = copy(childEntities = copiedList)
                .also { copy ->
                    copy._externalComputedValues = this._externalComputedValues
                    copy._internalComputedValues = this._internalComputedValues
                }
            return copied
        }

        fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringRootEntityDefinition {
            // Role names must stay unique, because childEntitiesByKey keys on them and associateBy
            // keeps only the last duplicate.
            if (childEntities.any { it.roleName == roleName}) error("Object with key 'roleName' already exists in this collection")
            val copiedList = childEntities +
            (
                when (type) {
                    "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> {
                        DataAuthoringChildEntityDefinition(roleName=roleName)
                    }
                    else -> {error("$type: unexpected type for childEntities")}
                }
            )
            val copied = copy(childEntities = copiedList)
                .also { copy ->
                    copy._externalComputedValues = this._externalComputedValues
                    copy._internalComputedValues = this._internalComputedValues
                }
            return copied
        }

        fun withoutChildEntitiesItem(roleName: String): DataAuthoringRootEntityDefinition {
            // Removes every child with this roleName. An unknown name yields an equal list, not an
            // error.
            val newChildEntitiesList = childEntities.filter { it.roleName != roleName }
            val copied = copy(childEntities = newChildEntitiesList)
                .also { copy ->
                    copy._externalComputedValues = this._externalComputedValues
                    copy._internalComputedValues = this._internalComputedValues
                }
            return copied
        }

        fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? {
            // Looks up the map built when this instance was constructed. Every copy rebuilds it
            // from its own list, so it stays in step with childEntities.
            return childEntitiesByKey[roleName]
        }

        companion object
    }

}
