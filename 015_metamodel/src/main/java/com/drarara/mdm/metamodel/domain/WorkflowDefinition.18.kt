package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition(
  override val name: String,
  override val label: String,
  public val steps: List<Step>,
) : VersionedModelObject(), Labeled {
  /**
   * Computed values are runtime-only and left out of serialization, so they start empty on every
   * new or decoded instance.
   */
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  /**
   * Built once from steps; if two steps share a name, the last one wins.
   */
  @Transient
  private val stepsByKey: Map<String, Step> =
      steps.associateBy {
        it.name
      }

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

    // Lookup of the steps by their name.
    @Transient
    private val stepsByKey: Map<String, Step> =
        steps.associateBy {
          // If two steps share a name, the last one wins here.
          it.name
        }

    /**
     * Only the name changes: a label that defaulted from the old name is kept as it was.
     */
    public fun withName(name: String): Branch = copy(
        name = name.trim(),
    ).apply {
      // copy() carries only constructor properties, so these body fields would reset to empty
      // without these two assignments.
      _externalComputedValues = this@Branch._externalComputedValues
      _internalComputedValues = this@Branch._internalComputedValues
    }

    public fun withLabel(label: String): Branch = copy(
        label = label.trim(),
    ).apply {
      _externalComputedValues = this@Branch._externalComputedValues
      _internalComputedValues = this@Branch._internalComputedValues
    }

    public fun withIcon(icon: String): Branch = copy(
        icon = icon.trim(),
    ).apply {
      _externalComputedValues = this@Branch._externalComputedValues
      _internalComputedValues = this@Branch._internalComputedValues
    }

    /**
     * The list is taken as given, with no duplicate-name check.
     */
    public fun withSteps(steps: List<Step>): Branch = copy(
        steps = steps,
    ).apply {
      _externalComputedValues = this@Branch._externalComputedValues
      _internalComputedValues = this@Branch._internalComputedValues
    }

    public fun withStepsArray(steps: Array<Step>): Branch = copy(
        steps = steps.toList(),
    ).apply {
      _externalComputedValues = this@Branch._externalComputedValues
      _internalComputedValues = this@Branch._internalComputedValues
    }

    /**
     * Builds a new array on each read, so writing into it does not change steps.
     */
    public val stepsArray: Array<Step>
      get() = steps.toTypedArray()

    /**
     * Replaces every step with the same name and keeps the order; if none matches, nothing is
     * added.
     */
    public fun withStepsItem(stepsItem: Step): Branch = copy(
        steps = steps.map {
          if (it.name == stepsItem.name) {
            stepsItem
          } else {
            it
          }
        },
    ).apply {
      _externalComputedValues = this@Branch._externalComputedValues
      _internalComputedValues = this@Branch._internalComputedValues
    }

    public fun withNewStepsItem(
      type: String,
      name: String,
    ): Branch {
      // A duplicate name throws IllegalStateException, since getStepsItem could return only one of
      // them.
      steps.firstOrNull { it.name == name }?.let {
        error("Object with key 'name' already exists in this collection")
      }
      // Any type other than these exact strings throws. The new step is appended last.
      val item: Step = when (type) {
        "WorkflowDefinition.BranchStartEvent" -> {
          BranchStartEvent(name)
        }
        "WorkflowDefinition.Router" -> {
          Router(name)
        }
        "WorkflowDefinition.BranchEndEvent" -> {
          BranchEndEvent(name)
        }
        "WorkflowDefinition.Automation" -> {
          Automation(name)
        }
        "WorkflowDefinition.UserTask" -> {
          UserTask(name)
        }
        else ->
          error("$type: unexpected type for steps")
      }
      return copy(
          steps = steps + item,
      ).apply {
        _externalComputedValues = this@Branch._externalComputedValues
        _internalComputedValues = this@Branch._internalComputedValues
      }
    }

    /**
     * Drops every step with this name; an absent name is not an error.
     */
    public fun withoutStepsItem(name: String): Branch = copy(
        steps = steps.filter {
          it.name != name
        },
    ).apply {
      _externalComputedValues = this@Branch._externalComputedValues
      _internalComputedValues = this@Branch._internalComputedValues
    }

    public fun getStepsItem(name: String): Step? = stepsByKey[name]
  }
}
