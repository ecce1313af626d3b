package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition(
  public val name: String,
  override val label: String,
  public val steps: List<Step>,
) : VersionedModelObject(), Labeled {

  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  /**
   * Built once per instance from the current steps, so a copy gets its own index. When names
   * repeat, associateBy keeps the last step with that name.
   */
  @Transient
  private val stepsByKey: Map<String, Step> = steps.associateBy { it.name }

  @Serializable
  @SerialName("AutomationTransition")
  public class AutomationTransition(
    public val toStep: ModelObjectRef<Any>? = null,
    public val labelDistance: Double = 0.0,
    public val labelOffset: Double = 0.0,
    public val bendPoints: List<Point> = emptyList(),
    public val name: String = "",
    override val label: String? = null,
  ) : Transition(), Labeled

  @Serializable
  @SerialName("Branch")
  public data class Branch(
    public val name: String = "",
    public override val label: String = name.labelify().orDefault(""),
    public val icon: String? = null,
    public val steps: List<Step> = emptyList(),
  ) : ModelObject(), Labeled {

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Each of these throws IllegalStateException whenever it is called.
     */
    override fun _constraints(): Nothing = error("Not implemented")

    override fun _externalConstraints(): Nothing = error("Not implemented")

    override fun _fieldsMetadata(): Nothing = error("Not implemented")

    override fun _externalComputedValues(): Nothing = error("Not implemented")

    override fun _transientId(): Nothing = error("Not implemented")

    override fun _uiComponent(location: String): Nothing = error("Not implemented")

    override fun _type(): String = "WorkflowDefinition.Branch"

    // Copies carry over the computed values of this branch.
    override fun _clone(): Branch = copy().apply {
          _externalComputedValues = this@Branch._externalComputedValues
          _internalComputedValues = this@Branch._internalComputedValues }

    /**
     * The label is not derived again from the new name, because copy passes the current label on.
     */
    public fun withName(name: String): Branch = copy(name = name.trim()).apply {
          // copy() runs the constructor, which resets the transient fields to empty, so they are
          // reassigned here.
          _externalComputedValues = this@Branch._externalComputedValues
          _internalComputedValues = this@Branch._internalComputedValues }

    public fun withLabel(label: String): Branch = copy(label = label.trim()).apply {
          _externalComputedValues = this@Branch._externalComputedValues
          _internalComputedValues = this@Branch._internalComputedValues }

    public fun withIcon(icon: String): Branch = copy(icon = icon.trim()).apply {
          _externalComputedValues = this@Branch._externalComputedValues
          _internalComputedValues = this@Branch._internalComputedValues }

    public fun withSteps(steps: List<Step>): Branch = copy(steps = steps).apply {
          _externalComputedValues = this@Branch._externalComputedValues
          _internalComputedValues = this@Branch._internalComputedValues }

    /**
     * @see withSteps
     */
    public fun withStepsArray(steps: Array<Step>): Branch = copy(steps = steps.toList()).apply {
          _externalComputedValues = this@Branch._externalComputedValues
          _internalComputedValues = this@Branch._internalComputedValues }

    public val stepsArray: Array<Step>
      get() = steps.toTypedArray()

    // Replaces the step that has the same name as the given one.
    public fun withStepsItem(stepsItem: Step): Branch = copy(steps = steps.map { curr ->
          if (curr.name == stepsItem.name)
            // Every step with that name is replaced. If none matches, nothing is added and the
            // list stays as it was.
            return@map stepsItem
          curr }).apply {
          _externalComputedValues = this@Branch._externalComputedValues
          _internalComputedValues = this@Branch._internalComputedValues }

    /**
     * Rejects a name already present and any type outside the five listed, throwing
     * IllegalStateException in both cases.
     */
    public fun withNewStepsItem(type: String, name: String): Branch {
      if (steps.firstOrNull { it.name == name } != null) {
        error("""Object with key 'name' already exists in this collection""")
      }
      return copy(steps = steps + when (type) {
          "WorkflowDefinition.BranchStartEvent" -> BranchStartEvent(name)
          "WorkflowDefinition.Router" -> Router(name)
          "WorkflowDefinition.BranchEndEvent" -> BranchEndEvent(name)
          "WorkflowDefinition.Automation" -> Automation(name)
          "WorkflowDefinition.UserTask" -> UserTask(name)
          else -> error("""$type: unexpected type for steps""")
        }).apply {
          _externalComputedValues = this@Branch._externalComputedValues
          _internalComputedValues = this@Branch._internalComputedValues }
    }

    /**
     * Removes every step with that name. An unknown name leaves the list unchanged.
     */
    public fun withoutStepsItem(name: String): Branch = copy(steps = steps.filter { curr ->
          curr.name != name }).apply {
          _externalComputedValues = this@Branch._externalComputedValues
          _internalComputedValues = this@Branch._internalComputedValues }

    /**
     * Built once per instance from the current steps, so a copy gets its own index. When names
     * repeat, the last step with that name wins.
     */
    @Transient
    private val stepsByKey: Map<String, Step> = steps.associateBy { it.name }

    /**
     * Returns null for an unknown name, and the last such step when names repeat.
     */
    public fun getStepsItem(name: String): Step? {
      return stepsByKey[name]
    }
  }
}
