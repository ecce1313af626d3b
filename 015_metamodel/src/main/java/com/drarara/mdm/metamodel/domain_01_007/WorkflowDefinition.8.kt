package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  override val name: String = "",
) : VersionedModelObject() {
  /**
   * Body property, not a constructor parameter, so every construction and every copy() gets a
   * fresh id. It is excluded from equals() and from serialization.
   */
  @Transient override val _transientId: String = Random.nextBytes(16).decodeToString()

  @Transient
  override val _constraints: Set<Constraint.Internal.Custom> =
      _transientId.let { transientId ->
        setOf()
      }

  @Transient
  override val _externalConstraints: Set<Constraint.External.Custom> = setOf()

  /**
   * Built once from the constructor values, so withName and the other with* methods rebuild it
   * through copy(). Property initializers run top to bottom, so _transientId must stay declared
   * above this.
   */
  @Transient
  override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
      _transientId.let { transientId ->
        mapOf(
          "name" to ModelObjectMetadata.Field.LiteralValue(name = "name", value = name, type = LiteralType.String))
      }

  override fun _type(): String = "WorkflowDefinition"

  override fun withName(name: String): WorkflowDefinition = copy(name = name)

  @Serializable
  @SerialName("BranchStartEvent")
  data class BranchStartEvent(
    override val name: String = "",
    override val position: Point = Point(),
    val transition: StartEventTransition = StartEventTransition(),
  ) : Step() {
    @Transient override val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = _transientId.let { transientId ->
      setOf()
    }

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
        _transientId.let { transientId ->
          mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(name = "name", value = name, type = LiteralType.String),
              "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
          "transition" to ModelObjectMetadata.Field.ObjectValue("transition", transition))
        }

    // Qualified with the outer type, while the serial name is "BranchStartEvent" alone.
    override fun _type(): String = "WorkflowDefinition.BranchStartEvent"

    // Trims, unlike the outer withName: "  Start " becomes "Start".
    override fun withName(name: String): BranchStartEvent = copy(name = name.trim())

    override fun withPosition(position: Point): BranchStartEvent = copy(position = position)

    fun withTransition(transition: StartEventTransition): BranchStartEvent =
        copy(transition = transition)

    companion object
  }

  companion object
}
