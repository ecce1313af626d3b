package com.drarara.mdm.metamodel.domain_01_006

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable @SerialName("WorkflowDefinition")
public class WorkflowDefinition: VersionedModelObject() {

  @Serializable @SerialName("ParallelBlock")
  public data class ParallelBlock(
    override val name: String = "",
    override val position: Point = Point(),
    val label: String = labelify(name).orDefault(""),
    val branches: List<Branch> = listOf(),
    val transition: ParallelBlockTransition = ParallelBlockTransition(),
  ): Step() {


      override fun withName(name: String): ParallelBlock = copy(
        name = name.trim(),
      )

      override fun withPosition(position: Point): ParallelBlock = copy(
        position = position,
      )

      fun withLabel(label: String): ParallelBlock = copy(
        label = label.trim(),
      )

      fun withBranches(branches: List<Branch>): ParallelBlock = copy(
        branches = branches,
      )

      fun withBranchesArray(branches: Array<Branch>): ParallelBlock = copy(
        branches = branches.toList(),
      )

      fun getBranchesArray(): Array<Branch> = branches.toTypedArray()

      fun withBranchesItem(branchesItem: Branch): ParallelBlock = copy(
        branches = branches.map{ b -> if(b.name == branchesItem.name) branchesItem else b },
      )

      fun withNewBranchesItem(type: String, name: String): ParallelBlock {
        // Branch names are the collection key, so a duplicate name throws IllegalStateException
        // before any type check or copy.
        check(branches.none{ i -> i.name == name}) {"Object with key 'name' already exists in this collection"}
        // The type must match the qualified name exactly. Any other string throws
        // IllegalStateException.
        return when(type) {
          "WorkflowDefinition.Branch" -> copy(branches = branches + Branch(name = name))
          else -> error("${type}: unexpected type for branches")
        }
      }

   @Transient
   private val _transientId: String = Random.nextBytes(16).decodeToString()
   @Transient
   private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
   @Transient
   private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
   @Transient
   private val _fieldsMetadata: Map<String,ModelObjectMetadata.Field> = mapOf(
    "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
    "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
    "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
    "branches" to ModelObjectMetadata.Field.ObjectCollection("branches", "name", null, listOf("WorkflowDefinition.Branch"), branches),
    "transition" to ModelObjectMetadata.Field.ObjectValue("transition", transition),
   )
   /**
    * Built once per instance from branches. If names repeat, associateBy keeps the last branch
    * with that name.
    */
   private val branchesByKey: Map<String,WorkflowDefinition.Branch> = branches.associateBy{it.name}

    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    override fun _fieldsMetadata(): Map<String,ModelObjectMetadata.Field> = _fieldsMetadata

    override fun _transientId(): String = _transientId

    override fun _type(): String = "WorkflowDefinition.ParallelBlock"
  }

  @Serializable @SerialName("MyTasksConfiguration")
  public data class MyTasksConfiguration(
    public val collection: ModelObjectRef<@Contextual Any>? = null,
  ): ModelObject() {

      /**
       * Takes only a non-null ref, so this cannot reset collection to its null default.
       */
      fun withCollection(collection: ModelObjectRef<@Contextual Any>): MyTasksConfiguration = copy(
        collection = collection,
      )

   @Transient
   private val _transientId: String = Random.nextBytes(16).decodeToString()
   @Transient
   private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
   @Transient
   private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
   @Transient
   private val _fieldsMetadata: Map<String,ModelObjectMetadata.Field.Reference<Any>> = mapOf(
    "collection" to ModelObjectMetadata.Field.Reference("collection", collection, "//mda:entities[name=..entity.name].collections[*]"),
   )

    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    override fun _fieldsMetadata(): Map<String,ModelObjectMetadata.Field> = _fieldsMetadata

    override fun _transientId(): String = _transientId

    override fun _type(): String = "WorkflowDefinition.MyTasksConfiguration"
  }

   private val name: String
   private val label: String
   private val _transientId: String
   private val _constraints: Set<Constraint.Internal.Custom>
   private val _externalConstraints: Set<Constraint.External.Custom>
   private val _fieldsMetadata: Map<String,ModelObjectMetadata.Field>
}
