package com.drarara.mdm.metamodel.domain_01_006

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject {

  /**
   * Transition that carries a name, a target step, label placement values and bend points.
   */
  @Serializable
  @SerialName("ParallelBlockTransition")
  data class ParallelBlockTransition(
    override val name: String = "",
    override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
    override val labelDistance: Double = 0.5.orDefault(0.0),
    override val labelOffset: Double = 0.0,
    override val bendPoints: List<Point> = listOf(),
  ) : Transition() {

    /**
     * A fresh random id is drawn for each instance, so every copy made by a with* method gets a
     * new id; being transient, it is never serialized.
     */
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    override val _type: String
      get() = "WorkflowDefinition.ParallelBlockTransition"

    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = setOf()

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    /**
     * Built from the constructor values, so each copy rebuilds it to match its own fields.
     */
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
      "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
      "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]"),
      "labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance", labelDistance, LiteralType.Number),
      "labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset", labelOffset, LiteralType.Number),
      "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
        "bendPoints",
        null,
        objectTypes = listOf("WorkflowDefinition.Point"),
        value = bendPoints,
      ),
    )

    /**
     * Only this path trims, so withName("  a ") stores "a" but the constructor keeps whitespace as
     * given.
     */
    override fun withName(name: String) = copy(name = name.trim())

    override fun withToStep(toStep: ModelObjectRef<Any>) = copy(toStep = toStep)

    override fun withLabelDistance(labelDistance: Double) = copy(labelDistance = labelDistance)

    override fun withLabelOffset(labelOffset: Double) = copy(labelOffset = labelOffset)

    override fun withBendPoints(bendPoints: List<Point>) = copy(bendPoints = bendPoints)

    /**
     * toList copies the array, so later writes to the caller's array leave bendPoints unchanged.
     */
    override fun withBendPointsArray(bendPoints: Array<Point>) = copy(bendPoints = bendPoints.toList())

    /**
     * Returns a new array on each call.
     */
    override fun getBendPointsArray(): Array<Point> = bendPoints.toTypedArray()
  }
}
