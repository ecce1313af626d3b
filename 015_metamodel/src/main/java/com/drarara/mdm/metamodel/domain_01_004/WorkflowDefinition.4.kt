package com.drarara.mdm.metamodel.domain_01_004

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@SerialName("WorkflowDefinition")
@Serializable
class WorkflowDefinition internal constructor(
  private val name: String,
  private val label: String
) : VersionedModelObject() {

  @Serializable
  @SerialName("Automation")
  class Automation internal constructor(
    private val type: AutomationType
  ) : Task()

  /**
   * Immutable transition. Every with* method returns a changed copy and leaves the receiver as it
   * was.
   */
  @Serializable
  @SerialName("AutomationTransition")
  data class AutomationTransition internal constructor(
    override val name: String = "",
    override val label: String = name.labelify().orDefault(""),
    override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
    override val labelDistance: Double = 0.5.orDefault(0.0),
    override val labelOffset: Double = 0.0,
    override val bendPoints: List<Point> = listOf()
  ) : Transition() {

    /**
     * Name and label are trimmed here but not in the constructor. The default label is worked out
     * from the name only at construction, so a later withName call leaves the label unchanged.
     */
    override fun withName(name: String): AutomationTransition = copy(name = name.trim())

    override fun withLabel(label: String): AutomationTransition = copy(label = label.trim())

    override fun withToStep(toStep: ModelObjectRef<Any>): AutomationTransition = copy(toStep = toStep)

    override fun withLabelDistance(labelDistance: Double): AutomationTransition = copy(labelDistance = labelDistance)

    override fun withLabelOffset(labelOffset: Double): AutomationTransition = copy(labelOffset = labelOffset)

    override fun withBendPoints(bendPoints: List<Point>): AutomationTransition = copy(bendPoints = bendPoints)

    /**
     * @suppress
     */
    override fun withBendPointsArray(bendPoints: Array<Point>): AutomationTransition = copy(bendPoints = bendPoints.toList())

    /**
     * @suppress
     */
    override fun getBendPointsArray(): Array<Point> = this.bendPoints.toTypedArray()

    companion object {
    }

    /**
     * This ID is made fresh for every instance and is not serialized. Each with* copy and each
     * deserialized object therefore gets a new value.
     */
    @Transient
    private val _transientId : String = Random.nextBytes(16).decodeToString()
    override fun _transientId() : String = _transientId

    /**
     * Built once from the field values at construction. Changes go through copy(), so each
     * instance's metadata matches its own fields.
     */
    @Transient
    private val _fieldsMetadata : Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue("name", this.name, LiteralType.String),
        "label" to ModelObjectMetadata.Field.LiteralValue("label", this.label, LiteralType.String),
        "toStep" to ModelObjectMetadata.Field.Reference("toStep", this.toStep, "...steps[*]"),
        "labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance", this.labelDistance, LiteralType.Number),
        "labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset", this.labelOffset, LiteralType.Number),
        "bendPoints" to ModelObjectMetadata.Field.ObjectCollection("bendPoints", itemType = listOf("WorkflowDefinition.Point"), value = this.bendPoints)
    )
    override fun _fieldsMetadata() : Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    override fun _type() : String = "WorkflowDefinition.AutomationTransition"

    @Transient
    private val _constraints : Set<Constraint.Internal.Custom> = setOf(
      
    )
    override fun _constraints() : Set<Constraint.Internal.Custom> = _constraints

    @Transient
    private val _externalConstraints : Set<Constraint.External.Custom> = setOf(
      
    )
    override fun _externalConstraints() : Set<Constraint.External.Custom> = _externalConstraints
  }
}
