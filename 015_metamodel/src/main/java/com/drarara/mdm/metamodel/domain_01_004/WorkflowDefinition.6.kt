package com.drarara.mdm.metamodel.domain_01_004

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
@SerialName("WorkflowDefinition")
public class WorkflowDefinition: VersionedModelObject(){
    private lateinit var _constraints: Set<Constraint.Internal.Custom>

    private lateinit var _externalConstraints: Set<Constraint.External.Custom>

    private lateinit var _fieldsMetadata: Map<String,ModelObjectMetadata.Field>

    @Serializable
    @SerialName("DataAuthoringChildEntityDefinition")
    public data class DataAuthoringChildEntityDefinition (
        val roleName: String = "",
        val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList(),
    ): ModelObject() {

        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        @Transient
        private val _fieldsMetadata: Map<String,ModelObjectMetadata.Field> = mapOf(
            "roleName" to ModelObjectMetadata.Field.LiteralValue("roleName", roleName, LiteralType.String),
            "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
                fieldName = "childEntities",
                keyField = "roleName",
                itemsType = listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"),
                value = childEntities
            )
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.DataAuthoringChildEntityDefinition"

        @Transient
        private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> = childEntities.associateBy { it.roleName }

        public val childEntitiesArray: Array<DataAuthoringChildEntityDefinition>
            get() = childEntities.toTypedArray()

        public fun withRoleName(roleName: String) : DataAuthoringChildEntityDefinition {
            // Whitespace around the key is dropped, so " a " and "a" resolve to the same item.
            var copy = copy(roleName = roleName.trim())
            return copy
        }

        public fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>) : DataAuthoringChildEntityDefinition {
            var copy = copy(childEntities = childEntities)
            return copy
        }

        public fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>) : DataAuthoringChildEntityDefinition {
            var copy = copy(childEntities = childEntities.toList())
            return copy
        }

        public fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition) : DataAuthoringChildEntityDefinition {
            // Replaces every item whose roleName matches; if none matches, the list comes back
            // unchanged and nothing is appended.
            var copy = copy(childEntities = childEntities.map {if(it.roleName == childEntitiesItem.roleName) childEntitiesItem else it} )
            return copy
        }

        public fun withNewChildEntitiesItem(type: String, roleName: String) : DataAuthoringChildEntityDefinition {
            // The key check runs before the type check, so a duplicate roleName throws even for an
            // unknown type.
            if(childEntities.any{it.roleName == roleName})
                throw IllegalStateException("Object with key 'roleName' already exists in this collection")
            // Only the nested definition type is accepted; the new item starts with no children.
            var copy = when(type){
                "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> copy(childEntities = childEntities + DataAuthoringChildEntityDefinition(roleName = roleName) )
                else -> throw IllegalStateException("$type: unexpected type for childEntities")
            }
            return copy
        }

        public fun withoutChildEntitiesItem(roleName: String) : DataAuthoringChildEntityDefinition {
            // A roleName that is absent leaves the list unchanged, with no error.
            var copy = copy(childEntities = childEntities.filter {it.roleName != roleName} )
            return copy
        }

        public fun getChildEntitiesItem(roleName: String) : DataAuthoringChildEntityDefinition? =
            childEntitiesByKey[roleName]
    }

    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    public class DataAuthoringRootEntityDefinition: ModelObject() {
        private lateinit var name: String

    }
}
