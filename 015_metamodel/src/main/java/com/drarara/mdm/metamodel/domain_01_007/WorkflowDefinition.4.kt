package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.LiteralValue
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.ObjectCollection
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.Reference
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The label defaults to a value derived from name only when no label is passed.
 */
@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition(
  val name: String,
  val label: String = labelify(name).orDefault(""),
  val isWorkflowInstanceOverwritable: Boolean? = false,
  val isWorkflowInstanceVisibleInKpis: Boolean? = false,
  val publicAccess: Boolean? = false,
  val sourceModelRef: ModelObjectRef<SourceModel>? = null,
  val kpiModelRef: ModelObjectRef<KpiModel>? = null,
  val steps: List<Step>? = null,
) : VersionedModelObject() {

  /**
   * The default type depends on the declaration order of AutomationType entries.
   */
  @Serializable
  @SerialName("Automation")
  public data class Automation(
    override val name: String = "",
    val position: Point = Point(),
    override val label: String = labelify(name).orDefault(""),
    val icon: String? = null,
    val type: AutomationType = AutomationType.entries.first(),
    val integrationJob: ModelObjectRef<Any?>? = null,
    val submitUserExpression: String? = null,
    val transition: AutomationTransition = AutomationTransition(),
  ) : Task()

  /**
   * With no arguments the label is derived from "outgoing" and labelDistance is 0.5.
   */
  @Serializable
  @SerialName("AutomationTransition")
  public data class AutomationTransition(
    override val toStep: ModelObjectRef<Any?> = ModelObjectRef(),
    override val labelDistance: Double = 0.5.orDefault(0.0),
    override val labelOffset: Double = 0.0,
    override val bendPoints: List<Point> = emptyList(),
    val name: String = "outgoing".orDefault(""),
    val label: String? = labelify(name).orDefault(""),
  ) : Transition() {

    /**
     * Regenerated for every instance, including each copy made by a with* method, and never
     * serialized, so it does not survive serialization or with* calls.
     */
    @Transient
    override val _transientId: String = Random.Default
      .nextBytes(16).decodeToString()

    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * Built from the constructor values, so each copy rebuilds it and the metadata follows the new
     * field values.
     */
    @Transient
    override val _fieldsMetadata: Map<String, Field> = mapOf(
      "toStep" to Reference(
        "toStep",
        toStep,
        "...steps[*]"
      ),
      "labelDistance" to LiteralValue(
        "labelDistance",
        labelDistance,
        LiteralType.Number
      ),
      "labelOffset" to LiteralValue(
        "labelOffset",
        labelOffset,
        LiteralType.Number
      ),
      "bendPoints" to ObjectCollection(
        "bendPoints",
        null,
        null,
        listOf("WorkflowDefinition.Point"),
        bendPoints
      ),
      "name" to LiteralValue(
        "name",
        name,
        LiteralType.String
      ),
      "label" to LiteralValue(
        "label",
        label,
        LiteralType.String
      ),
    )

    override fun _type(): String = "WorkflowDefinition.AutomationTransition"

    override fun withToStep(toStep: ModelObjectRef<Any?>): AutomationTransition = copy(toStep = toStep)

    override fun withLabelDistance(labelDistance: Double): AutomationTransition = copy(labelDistance = labelDistance)

    override fun withLabelOffset(labelOffset: Double): AutomationTransition = copy(labelOffset = labelOffset)

    override fun withBendPoints(bendPoints: List<Point>): AutomationTransition = copy(bendPoints = bendPoints)

    override fun withBendPointsArray(bendPoints: Array<Point>): AutomationTransition =
      copy(bendPoints = bendPoints.toList())

    /**
     * Returns a new array each call.
     */
    override fun getBendPointsArray(): Array<Point> = bendPoints.toTypedArray()

    /**
     * Only this path trims; the constructor stores names as given. The label stays as it was and
     * is not re-derived from the new name.
     */
    public fun withName(name: String): AutomationTransition = copy(name = name.trim())

    public fun withLabel(label: String): AutomationTransition = copy(label = label.trim())
  }
}
