package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition(

  public override val name: String = "",

  public override val label: String = name.labelify().orDefault(""),

  ) : VersionedModelObject(), Labeled {

  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()


  /**
   * This serial name is written as the type tag when a Route is serialized polymorphically.
   */
  @Serializable
  @SerialName("Route")
  public data class Route(

    override val toStep: ModelObjectRef<@Contextual Any>? = null,
    override val labelDistance: Double = 0.5.orDefault(0.0),
    override val labelOffset: Double = 0.0,
    override val bendPoints: List<Point> = emptyList(),

    public val name: String = "",

    override val label: String = name.labelify().orDefault(""),

    public val condition: String? = null,

    ) : Transition(), Labeled {

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    override fun _externalComputedValues(): Nothing = error("Not implemented")

    override fun _transientId(): Nothing = error("Not implemented")

    override fun _uiComponent(location: String): Nothing = error("Not implemented")

    override fun _type(): String = "WorkflowDefinition.Route"

    // Each copy keeps the computed values of the route it was made from.
    override fun _clone(): Route = copy().apply {
      _externalComputedValues = this@Route._externalComputedValues
      _internalComputedValues = this@Route._internalComputedValues
    }

    // copy() only carries constructor parameters, so the private computed-value fields would start
    // empty again. Each with-method copies them over by hand to keep them on the new route.
    override fun withToStep(toStep: ModelObjectRef<Any>): Route = copy(toStep = toStep).apply {
      _externalComputedValues = this@Route._externalComputedValues
      _internalComputedValues = this@Route._internalComputedValues
    }

    override fun withLabelDistance(labelDistance: Double): Route = copy(labelDistance = labelDistance).apply {
      _externalComputedValues = this@Route._externalComputedValues
      _internalComputedValues = this@Route._internalComputedValues
    }

    override fun withLabelOffset(labelOffset: Double): Route = copy(labelOffset = labelOffset).apply {
      _externalComputedValues = this@Route._externalComputedValues
      _internalComputedValues = this@Route._internalComputedValues
    }

    // The name is trimmed, but the label is copied unchanged. It is not derived again from the new
    // name, because that only happens as a constructor default.
    public fun withName(name: String): Route = copy(name = name.trim()).apply {
      _externalComputedValues = this@Route._externalComputedValues
      _internalComputedValues = this@Route._internalComputedValues
    }
    public fun withLabel(label: String): Route = copy(label = label.trim()).apply {
      _externalComputedValues = this@Route._externalComputedValues
      _internalComputedValues = this@Route._internalComputedValues
    }
    // Unlike name and label, the condition is stored exactly as given, without trimming.
    public fun withCondition(condition: String): Route = copy(condition = condition).apply {
      _externalComputedValues = this@Route._externalComputedValues
      _internalComputedValues = this@Route._internalComputedValues
    }

    override fun withBendPoints(bendPoints: List<Point>): Route = copy(bendPoints = bendPoints).apply {
      _externalComputedValues = this@Route._externalComputedValues
      _internalComputedValues = this@Route._internalComputedValues
    }

    // toList() makes a new list, so later writes to the caller's array do not change this route.
    override fun withBendPointsArray(bendPoints: Array<Point>): Route = copy(bendPoints = bendPoints.toList()).apply {
      _externalComputedValues = this@Route._externalComputedValues
      _internalComputedValues = this@Route._internalComputedValues
    }

    // A new array is built on every read, so writing into it leaves bendPoints unchanged.
    override val bendPointsArray: Array<Point>
      get() = bendPoints.toTypedArray()

  }

}
