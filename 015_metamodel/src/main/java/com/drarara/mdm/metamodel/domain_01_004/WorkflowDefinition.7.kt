package com.drarara.mdm.metamodel.domain_01_004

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
data class WorkflowDefinition(
    val name: String = "",
):VersionedModelObject() {

    // Data-authoring root entity definition, with its fields, read-only views, and helpers that derive modified copies.
    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    data class DataAuthoringRootEntityDefinition(
        val name: String = "",
        val entity: ModelObjectRef<Any?> = ModelObjectRef(),
        val cardinality: Cardinality = Cardinality.values().first(),
        val semQLAlias: String = "",
        val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList(),
    ):ModelObject() {

        /**
         * Random per instance and not serialized, so every copy() and every deserialization gets a
         * new id, and equal objects can have different ids.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        /**
         * Built from the constructor values; the with* helpers return copies, so each copy carries
         * metadata for its own values. The childEntities collection is keyed by roleName, which
         * the item helpers rely on.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
            mapOf(
                "name" to ModelObjectMetadata.Field.LiteralValue(fieldId = "name", value = name, valueType = LiteralType.String),
                "entity" to ModelObjectMetadata.Field.Reference(fieldId = "entity", value = entity, refSemanticId = "//mda:entities[*]"),
                "cardinality" to ModelObjectMetadata.Field.EnumValue(fieldId = "cardinality", value = cardinality, enumType = "Cardinality", getValues= { Cardinality.values().toSet() }),
                "semQLAlias" to ModelObjectMetadata.Field.LiteralValue(fieldId = "semQLAlias", value = semQLAlias, valueType = LiteralType.String),
                "childEntities" to ModelObjectMetadata.Field.ObjectCollection(fieldId = "childEntities", keyFieldId = "roleName", types = listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"), value = childEntities),
            )

        // Child entities indexed by role name
        @Transient
        private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> =
            childEntities.associateBy { it.roleName }

        override fun _transientId(): String {
            return _transientId
        }

        override fun _type(): String {
            return "WorkflowDefinition.DataAuthoringRootEntityDefinition"
        }

        override fun _constraints(): Set<Constraint.Internal.Custom> {
            return _constraints
        }

        override fun _externalConstraints(): Set<Constraint.External.Custom> {
            return _externalConstraints
        }

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
            return _fieldsMetadata
        }

        /**
         * Surrounding whitespace is dropped; the other helpers store their argument unchanged.
         */
        fun withName(name: String): DataAuthoringRootEntityDefinition {
            return copy(name = name.trim())
        }

        fun withEntity(entity: ModelObjectRef<Any?>): DataAuthoringRootEntityDefinition {
            return copy(entity = entity)
        }

        fun withCardinality(cardinality: Cardinality): DataAuthoringRootEntityDefinition {
            return copy(cardinality = cardinality)
        }

        fun withSemQLAlias(semQLAlias: String): DataAuthoringRootEntityDefinition {
            return copy(semQLAlias = semQLAlias.trim())
        }

        fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>): DataAuthoringRootEntityDefinition {
            return copy(childEntities = childEntities)
        }

        fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>): DataAuthoringRootEntityDefinition {
            return copy(childEntities = childEntities.toList())
        }

        /**
         * Returns a new array, so writing to it does not change this object.
         */
        fun getChildEntitiesArray(): Array<DataAuthoringChildEntityDefinition> {
            return childEntities.toTypedArray()
        }

        /**
         * Replaces the item with the same roleName in place; if none matches, the list is
         * unchanged and the item is not added.
         */
        fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition): DataAuthoringRootEntityDefinition {
            return copy(childEntities = childEntities.map {
                if (it.roleName == childEntitiesItem.roleName) childEntitiesItem else it
            })
        }

        fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringRootEntityDefinition {
            // Duplicate role names are rejected with IllegalStateException before the type is
            // checked.
            if(childEntities.find { it.roleName == roleName } != null) error("Object with key 'roleName' already exists in this collection")
            return when(type){
                "WorkflowDefinition.DataAuthoringChildEntityDefinition" ->{
                    val item = (DataAuthoringChildEntityDefinition(roleName = roleName ))
                    copy(childEntities = childEntities+item)
                }
                else-> error("$type: unexpected type for childEntities")
            }

        }

        /**
         * Removes every item with that roleName; an unknown name yields an equal copy.
         */
        fun withoutChildEntitiesItem(roleName: String): DataAuthoringRootEntityDefinition {
            return copy(childEntities = childEntities.filter { it.roleName != roleName })
        }

        /**
         * Returns null when absent. The map is built once per instance, and if duplicate role
         * names were set through withChildEntities, the last one wins.
         */
        fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? {
            return childEntitiesByKey[roleName]
        }
    }
}
