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
@SerialName("WorkflowDefinition")
public class WorkflowDefinition(
) : VersionedModelObject() {

  @Serializable
  @SerialName("DataAuthoringRootEntityDefinition")
  public data class DataAuthoringRootEntityDefinition(
    public val name: String = "",
    public val entity: ModelObjectRef<Any> =
        ModelObjectRef(),
    public val cardinality: String = "",
    public val semQLAlias: String = "",
    public val childEntities: List<WorkflowDefinition.DataAuthoringChildEntityDefinition> = listOf(),
  ) : ModelObject() {
    @Transient
    private val _transientId: String = Random.Default.nextBytes(16).decodeToString()

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOf()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    /**
     * Built from the constructor values, so a copy made by any with* method carries matching
     * metadata.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue(
            reflectionName = "name",
            value = name,
            type = LiteralType.String,
        ),

        "entity" to ModelObjectMetadata.Field.Reference(
            reflectionName = "entity",
            ref = entity,
            xpath = "//mda:entities[*]",
        ),

        "cardinality" to ModelObjectMetadata.Field.LiteralValue(
            reflectionName = "cardinality",
            value = cardinality,
            type = LiteralType.String,
        ),

        "semQLAlias" to ModelObjectMetadata.Field.LiteralValue(
            reflectionName = "semQLAlias",
            value = semQLAlias,
            type = LiteralType.String,
        ),

        "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
            reflectionName = "childEntities",
            discriminator = "roleName",
            types = listOf(
                "WorkflowDefinition.DataAuthoringChildEntityDefinition",

                ),
            value = childEntities,

            ),

        )

    /**
     * associateBy keeps the last item for a repeated roleName, so lookups return the later
     * duplicate; only withNewChildEntitiesItem rejects duplicates, the constructor does not.
     */
    @Transient
    private val childEntitiesByKey: Map<String,
        WorkflowDefinition.DataAuthoringChildEntityDefinition> = childEntities.associateBy(DataAuthoringChildEntityDefinition::roleName)

    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    override fun _transientId(): String = _transientId

    /**
     * Must equal the type string listed in the parent metadata and matched in
     * withNewChildEntitiesItem.
     */
    override fun _type(): String = "WorkflowDefinition.DataAuthoringRootEntityDefinition"

    public fun withName(name: String): DataAuthoringRootEntityDefinition = copy(name = name)

    public fun withEntity(entity:
        ModelObjectRef<Any>):
        DataAuthoringRootEntityDefinition = copy(entity = entity)

    public fun withCardinality(cardinality: String): DataAuthoringRootEntityDefinition =
        copy(cardinality = cardinality)

    public fun withSemQLAlias(semQLAlias: String): DataAuthoringRootEntityDefinition =
        copy(semQLAlias = semQLAlias)

    public fun withChildEntities(childEntities:
        List<WorkflowDefinition.DataAuthoringChildEntityDefinition>):
        DataAuthoringRootEntityDefinition = copy(childEntities = childEntities)

    /**
     * toList copies, so later writes to the array do not reach this object.
     */
    public fun withChildEntitiesArray(childEntities:
        Array<WorkflowDefinition.DataAuthoringChildEntityDefinition>):
        DataAuthoringRootEntityDefinition = copy(childEntities = childEntities.toList())

    /**
     * Replaces every item whose roleName matches; if none matches, the list is returned unchanged
     * and the item is not added.
     */
    public fun withChildEntitiesItem(childEntitiesItem:
        WorkflowDefinition.DataAuthoringChildEntityDefinition): DataAuthoringRootEntityDefinition =
        copy(childEntities = this.childEntities.map { if (it.roleName ==
        childEntitiesItem.roleName) childEntitiesItem else it })

    public fun withNewChildEntitiesItem(type: String, roleName: String):
        DataAuthoringRootEntityDefinition {
      // Duplicate roleName throws IllegalStateException before the type is checked; an unknown
      // type then throws too.
      check(childEntities.none { it.roleName == roleName }
          ) { "Object with key 'roleName' already exists in this collection" }

      return copy(
          childEntities = when(type) {
            "WorkflowDefinition.DataAuthoringChildEntityDefinition" ->
                this.childEntities + WorkflowDefinition.DataAuthoringChildEntityDefinition(
                roleName = roleName,
            )
            else -> error("$type: unexpected type for childEntities")
          },
      )
    }

    /**
     * Removes every item with that roleName; no match leaves the list as is.
     */
    public fun withoutChildEntitiesItem(roleName: String): DataAuthoringRootEntityDefinition =
        copy(childEntities = this.childEntities.filter{ it.roleName != roleName })

    public fun getChildEntitiesItem(roleName: String):
        WorkflowDefinition.DataAuthoringChildEntityDefinition? = childEntitiesByKey[roleName]

    /**
     * New array on each call; writing to it leaves childEntities untouched.
     */
    public fun getChildEntitiesArray(): Array<WorkflowDefinition.DataAuthoringChildEntityDefinition>
        = childEntities.toTypedArray()
  }

  @Serializable
  @SerialName("DataAuthoringChildEntityDefinition")
  public data class DataAuthoringChildEntityDefinition(
    public val roleName: String = "",
    public val relationship: ModelObjectRef<com.drarara.mdm.metamodel.domain_01_001.Relationship> =
        ModelObjectRef(),
  ) : ModelObject() {
  }

}
