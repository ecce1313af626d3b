package com.drarara.mdm.metamodel.domain_01_003

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(val name: String = ""): VersionedModelObject() {
    @SerialName("DataAuthoringChildEntityDefinition")
    @Serializable
    data class DataAuthoringChildEntityDefinition(val roleName: String = "", val childEntities: List<DataAuthoringChildEntityDefinition> = listOf()): ModelObject() {
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built once from the constructor values; the with* methods return new instances, so this
         * map always matches the instance's own fields.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "roleName" to ModelObjectMetadata.Field.LiteralValue(
                name = "roleName",
                value = roleName,
                literalType = LiteralType.String,
            ),
            "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
                name = "childEntities",
                key = "roleName",
                acceptedTypes = listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"),
                value = childEntities,
            ),
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.DataAuthoringChildEntityDefinition"

        /**
         * Trims surrounding whitespace, unlike withNewChildEntitiesItem, which stores roleName as
         * given.
         */
        fun withRoleName(roleName: String): DataAuthoringChildEntityDefinition = copy(roleName = roleName.trim())

        fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition = copy(childEntities = childEntities)

        fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition = copy(childEntities = childEntities.toList())

        val childEntitiesArray: Array<DataAuthoringChildEntityDefinition>
            get() = childEntities.toTypedArray()

        /**
         * Replaces every entry whose roleName matches; if none matches, the list is returned
         * unchanged and nothing is appended.
         */
        fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition): DataAuthoringChildEntityDefinition =
            copy(childEntities = childEntities.map{ if (it.roleName == childEntitiesItem.roleName) childEntitiesItem else it })

        fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringChildEntityDefinition {
            // roleName is the collection key, so a duplicate throws IllegalStateException instead
            // of adding a second entry.
            if (childEntities.any{ it.roleName == roleName }) error("Object with key 'roleName' already exists in this collection")
            // Only this one type is accepted; any other type string throws.
            val item = when(type) {
                "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> DataAuthoringChildEntityDefinition(roleName = roleName)
                else -> error("$type: unexpected type for childEntities")
            }
            // The new item goes at the end, so existing order is kept.
            return copy(childEntities = childEntities + item)
        }

        fun withoutChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition = copy(childEntities = childEntities.filterNot { it.roleName == roleName })

        /**
         * associateBy keeps the last entry for a repeated roleName, so lookups return that one.
         */
        @Transient
        private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> = childEntities.associateBy { it.roleName }

        fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? = childEntitiesByKey[roleName]
    }

    @SerialName("DataAuthoringRootEntityDefinition")
    @Serializable
    data class DataAuthoringRootEntityDefinition(
        val name: String,
        val entity: ModelObjectRef<Any>,
        val cardinality: Cardinality,
        val semQLAlias: String,
        val childEntities: List<DataAuthoringChildEntityDefinition>,
    ): ModelObject() {
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    }

}
