package com.drarara.mdm.metamodel.domain_01_002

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
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  override val name: String,
  override val label: String,
  val generalProperties: GeneralProperties,
  val dataAuthoringScope: DataAuthoringScope,
  val startupParameters: StartupParametersDefinition,
  val actions: List<BaseTask>
) : VersionedModelObject() {

  companion object;

  @Transient
  override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

  @Transient
  override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

  @Transient
  override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
    "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
    "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
  )

  @Serializable
  @SerialName("DataAuthoringChildEntityDefinition")
  data class DataAuthoringChildEntityDefinition(
    val roleName: String = "",
    val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList()
  ) : ModelObject() {

    companion object;

    override val _type: String
      get() = "WorkflowDefinition.DataAuthoringChildEntityDefinition"

    // Built once per instance from childEntities, so each copy rebuilds it. With duplicate
    // roleNames, associateBy keeps the last item for that key.
    @Transient
    private val childEntitiesByKey = childEntities.associateBy { it.roleName }

    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
    // Values are captured at construction; the with* methods return copies, so this map always
    // matches the instance it belongs to.
    @Transient
    override val _fieldsMetadata = mapOf(
      "roleName" to ModelObjectMetadata.Field.LiteralValue("roleName", roleName, LiteralType.String),
      "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
        "childEntities", "roleName", null, listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"), childEntities
      ),
    )
    // Fresh random id for each instance; never serialized
    @Transient
    override val _transientId = Random.nextBytes(16).decodeToString()

    // Trims surrounding whitespace, so " a " and "a" end up as the same key.
    fun withRoleName(roleName: String): DataAuthoringChildEntityDefinition =
      copy(roleName = roleName.trim())

    fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition =
      copy(childEntities = childEntities)
    fun withChildEntitiesArray(childEntities: kotlin.Array<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition =
      copy(childEntities = childEntities.toList())

    // Replaces every item whose roleName matches. If none matches, the list is returned unchanged
    // and the item is not added.
    fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition): DataAuthoringChildEntityDefinition =
      copy(childEntities = this.childEntities.map {
        if (it.roleName == childEntitiesItem.roleName) {
          childEntitiesItem
        } else {
          it
        }
      })

    // Throws IllegalStateException on a duplicate roleName or an unknown type. Unlike
    // withRoleName, the roleName is not trimmed here. The new item is appended last.
    fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringChildEntityDefinition =
      if (this.childEntities.any { it.roleName == roleName }) {
        error("Object with key 'roleName' already exists in this collection")
      } else {
        val childEntitiesItem = when(type) {
          "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> DataAuthoringChildEntityDefinition(roleName)
          else -> error("$type: unexpected type for childEntities")
        }
        this.copy(childEntities = this.childEntities + childEntitiesItem)
      }

    // Removes all items with that roleName. An absent key is not an error and yields an equal
    // copy.
    fun withoutChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition =
      copy(childEntities = this.childEntities.filter { it.roleName != roleName })

    // Returns null when no child has that roleName.
    fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? =
      childEntitiesByKey[roleName]

    // Returns a new array on each call, so changing it does not affect this instance.
    fun getChildEntitiesArray() = childEntities.toTypedArray()
  }

  @Serializable
  @SerialName("DataAuthoringRootEntityDefinition")
  data class DataAuthoringRootEntityDefinition(
    val name: String,

    val entity: ModelObjectRef<Any>,

    val cardinality: Cardinality,

    val semQLAlias: String,

    val childEntities: List<DataAuthoringChildEntityDefinition>
  ) : ModelObject() {

    companion object;

    override val _type: String
      get() = "WorkflowDefinition.DataAuthoringRootEntityDefinition"

    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
      "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
      "semQLAlias" to ModelObjectMetadata.Field.LiteralValue("semQLAlias", semQLAlias, LiteralType.String),
      "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
        "childEntities", "roleName", null, listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"), childEntities
      ),
    )
    // Fresh random id for each instance; never serialized
    @Transient
    override val _transientId = Random.nextBytes(16).decodeToString()
  }
}
