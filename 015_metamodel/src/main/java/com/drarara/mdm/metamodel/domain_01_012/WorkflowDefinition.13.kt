package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(

) : VersionedModelObject(), Labeled  {

    /**
     * Transient, so it is not serialized.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()


    @Serializable
    @SerialName("DataAuthoringChildEntityDefinition")
    data class DataAuthoringChildEntityDefinition(
        val roleName: String = "",
        val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList()
    ) : ModelObject() {
        /**
         * the set of internal ComputedValues for this instance
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

        /**
         * the map of external ComputedValues for this instance: key= name of the ComputedValue, value=the ComputedValue
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

        // Built once per instance from the constructor list, so every copy rebuilds it; on a
        // duplicate roleName the last entry wins. Being transient, it is not serialized.
        @Transient
        private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> = childEntities.associateBy { it.roleName }

        override fun _constraints(): Nothing = error("Not implemented")
        override fun _externalConstraints(): Nothing = error("Not implemented")
        override fun _fieldsMetadata(): Nothing = error("Not implemented")
        override fun _externalComputedValues(): Nothing = error("Not implemented")
        override fun _transientId(): Nothing = error("Not implemented")
        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type(): String = "WorkflowDefinition.DataAuthoringChildEntityDefinition"
        // copy() only carries constructor properties, so the transient computed values are copied
        // by hand here and in every with* method.
        override fun _clone(): DataAuthoringChildEntityDefinition = copy().also {
            it._externalComputedValues=_externalComputedValues
            it._internalComputedValues=_internalComputedValues
        }

        /**
         * Returns a copy with the given role name, trimmed.
         */
        fun withRoleName(roleName: String): DataAuthoringChildEntityDefinition =
            copy(
                roleName = roleName
                    .trim(),
            )
                .also {
                    it._externalComputedValues=_externalComputedValues
                    it._internalComputedValues=_internalComputedValues
                }

        fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition =
            copy(
                childEntities = childEntities,
            )
                .also {
                    it._externalComputedValues=_externalComputedValues
                    it._internalComputedValues=_internalComputedValues
                }

        fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition =
            copy(
                childEntities = childEntities.toList(),
            )
                .also {
                    it._externalComputedValues=_externalComputedValues
                    it._internalComputedValues=_internalComputedValues
                }

        // Swaps in every item whose roleName matches; if none matches, the list is returned
        // unchanged and nothing is added.
        fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition): DataAuthoringChildEntityDefinition =
            copy(
                childEntities = childEntities.map { if(it.roleName == childEntitiesItem.roleName) { childEntitiesItem } else { it } },
            )
                .also {
                    it._externalComputedValues=_externalComputedValues
                    it._internalComputedValues=_internalComputedValues
                }

        // Fails on an existing roleName, so this path never adds a duplicate key. The only type
        // accepted is the same string _type() returns.
        fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringChildEntityDefinition =
            if(childEntities.any { it.roleName == roleName }) {
                error("Object with key 'roleName' already exists in this collection")
            }
            else when(type) {
                "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> copy(
                    childEntities = childEntities + DataAuthoringChildEntityDefinition(roleName)
                )
                    .also {
                        it._externalComputedValues=_externalComputedValues
                        it._internalComputedValues=_internalComputedValues
                    }
                else -> error("$type: unexpected type for childEntities")
            }

        // Drops every item with that roleName; an unknown name leaves the list as it was.
        fun withoutChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition =
            copy(
                childEntities = childEntities.filterNot { it.roleName == roleName },
            )
                .also {
                    it._externalComputedValues=_externalComputedValues
                    it._internalComputedValues=_internalComputedValues
                }

        // Looks up the map rather than the list, so with duplicate keys this can return a
        // different item than a scan of childEntities finds first.
        fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? = childEntitiesByKey[roleName]

        // Builds a new array on each read; writing into it does not change childEntities.
        val childEntitiesArray: Array<DataAuthoringChildEntityDefinition>
                get() = childEntities.toTypedArray()

        companion object {
        }
    }


    companion object {
    }
}
