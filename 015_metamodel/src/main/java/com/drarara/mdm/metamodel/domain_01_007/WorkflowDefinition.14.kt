package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition(
  public val name: String,
  public val label: String,
) : VersionedModelObject() {

  /**
   * Equality covers only the constructor fields, so two blocks with different ids but the same
   * content are equal.
   */
  @Serializable
  @SerialName("ParallelBlock")
  public data class ParallelBlock(
    override val name: String = "",
    override val position: Point = Point(),
    public val label: String = labelify(name).orDefault(""),
    public val branches: List<Branch> = listOf(),
    public val transition: ParallelBlockTransition = ParallelBlockTransition(),
  ) : Step(){
    /**
     * Regenerated on every construction and left out of serialization, so a copy or a deserialized
     * block always gets a new id rather than this one.
     */
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * Built from the constructor values; every with-method goes through copy(), which rebuilds it,
     * so it matches the fields.
     */
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
      "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
      "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
      "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
      "branches" to ModelObjectMetadata.Field.ObjectCollection(
        "branches",
        "name",
        types = listOf("WorkflowDefinition.Branch"),
        value = branches,
      ),
      "transition" to ModelObjectMetadata.Field.ObjectValue("transition", transition),
    )

    // Branches indexed by name for lookup
    @Transient
    private val branchesByKey : Map<String, Branch> = branches.associateBy { it.name }

    /**
     * Drops every branch with that name, not only the first; an unknown name leaves the branches
     * unchanged.
     */
    public fun withoutBranchesItem(name: String): ParallelBlock =
      copy(branches = this.branches.filter{ it.name != name })

    /**
     * If several branches share a name, the map keeps the last one; an unknown name gives null.
     */
    public fun getBranchesItem(name: String): Branch? = branchesByKey[name]

    public fun withTransition(transition: ParallelBlockTransition): ParallelBlock = this.copy(transition = transition)
  }

  @Serializable
  @SerialName("ParallelBlockTransition")
  public class ParallelBlockTransition(
    private val toStep: ModelObjectRef<Any> = ModelObjectRef(),
    private val labelDistance: Double = 0.0,
    private val labelOffset: Double = 0.0,
    private val bendPoints: List<Point> = listOf(),
    private val name: String = "",
  ) : Transition()
}
