package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("Workflow")
public class Workflow: VersionedModelObject() {
    @Serializable
    @SerialName("ChildEntity")
    public data class ChildEntity(
        public val roleName: String = "",
        public val childEntities: List<ChildEntity> = emptyList(),
    ): ModelObject() {
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        /**
         * Transient fields are not serialized; they are rebuilt from the constructor values on
         * decode, so this metadata always matches roleName and childEntities.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "roleName" to ModelObjectMetadata.Field.LiteralValue(
                name = "roleName",
                value = roleName,
                type = LiteralType.String,
            ),
            "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
                name = "childEntities",
                keyField = "roleName",
                objectTypes = listOf("Workflow.ChildEntity"),
                collection = childEntities,
            ),
        )
        // Child entities indexed by their role name
        @Transient
        private val childEntitiesByKey = childEntities.associateBy { it.roleName }
        // Random identifier generated for each instance
        @Transient
        private val _transientId: String = Random.Default.nextBytes(16).decodeToString()

        public override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        public override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        public override fun _type(): String = "Workflow.ChildEntity"

        /**
         * Each copy() builds a new instance, so every with* call yields a different id.
         */
        public override fun _transientId(): String = _transientId

        public fun withRoleName(roleName: String): ChildEntity =
            copy(roleName = roleName)

        public fun withChildEntities(childEntities: List<ChildEntity>): ChildEntity =
            copy(childEntities = childEntities)

        public fun withChildEntitiesArray(childEntities: Array<ChildEntity>): ChildEntity =
            copy(childEntities = childEntities.toList())

        /**
         * Replaces every entry whose roleName matches; if none matches, the list is returned
         * unchanged and nothing is added.
         */
        public fun withChildEntitiesItem(childEntitiesItem: ChildEntity): ChildEntity =
            copy(
                childEntities = childEntities.map { value ->
                    if (value.roleName == childEntitiesItem.roleName) {
                        childEntitiesItem
                    } else { value}
                }
            )

        public fun withNewChildEntitiesItem(type: String, roleName: String): ChildEntity {
            // A duplicate roleName fails with IllegalStateException before the type is checked.
            check(childEntities.none { it.roleName == roleName }) { "Object with key 'roleName' already exists in this collection" }
            return when (type) {
                "Workflow.ChildEntity" -> {
                    val newItem = ChildEntity(
                        roleName = roleName,
                    )
                    // The new item is appended last, with no children of its own.
                    copy(childEntities = childEntities + newItem)
                }
                else -> error("$type: unexpected type for childEntities")
            }
        }

        /**
         * Removes all entries with that roleName; an absent key returns an equal copy.
         */
        public fun withoutChildEntitiesItem(roleName: String): ChildEntity =
            copy(
                childEntities = childEntities.filter { value ->
                    value.roleName != roleName
                }
            )

        /**
         * Null when absent; if roleName repeats in the list, the last such entry wins.
         */
        public fun getChildEntitiesItem(roleName: String): ChildEntity? =
            childEntitiesByKey[roleName]

        /**
         * Returns a fresh array; writing to it leaves childEntities unchanged.
         */
        public fun getChildEntitiesArray(): Array<ChildEntity> =
            childEntities.toTypedArray()
    }
}
