package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@SerialName("WorkflowDefinition")
@Serializable
class WorkflowDefinition : VersionedModelObject, Labeled {
    @Serializable
    @SerialName("DataAuthoringChildEntityDefinition")
    data class DataAuthoringChildEntityDefinition(
        val roleName: String = "",
        val childEntities: List<DataAuthoringChildEntityDefinition> = listOf(),
        ): ModelObject() {
        override fun _constraints(): Nothing {
            throw IllegalStateException("Not implemented")
        }
        @Transient
        private val childEntitiesByKey = childEntities.associateBy { it.roleName }
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()
        override fun _externalConstraints(): Nothing {
            throw IllegalStateException("Not implemented")
        }
        override fun _fieldsMetadata(): Nothing {
            throw IllegalStateException("Not implemented")
        }
        override fun _externalComputedValues(): Nothing {
            throw IllegalStateException("Not implemented")
        }
        override fun _transientId(): Nothing {
            throw IllegalStateException("Not implemented")
        }
        override fun _uiComponent(location: String): Nothing {
            throw IllegalStateException("Not implemented")
        }
        override fun _type(): String = "WorkflowDefinition.DataAuthoringChildEntityDefinition"
        /**
         * Data-class copy() carries only constructor properties, so the computed values declared
         * in the body are copied across by hand. Otherwise the clone would start with empty sets.
         * Every with* method below does the same.
         */
        override fun _clone(): DataAuthoringChildEntityDefinition = this.copy().also {
            it._internalComputedValues = this._internalComputedValues
            it._externalComputedValues = this._externalComputedValues
        }
        /**
         * Surrounding whitespace is dropped, so " a " is stored as "a".
         */
        fun withRoleName(roleName: String) = copy(roleName = roleName.trim()).also {
            it._internalComputedValues = this._internalComputedValues
            it._externalComputedValues = this._externalComputedValues
        }
        fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>) = copy(childEntities = childEntities).also {
            it._internalComputedValues = this._internalComputedValues
            it._externalComputedValues = this._externalComputedValues
        }
        fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>) = copy(childEntities = childEntities.toList()).also {
            it._internalComputedValues = this._internalComputedValues
            it._externalComputedValues = this._externalComputedValues
        }
        /**
         * Builds a new array on each read. Writing into it leaves childEntities unchanged.
         */
        val childEntitiesArray: Array<DataAuthoringChildEntityDefinition>
            get() = childEntities.toTypedArray()
        /**
         * Replaces every item whose roleName matches. If none matches, the list is unchanged and
         * the item is not appended.
         */
        fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition) = copy(childEntities = childEntities.map {if (it.roleName == childEntitiesItem.roleName) childEntitiesItem else it}).also {
            it._internalComputedValues = this._internalComputedValues
            it._externalComputedValues = this._externalComputedValues
        }
        fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringChildEntityDefinition {
            // The duplicate-key check runs before the type is examined, so a taken roleName throws
            // even for an unknown type.
            check (childEntities.none { it.roleName == roleName }) { "Object with key 'roleName' already exists in this collection" }
            when (type) {
                "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> return copy(childEntities = childEntities + DataAuthoringChildEntityDefinition(roleName)).also {
                    it._internalComputedValues = this._internalComputedValues
                    it._externalComputedValues = this._externalComputedValues
                }
                else -> throw IllegalStateException("$type: unexpected type for childEntities")
            }
        }
        /**
         * Removes all items with that roleName. An absent name yields an equal copy.
         */
        fun withoutChildEntitiesItem(roleName: String) = copy(childEntities = childEntities.filterNot { it.roleName == roleName }).also {
            it._internalComputedValues = this._internalComputedValues
            it._externalComputedValues = this._externalComputedValues
        }
        /**
         * Returns null when no child has this roleName.
         */
        fun getChildEntitiesItem(roleName: String) = childEntitiesByKey[roleName]
    }
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()
}
