package com.drarara.mdm.metamodel.domain_01_001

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

@Serializable
@SerialName("Workflow")
data class Workflow(
    val name: String
): VersionedModelObject() {
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()
    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = setOf()
    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = setOf()
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String)
    )

    @Serializable
    @SerialName("Event")
    sealed class Event: Step() {
        abstract override val name: String
        abstract override val transitions: List<Transition>
    }

    @Serializable
    @SerialName("RootEntity")
    data class RootEntity(
        val name: String = "",
        val entity: ModelObjectRef<Any> = ModelObjectRef(),
        val cardinality: String = "",
        val semQLAlias: String = "",
        val childEntities: List<ChildEntity> = emptyList()
    ): ModelObject() {
        override val _type: String
            get() = "Workflow.RootEntity"
        // Random id that lives only in memory and is never serialized
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()
        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = setOf()
        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = setOf()
        /**
         * Filled from the constructor values, so each copy() rebuilds it.
         */
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "entity" to ModelObjectMetadata.Field.Reference("entity", entity, "//mda:entities[*]"),
            "cardinality" to ModelObjectMetadata.Field.LiteralValue("cardinality", cardinality, LiteralType.String),
            "semQLAlias" to ModelObjectMetadata.Field.LiteralValue("semQLAlias", semQLAlias, LiteralType.String),
            "childEntities" to ModelObjectMetadata.Field.ObjectCollection("childEntities", "roleName", null, listOf("Workflow.ChildEntity"), childEntities)
        )

        fun withName(name: String): RootEntity = copy(name = name)
        fun withEntity(entity: ModelObjectRef<Any>): RootEntity = copy(entity = entity)
        fun withCardinality(cardinality: String): RootEntity = copy(cardinality = cardinality)
        fun withSemQLAlias(semQLAlias: String): RootEntity = copy(semQLAlias = semQLAlias)

        fun withChildEntities(childEntities: List<ChildEntity>): RootEntity = copy(childEntities = childEntities)

        fun withChildEntitiesArray(childEntities: Array<ChildEntity>): RootEntity = copy(childEntities = childEntities.toList())

        /**
         * Replaces every item whose roleName matches. If none matches, the list is returned
         * unchanged and nothing is appended.
         */
        fun withChildEntitiesItem(childEntitiesItem:ChildEntity): RootEntity = copy(childEntities = childEntities.map { if (it.roleName == childEntitiesItem.roleName) childEntitiesItem else it })
        
        /**
         * Throws IllegalStateException if roleName is already used or if type is not
         * "Workflow.ChildEntity". Otherwise the new item goes at the end.
         */
        fun withNewChildEntitiesItem(type: String, roleName: String): RootEntity {
            if (childEntities.firstOrNull{ it.roleName == roleName } != null) {
                error("Object with key 'roleName' already exists in this collection")
            }
            else if (type == "Workflow.ChildEntity") {
                val newChildEntitiesItem = ChildEntity(roleName)
                return copy(childEntities = (childEntities as List<ChildEntity>) + newChildEntitiesItem)
            }
            error("$type: unexpected type for childEntities")
        }

        fun withoutChildEntitiesItem(roleName: String): RootEntity {
            // Drops every item with this roleName. An unknown roleName leaves the list as it was.
            return copy(childEntities = childEntities.filter{ it.roleName != roleName })
        }

        /**
         * Built once per instance; every change goes through copy(), so the map always matches
         * childEntities. If withChildEntities brings in duplicate roleNames, the last one wins
         * here.
         */
        @Transient
        private val childEntitiesByKey = this.childEntities.associateBy { it.roleName }
        fun getChildEntitiesItem(roleName: String): ChildEntity? {
            return childEntitiesByKey[roleName]
        }

        /**
         * Returns a new array on each call. Writing into it never changes childEntities.
         */
        val childEntitiesArray: Array<ChildEntity>
            get() = childEntities.toTypedArray()
    }
}
