package com.drarara.mdm.metamodel.domain_01_011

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
  public val name: String,
  public override val label: String,
) : VersionedModelObject(), Labeled {
  /**
   * Not serialized, so a decoded definition starts with an empty set and map.
   */
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  // A transition with a target step, label placement and bend points; every `with*` copy keeps
  // the computed values of the original.
  @Serializable
@SerialName("AutomationTransition")
 public data class AutomationTransition(
    public override val toStep: ModelObjectRef<@Contextual Any>? = null,
    public override final val labelDistance: Double = 0.5.orDefault(0.0),
    public override final val labelOffset: Double = 0.0,
    public override final val bendPoints: List<Point> = emptyList(),
    public val name: String = "outgoing".orDefault(""),
    public override final val label: String? = name.labelify().orDefault(""),
  ) : Transition(), Labeled {
    // Not serialized, so a decoded transition starts with no computed values until they are
    // assigned again.
    @Transient
 private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
 private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // Builds a new array on each read, so writing into it never changes bendPoints.
    public override final val bendPointsArray: Array<Point>
      get() = this.bendPoints.toTypedArray()

    public override fun _constraints(): Nothing = error("Not implemented")

    public override fun _externalConstraints(): Nothing = error("Not implemented")

    public override fun _fieldsMetadata(): Nothing = error("Not implemented")

    public override fun _externalComputedValues(): Nothing = error("Not implemented")

    public override fun _transientId(): Nothing = error("Not implemented")

    public override fun _uiComponent(location: String): Nothing = error("Not implemented")

    // The name is qualified with the enclosing class, unlike the SerialName
    // "AutomationTransition".
    public override fun _type(): String = "WorkflowDefinition.AutomationTransition"

    // copy() rebuilds only constructor properties, so the body fields would come back empty
    // without these assignments. The clone shares the same set and map instances.
    public override fun _clone(): AutomationTransition = this.copy().apply {
      this._externalComputedValues = this@AutomationTransition._externalComputedValues
      this._internalComputedValues = this@AutomationTransition._internalComputedValues
    }

    // Takes a non-null reference, so it cannot reset toStep to null.
    public override fun withToStep(toStep: ModelObjectRef<@Contextual Any>): AutomationTransition = this.copy(toStep = toStep).apply {
      this._externalComputedValues = this@AutomationTransition._externalComputedValues
      this._internalComputedValues = this@AutomationTransition._internalComputedValues
    }

    public override fun withLabelDistance(labelDistance: Double): AutomationTransition =
        this.copy(labelDistance = labelDistance).apply {
      this._externalComputedValues = this@AutomationTransition._externalComputedValues
      this._internalComputedValues = this@AutomationTransition._internalComputedValues
    }

    public override fun withLabelOffset(labelOffset: Double): AutomationTransition = this.copy(labelOffset =
        labelOffset).apply {
      this._externalComputedValues = this@AutomationTransition._externalComputedValues
      this._internalComputedValues = this@AutomationTransition._internalComputedValues
    }

    // Trims only the name. The label is derived from the name only when the object is constructed;
    // copy() passes the current label through, so it does not follow the new name.
    public fun withName(name: String): AutomationTransition = this.copy(name = name.trim()).apply {
      this._externalComputedValues = this@AutomationTransition._externalComputedValues
      this._internalComputedValues = this@AutomationTransition._internalComputedValues
    }

    // A blank argument gives an empty label, not null.
    public fun withLabel(label: String): AutomationTransition = this.copy(label = label.trim()).apply {
      this._externalComputedValues = this@AutomationTransition._externalComputedValues
      this._internalComputedValues = this@AutomationTransition._internalComputedValues
    }

    public override fun withBendPoints(bendPoints: List<Point>): AutomationTransition = this.copy(bendPoints =
        bendPoints).apply {
      this._externalComputedValues = this@AutomationTransition._externalComputedValues
      this._internalComputedValues = this@AutomationTransition._internalComputedValues
    }

    // toList() takes a snapshot, so later writes to the caller's array do not reach this
    // transition.
    public override fun withBendPointsArray(bendPoints: Array<Point>): AutomationTransition =
        this.copy(bendPoints = bendPoints.toList()).apply {
      this._externalComputedValues = this@AutomationTransition._externalComputedValues
      this._internalComputedValues = this@AutomationTransition._internalComputedValues
    }
  }
}
