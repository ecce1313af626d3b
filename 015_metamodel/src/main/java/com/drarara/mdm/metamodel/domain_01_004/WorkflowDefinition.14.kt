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

/**
 * The SerialName value, not the Kotlin class name, is written as the type discriminator, so
 * changing it stops previously serialized data from decoding.
 */
@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition(

  public override val name: String = "",

  public override val label: String = name.labelify().orDefault(""),

  /**
   * The list of steps of this workflow.
   *
   * A Step is a node in the workflow graph.
   */
  public val steps: List<Step> = listOf(),

  /**
   * The list of transitions of this workflow.
   *
   * A Transition is an edge in the workflow graph.
   */
  public val transitions: List<Transition> = listOf(),

  ) : VersionedModelObject() {

  /**
   * Excluded from serialization and drawn afresh for every instance, so each copy() gets a new id
   * and a decoded object never keeps the id it had before encoding.
   */
  @Transient
  private val _transientId: String = Random.nextBytes(16).decodeToString()

  @Serializable
  @SerialName("StartEvent")
  public data class StartEvent(

    /**
     * Defines the outgoing transition of this element, going to the Task that initiates the process.
     */
    public val transition: StartEventTransition = StartEventTransition(),

    ) : Event() {

  }

  /**
   * Its toStep is the Task that starts the process, as held by StartEvent.transition.
   */
  @Serializable
  @SerialName("StartEventTransition")
  public data class StartEventTransition(

    public override val name: String = "",

    public override val label: String = name.labelify().orDefault(""),

    public override val toStep: ModelObjectRef<Any> = ModelObjectRef(),

    public override val labelDistance: Double = 0.5.orDefault(0.0),

    public override val labelOffset: Double = 0.0,

    public override val bendPoints: List<Point> = listOf(),

    ) : Transition() {

    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOf()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    /**
     * Built once from the constructor values; because every with* method returns a copy, this map
     * always describes the instance it sits on.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue(
            name = "name",
            `value` = name,
            type = LiteralType.String,
        ),
        "label" to ModelObjectMetadata.Field.LiteralValue(
            name = "label",
            `value` = label,
            type = LiteralType.String,
        ),
        "toStep" to ModelObjectMetadata.Field.Reference(
            name = "toStep",
            `value` = toStep,
            path = "...steps[*]",
        ),
        "labelDistance" to ModelObjectMetadata.Field.LiteralValue(
            name = "labelDistance",
            `value` = labelDistance,
            type = LiteralType.Number,
        ),
        "labelOffset" to ModelObjectMetadata.Field.LiteralValue(
            name = "labelOffset",
            `value` = labelOffset,
            type = LiteralType.Number,
        ),
        "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
            name = "bendPoints",
            `values` = bendPoints,
            objectTypes = listOf("WorkflowDefinition.Point"),
        ),
    )

    /**
     * Only name and label are trimmed; the other with* methods store their argument as given.
     */
    public override fun withName(name: String): StartEventTransition = copy(name = name.trim())

    public override fun withLabel(label: String): StartEventTransition = copy(label = label.trim())

    public override fun withToStep(toStep: ModelObjectRef<Any>): StartEventTransition = copy(toStep = toStep)

    public override fun withLabelDistance(labelDistance: Double): StartEventTransition = copy(labelDistance = labelDistance)

    public override fun withLabelOffset(labelOffset: Double): StartEventTransition = copy(labelOffset = labelOffset)

    public override fun withBendPoints(bendPoints: List<Point>): StartEventTransition = copy(bendPoints = bendPoints)

    public override fun withBendPointsArray(bendPoints: Array<Point>): StartEventTransition =
        copy(bendPoints = bendPoints.toList())

    /**
     * toTypedArray returns a new array on each call, so writing to it leaves bendPoints unchanged.
     */
    public override fun getBendPointsArray(): Array<Point> = bendPoints.toTypedArray()

    public override fun _transientId(): String = _transientId

    /**
     * Uses the same "WorkflowDefinition.<Type>" form as the objectTypes entries in the field
     * metadata.
     */
    public override fun _type(): String = "WorkflowDefinition.StartEventTransition"

    public override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    public override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

  }
}
