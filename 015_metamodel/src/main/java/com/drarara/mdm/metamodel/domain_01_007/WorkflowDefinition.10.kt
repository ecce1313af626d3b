package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

// Excerpt: this file shows part of the class WorkflowDefinition. It holds the
// nested DataAuthoringRootEntityDefinition with its fields, accessors, derived
// copies, child-entity helpers and value semantics.
// Members used here but declared elsewhere:
//   class DataAuthoringChildEntityDefinition : ModelObject
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String,
) : VersionedModelObject() {

    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    data class DataAuthoringRootEntityDefinition(
        val name: String = "",
        val entity: ModelObjectRef<Any> = ModelObjectRef(),
        val cardinality: Cardinality = Cardinality.values().first(),
        val semQLAlias: String = "",
        val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList(),
    ) : ModelObject() {

        /**
         * Transient, so it is never serialized; every construction, including each copy(), draws a
         * fresh value from 16 random bytes. Being outside the constructor, it plays no part in
         * equals or hashCode.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()
        /**
         * Built from the constructor values, so every with* copy rebuilds this map to match its
         * own fields.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "entity" to ModelObjectMetadata.Field.Reference("entity", entity, "//mda:entities[*]"),
            "cardinality" to ModelObjectMetadata.Field.EnumValue("cardinality", cardinality, "Cardinality", { Cardinality.values().toSet() }),
            "semQLAlias" to ModelObjectMetadata.Field.LiteralValue("semQLAlias", semQLAlias, LiteralType.String),
            "childEntities" to ModelObjectMetadata.Field.ObjectCollection("childEntities", "roleName", types = listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"), value = childEntities),
        )
        // Child entities indexed by roleName, used by getChildEntitiesItem
        @Transient
        private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> = childEntities.associateBy(DataAuthoringChildEntityDefinition::roleName)

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
        override fun _transientId(): String = _transientId
        override fun _type(): String = "WorkflowDefinition.DataAuthoringRootEntityDefinition"

        /**
         * Trimming happens only through this method; the constructor and copy() store the name as
         * given.
         */
        fun withName(name: String) = copy(name = name.trim())
        fun withEntity(entity: ModelObjectRef<Any>) = copy(entity = entity)
        fun withCardinality(cardinality: Cardinality) = copy(cardinality = cardinality)
        fun withSemQLAlias(semQLAlias: String) = copy(semQLAlias = semQLAlias.trim())

        fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>) = copy(childEntities = childEntities)
        /**
         * Copied into a list, so later changes to the array do not reach this object.
         */
        fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>) = copy(childEntities = childEntities.toList())
        val childEntitiesArray get() = childEntities.toTypedArray()
        /**
         * Replaces every child whose roleName matches; with no match the list is returned
         * unchanged and nothing is added.
         */
        fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition) =
            copy(childEntities = childEntities.map { if (it.roleName == childEntitiesItem.roleName) childEntitiesItem else it })
        fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringRootEntityDefinition {
            // roleName must be unique here, and this check runs before the type is examined.
            if (childEntities.firstOrNull { it.roleName == roleName } != null) error("Object with key 'roleName' already exists in this collection")
            return when (type) {
                "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> {
                    val item = DataAuthoringChildEntityDefinition(roleName)
                    copy(childEntities = childEntities + item)
                }
                else -> error("$type: unexpected type for childEntities")
            }
        }
        /**
         * Drops every child with this roleName; an unknown roleName leaves the list as it was.
         */
        fun withoutChildEntitiesItem(roleName: String) = copy(childEntities = childEntities.filterNot { it.roleName == roleName })

        /**
         * Returns null when no child has this roleName; if several share it, associateBy keeps the
         * last one.
         */
        fun getChildEntitiesItem(roleName: String) = childEntitiesByKey[roleName]

    }

}
