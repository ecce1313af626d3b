package com.drarara.mdm.metamodel.domain_01_011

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
data class WorkflowDefinition(
  val name: String = "",
  override val label: String = orDefault(name.labelify(), ""),
  val steps: List<Step> = emptyList(),
) : Labeled, VersionedModelObject() {
  /**
   * Transient, so these values are not serialized and are empty after decoding.
   */
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
  @Transient
  val stepsByKey = steps.associateBy { it.name }

  @Serializable
  @SerialName("AutomationTransition")
  data class AutomationTransition(
    val toStep: ModelObjectRef<Any>? = null,
    val labelDistance: Double = 0.0,
    val labelOffset: Double = 0.0,
    val bendPoints: List<Point> = emptyList(),
    val name: String = "",
    override val label: String? = null,
  ) : Transition(), Labeled

  /**
   * A branch of steps.
   *
   * @param steps The steps in the branch.
   */
  @Serializable
  @SerialName("Branch")
  data class Branch(
    val name: String = "",
    override val label: String = orDefault(name.labelify(), ""),
    val icon: String? = null,
    val steps: List<Step> = emptyList(),
  ) : Labeled, ModelObject() {
    /**
     * Transient, so these values are not serialized and come back empty after decoding.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    /**
     * Rebuilt from steps on every construction and copy, so it always matches steps. With
     * duplicate names, associateBy keeps the last step.
     */
    @Transient
    val stepsByKey = steps.associateBy { it.name }

    override fun _constraints(): Nothing {
      error("Not implemented")
    }

    override fun _externalConstraints(): Nothing {
      error("Not implemented")
    }

    override fun _fieldsMetadata(): Nothing {
      error("Not implemented")
    }

    override fun _externalComputedValues(): Nothing {
      error("Not implemented")
    }

    override fun _transientId(): Nothing {
      error("Not implemented")
    }

    override fun _uiComponent(location: String): Nothing {
      error("Not implemented")
    }

    override fun _type(): String {
      return "WorkflowDefinition.Branch"
    }

    override fun _clone(): Branch {
      // copy() resets the transient computed values to empty sets and maps, so every copy here
      // reassigns them from this instance to keep them.
      return copy().also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }
    }

    /**
     * The name.
     */
    fun withName(name: String): Branch {
      // Only name changes here. The label default is derived from name just once, at construction,
      // so it is not updated.
      return copy(name = name.trim()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }
    }

    /**
     * The label.
     */
    fun withLabel(label: String): Branch {
      return copy(label = label.trim()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }
    }

    /**
     * The icon.
     */
    fun withIcon(icon: String): Branch {
      return copy(icon = icon.trim()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }
    }

    /**
     * The steps in the branch.
     */
    fun withSteps(steps: List<Step>): Branch {
      return copy(steps = steps).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }
    }

    /**
     * The steps in the branch.
     */
    fun withStepsArray(steps: Array<Step>): Branch {
      // The array is copied into a list, so later writes to it do not reach this branch.
      return copy(steps = steps.toList()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }
    }

    /**
     * The steps in the branch.
     */
    fun getStepsArray(): Array<Step> {
      return steps.toTypedArray()
    }

    /**
     * The steps in the branch. Replaces the step that has the same name as the given one.
     */
    fun withStepsItem(stepsItem: Step): Branch {
      // Replaces every step with a matching name. If no name matches, the list is unchanged and
      // nothing is appended.
      return copy(steps = this.steps.map { if (it.name == stepsItem.name) stepsItem else it }).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }
    }

    /**
     * The steps in the branch. Appends a new step of the given type, which must use a name
     * not yet taken by another step.
     */
    fun withNewStepsItem(type: String, name: String): Branch {
      // A duplicate name throws IllegalStateException before anything is copied. An unknown type
      // throws as well.
      check(this.steps.none { it.name == name }) { "Object with key 'name' already exists in this collection" }
      return copy(steps = steps + when (type) {
        "WorkflowDefinition.Automation" -> Automation(name)
        "WorkflowDefinition.BranchEndEvent" -> BranchEndEvent(name)
        "WorkflowDefinition.BranchStartEvent" -> BranchStartEvent(name)
        "WorkflowDefinition.Router" -> Router(name)
        "WorkflowDefinition.UserTask" -> UserTask(name)
        else -> error("$type: unexpected type for steps")
      }).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }
    }

    /**
     * The steps in the branch. Removes the steps with the given name.
     */
    fun withoutStepsItem(name: String): Branch {
      // Removes all steps with that name. A missing name returns an unchanged copy.
      return copy(steps = this.steps.filter { it.name != name }).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }
    }

    /**
     * The steps in the branch. Looks up a step by its name.
     */
    fun getStepsItem(name: String): Step? {
      // Returns null when no step has that name.
      return this.stepsByKey[name]
    }
  }

}
