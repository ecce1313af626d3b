package com.drarara.mdm.metamodel.domain_01_002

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
class WorkflowDefinition : VersionedModelObject() {

    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    data class DataAuthoringRootEntityDefinition(
        val name: String = "",
        val entity: ModelObjectRef<Any> = ModelObjectRef(),
        val cardinality: Cardinality = Cardinality.entries.first(),
        val semQLAlias: String = "",
        val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList()
    ) : ModelObject() {
        override fun _transientId(): String = _transientId
        override fun _type(): String = "WorkflowDefinition.DataAuthoringRootEntityDefinition"
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        /**
         * Not serialized, so every construction, copy or deserialization gets a new random id;
         * equal data objects can carry different ids.
         */
        @Transient
        private val _transientId = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built once per instance from the constructor values, so it reflects this object's
         * fields; every with* call returns a copy, which rebuilds it.
         */
        @Transient
        private val _fieldsMetadata = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", this.name, LiteralType.String),
            "entity" to ModelObjectMetadata.Field.Reference("entity", this.entity, "//mda:entities[*]"),
            "cardinality" to ModelObjectMetadata.Field.EnumValue(
                "cardinality",
                this.cardinality,
                "Cardinality",
                { Cardinality.entries.toSet() }),
            "semQLAlias" to ModelObjectMetadata.Field.LiteralValue("semQLAlias", this.semQLAlias, LiteralType.String),
            "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
                "childEntities",
                "roleName",
                `final` = listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"),
                value = this.childEntities
            )
        )

        /**
         * Trims whitespace, e.g. " Customer " becomes "Customer"; values passed to the constructor
         * are not trimmed.
         */
        fun withName(name: String) = copy(name = name.trim())
        fun withEntity(entity: ModelObjectRef<Any>) = copy(entity = entity)
        fun withCardinality(cardinality: Cardinality) = copy(cardinality = cardinality)
        fun withSemQLAlias(semQLAlias: String) = copy(semQLAlias = semQLAlias.trim())

        fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>) =
            copy(childEntities = childEntities)

        fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>) =
            copy(childEntities = childEntities.toList())

        /**
         * Replaces every item whose roleName matches; if none matches, the list is returned
         * unchanged and nothing is added.
         */
        fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition) =
            copy(childEntities = childEntities.map { if (it.roleName == childEntitiesItem.roleName) childEntitiesItem else it })

        /**
         * Throws IllegalStateException when roleName is already used or type is not the one
         * supported child type; otherwise appends a new item at the end.
         */
        fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringRootEntityDefinition =
            if (childEntities.any { it.roleName == roleName })
                error("Object with key 'roleName' already exists in this collection")
            else
                when (type) {
                    "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> {
                        val item = DataAuthoringChildEntityDefinition(roleName)
                        copy(childEntities = childEntities + item)
                    }

                    else -> error("$type: unexpected type for childEntities")
                }

        /**
         * Removes all items with this roleName; an absent roleName leaves the list unchanged.
         */
        fun withoutChildEntitiesItem(roleName: String) =
            copy(childEntities = childEntities.filter { it.roleName != roleName })

        /**
         * Returns null for an unknown roleName; if the list holds duplicate roleNames, the last
         * one wins here.
         */
        fun getChildEntitiesItem(roleName: String) = childEntitiesByKey[roleName]
        fun getChildEntitiesArray() = childEntities.toTypedArray()

        // Child entities indexed by their role name
        @Transient
        private val childEntitiesByKey = childEntities.associateBy { it.roleName }
    }

}
