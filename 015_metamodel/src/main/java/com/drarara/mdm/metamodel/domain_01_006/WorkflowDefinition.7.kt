package com.drarara.mdm.metamodel.domain_01_006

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

/**
 * generalProperties has no default, so it must be present when decoding.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  val name: String = "",
  val label: String = "",
  val dataAuthoringRootEntities: List<DataAuthoringRootEntityDefinition> = listOf(),
  val tasks: List<ModelObject> = listOf(),
  val generalProperties: GeneralProperties
) : VersionedModelObject() {

  @Transient
  private val _constraints: Set<Constraint.Internal.Custom> = setOf()

  @Transient
  private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

  @Transient
  private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
    "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
    "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String)
  )

  override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

  override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

  override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

  @Serializable
  @SerialName("DataAuthoringChildEntityDefinition")
  data class DataAuthoringChildEntityDefinition(
    val roleName: String = "",
    val childEntities: List<DataAuthoringChildEntityDefinition> = listOf()
  ) : ModelObject() {

    /**
     * Regenerated on every construction, including each copy made by the with* methods, so an
     * edited object never keeps the id of the one it came from.
     */
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOf()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    /**
     * Captured from the constructor values, so it is rebuilt by copy and by deserialization rather
     * than stored; roleName is the key field of the collection.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
      "roleName" to ModelObjectMetadata.Field.LiteralValue("roleName", roleName, LiteralType.String),
      "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
        "childEntities",
        "roleName",
        allowedTypes = listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"),
        value = childEntities
      )
    )

    /**
     * Built once from the constructor list, so it matches childEntities for this instance only; if
     * two children share a roleName, the later one wins here.
     */
    @Transient
    private val childEntitiesByKey: Map<String, WorkflowDefinition.DataAuthoringChildEntityDefinition> =
      childEntities.associateBy { it.roleName }

    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    override fun _transientId(): String = _transientId

    /**
     * Must match the allowedTypes entry above, the only type withNewChildEntitiesItem accepts.
     */
    override fun _type(): String = "WorkflowDefinition.DataAuthoringChildEntityDefinition"

    // roleName field manipulation
    fun withRoleName(roleName: String): DataAuthoringChildEntityDefinition =
      this.copy(roleName = roleName.trim())

    // childEntities collection manipulation
    fun withChildEntities(childEntities: List<WorkflowDefinition.DataAuthoringChildEntityDefinition>): WorkflowDefinition.DataAuthoringChildEntityDefinition =
      this.copy(childEntities = childEntities)

    // extra collection manipulation for array
    fun withChildEntitiesArray(childEntities: Array<WorkflowDefinition.DataAuthoringChildEntityDefinition>): WorkflowDefinition.DataAuthoringChildEntityDefinition =
      this.copy(childEntities = childEntities.toList())

    fun getChildEntitiesArray(): Array<WorkflowDefinition.DataAuthoringChildEntityDefinition> =
      childEntities.toTypedArray()

    // single collection item manipulation
    fun withChildEntitiesItem(childEntitiesItem: WorkflowDefinition.DataAuthoringChildEntityDefinition): WorkflowDefinition.DataAuthoringChildEntityDefinition =
      this.copy(childEntities = childEntities.map { elem ->
        if (elem.roleName == childEntitiesItem.roleName) {
          childEntitiesItem
        } else {
          elem
        }
      })

    fun withNewChildEntitiesItem(
      type: String,
      roleName: String
    ): WorkflowDefinition.DataAuthoringChildEntityDefinition {
      // The duplicate check runs before the type check, so a taken roleName fails even when the
      // type is also wrong; both failures throw IllegalStateException.
      if (childEntities.any { it.roleName == roleName }) {
        error("Object with key 'roleName' already exists in this collection")
      } else
        return when (type) {
          "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> this.copy(
            childEntities = childEntities + WorkflowDefinition.DataAuthoringChildEntityDefinition(
              roleName
            )
          )
          else -> error("$type: unexpected type for childEntities")
        }
    }

    /**
     * Drops every child with this roleName; an unknown key returns an equal copy.
     */
    fun withoutChildEntitiesItem(roleName: String): WorkflowDefinition.DataAuthoringChildEntityDefinition =
      this.copy(childEntities = childEntities.filterNot { it.roleName == roleName })

    /**
     * Returns null when no child has this roleName.
     */
    fun getChildEntitiesItem(roleName: String): WorkflowDefinition.DataAuthoringChildEntityDefinition? =
      childEntitiesByKey[roleName]
  }

  /**
   * With no defaults, every field must be present when decoding.
   */
  @Serializable
  @SerialName("DataAuthoringRootEntityDefinition")
  data class DataAuthoringRootEntityDefinition(
    val name: String,
    val entity: ModelObjectRef<Any>,
    val cardinality: Cardinality,
    val semQLAlias: String,
    val childEntities: List<DataAuthoringChildEntityDefinition>
  ) : ModelObject() {

    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOf()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    /**
     * Only name, semQLAlias and childEntities are described; entity and cardinality have no entry.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
      "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
      "semQLAlias" to ModelObjectMetadata.Field.LiteralValue("semQLAlias", semQLAlias, LiteralType.String),
      "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
        "childEntities",
        "roleName",
        allowedTypes = listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"),
        value = childEntities
      )
    )

    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    override fun _transientId(): String = _transientId

    override fun _type(): String = "WorkflowDefinition.DataAuthoringRootEntityDefinition"

  }

}
