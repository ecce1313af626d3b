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

/**
 * Immutable; only the fields listed in _fieldsMetadata are exposed as metadata.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(

   val name: String,

   val entityName: String,

   val generalProperties: GeneralProperties,

   val dataAuthoringScope: DataAuthoringScope,

   val childEntities: List<DataAuthoringChildEntityDefinition>,

   val startupParameters: StartupParametersDefinition

) : VersionedModelObject() {

   @Transient
   private val _constraints = setOf<Constraint.Internal.Custom>()

   @Transient
   private val _externalConstraints = setOf<Constraint.External.Custom>()

   /**
    * Built once from the constructor values; the with* methods return copies, which rebuild it.
    * roleName is the collection key that the item methods below match on.
    */
   @Transient
   private val _fieldsMetadata = mapOf<String, ModelObjectMetadata.Field>(

            "name" to ModelObjectMetadata.Field.LiteralValue(
                name = "name",
                value = name,
                type = LiteralType.String,
            ),

            "entityName" to ModelObjectMetadata.Field.LiteralValue(
                name = "entityName",
                value = entityName,
                type = LiteralType.String,
            ),

            "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
                name = "childEntities",
                keyAttributeName = "roleName",
                possibleTypes = listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"),
                value = childEntities,
            ),
    )

   override fun _constraints() = _constraints

   override fun _externalConstraints() = _externalConstraints

   override fun _fieldsMetadata() = _fieldsMetadata

   override fun _type() = "WorkflowDefinition"

   @Serializable
   @SerialName("DataAuthoringChildEntityDefinition")
   data class DataAuthoringChildEntityDefinition(

       val roleName: String = "",

       val childEntities: List<DataAuthoringChildEntityDefinition> = listOf()

   ) : ModelObject() {

       /**
        * Generated anew on every construction, copy() included, and never serialized, so it only
        * identifies one in-memory instance.
        */
       @Transient
       private val _transientId = Random.nextBytes(16).decodeToString()

       @Transient
       private val _constraints = setOf<Constraint.Internal.Custom>()

       @Transient
       private val _externalConstraints = setOf<Constraint.External.Custom>()

       @Transient
       private val _fieldsMetadata = mapOf<String, ModelObjectMetadata.Field>(

                "roleName" to ModelObjectMetadata.Field.LiteralValue(
                    name = "roleName",
                    value = roleName,
                    type = LiteralType.String,
                ),

                "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
                    name = "childEntities",
                    keyAttributeName = "roleName",
                    possibleTypes = listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"),
                    value = childEntities,
                ),
       )

       override fun _constraints() = _constraints

       override fun _externalConstraints() = _externalConstraints

       override fun _fieldsMetadata() = _fieldsMetadata

       override fun _transientId() = _transientId

       override fun _type() = "WorkflowDefinition.DataAuthoringChildEntityDefinition"

       fun withRoleName(roleName: String) = copy(
           roleName = roleName
       )

       fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>) = copy(
           childEntities = childEntities
       )

       fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>) = copy(
           childEntities = childEntities.toList()
       )

       /**
        * Replaces every child whose roleName matches; if none matches, the list comes back
        * unchanged and the item is not added.
        */
       fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition) = copy(
           childEntities = childEntities.map { item ->
               if (item.roleName == childEntitiesItem.roleName) {
                   childEntitiesItem
               } else {
                   item
               }
           }
       )

       /**
        * Throws IllegalStateException if roleName is already used or the type is not the one known
        * child type. The new child is appended last with no children of its own.
        */
       fun withNewChildEntitiesItem(type: String, roleName: String) : DataAuthoringChildEntityDefinition {

           if (childEntities.any { it.roleName == roleName }) {
               error("Object with key 'roleName' already exists in this collection")
           }

           return when (type) {
               "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> DataAuthoringChildEntityDefinition(
                   roleName = roleName
               )
               else -> error("$type: unexpected type for childEntities")
           }.let { newItem ->
               copy(
                   childEntities = childEntities + newItem
               )
           }
       }

       /**
        * Drops every child with this roleName; an unknown roleName returns an equal copy.
        */
       fun withoutChildEntitiesItem(roleName: String) = copy(
           childEntities = childEntities.filter { it.roleName != roleName }
       )

       // Children indexed by role name for lookups
       @Transient
       private val childEntitiesByKey = childEntities.associateBy { item ->
           item.roleName
       }

       /**
        * Null when absent. If roleNames repeat, the index holds the last child with that name.
        */
       fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? = childEntitiesByKey[roleName]

       /**
        * Builds a new array on each call, so writing to it leaves childEntities unchanged.
        */
       fun getChildEntitiesArray(): Array<DataAuthoringChildEntityDefinition> = childEntities.toTypedArray()

   }
}
