package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition(
  /**
   * The technical name of the business workflow
   */
  override public val name: String
) : VersionedModelObject(), Labeled {
  /**
   * Reading this before it is assigned throws UninitializedPropertyAccessException.
   */
  private lateinit var _internalComputedValues: Set<ComputedValue.Internal>

  private lateinit var _externalComputedValues: Map<String, ComputedValue.External>

  @Serializable
  @SerialName("StartEventTransition")
  public data class StartEventTransition(
    /**
     * The target step
     */
    override public val toStep: ModelObjectRef<@Contextual Any>? = null,
    /**
     * The position of the label on the link
     */
    override public val labelDistance: Double = orDefault(0.5, 0.0),
    /**
     * The offset of the label on the link
     */
    override public val labelOffset: Double = 0.0,
    /**
     * Intermediary points of the link.
     */
    override public val bendPoints: List<WorkflowDefinition.Point> = emptyList(),
    /**
     * The name of the start event transition
     */
    public val name: String = orDefault("outgoing", "")
  ) : WorkflowDefinition.Transition() {
    // Marked transient so computed values never go through serialization. A data class copy() also
    // leaves them at these empty defaults, which is why every with* method reassigns them.
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    override fun _constraints(): Nothing = error("Not implemented")

    override fun _externalConstraints(): Nothing = error("Not implemented")

    override fun _fieldsMetadata(): Nothing = error("Not implemented")

    override fun _externalComputedValues(): Nothing = error("Not implemented")

    override fun _transientId(): Nothing = error("Not implemented")

    override fun _uiComponent(location: String): Nothing = error("Not implemented")

    // Qualified with the outer class name, unlike the "StartEventTransition" serial name.
    override fun _type(): String = "WorkflowDefinition.StartEventTransition"

    // Every copy keeps the computed values of the original.
    override fun _clone(): StartEventTransition = copy().apply {
      // Assignment makes the new instance share the same set and map instances as the original.
      _externalComputedValues = this@StartEventTransition._externalComputedValues
      _internalComputedValues = this@StartEventTransition._internalComputedValues
    }

    // Takes a non-null ref, so this method cannot set toStep back to null.
    override fun withToStep(toStep: ModelObjectRef<@Contextual Any>): StartEventTransition =
      copy(toStep = toStep).apply {
        _externalComputedValues = this@StartEventTransition._externalComputedValues
        _internalComputedValues = this@StartEventTransition._internalComputedValues
      }

    override fun withLabelDistance(labelDistance: Double): StartEventTransition =
      copy(labelDistance = labelDistance).apply {
        _externalComputedValues = this@StartEventTransition._externalComputedValues
        _internalComputedValues = this@StartEventTransition._internalComputedValues
      }

    override fun withLabelOffset(labelOffset: Double): StartEventTransition =
      copy(labelOffset = labelOffset).apply {
        _externalComputedValues = this@StartEventTransition._externalComputedValues
        _internalComputedValues = this@StartEventTransition._internalComputedValues
      }

    // Only this path trims: "  review " becomes "review" and an all-blank name becomes empty. The
    // constructor and copy() store the name as given.
    public fun withName(name: String): StartEventTransition =
      copy(name = name.trim()).apply {
        _externalComputedValues = this@StartEventTransition._externalComputedValues
        _internalComputedValues = this@StartEventTransition._internalComputedValues
      }

    override fun withBendPoints(bendPoints: List<WorkflowDefinition.Point>): StartEventTransition =
      copy(bendPoints = bendPoints).apply {
        _externalComputedValues = this@StartEventTransition._externalComputedValues
        _internalComputedValues = this@StartEventTransition._internalComputedValues
      }

    // toList() takes a copy, so later writes to the passed array do not reach bendPoints.
    override fun withBendPointsArray(bendPoints: Array<WorkflowDefinition.Point>): StartEventTransition =
      copy(bendPoints = bendPoints.toList()).apply {
        _externalComputedValues = this@StartEventTransition._externalComputedValues
        _internalComputedValues = this@StartEventTransition._internalComputedValues
      }

    // Builds a new array on each read, so writing into it leaves bendPoints unchanged.
    override val bendPointsArray: Array<WorkflowDefinition.Point>
      get() = bendPoints.toTypedArray()
  }
}
