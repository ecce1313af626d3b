package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@SerialName("WorkflowDefinition")
@Serializable
data class WorkflowDefinition(
  val name: String = "",
  override val label: String = labelify(name).orDefault(""),
  val workflowAdminRole: ModelObjectRef<@Contextual Any>? = null,
  val rootEntities: List<DataAuthoringRootEntityDefinition> = emptyList(),
  val steps: List<Step> = emptyList(),
  val generalProperties: GeneralProperties = GeneralProperties(),
  val retentionPolicy: RetentionPolicy = RetentionPolicy(),
) : Labeled, VersionedModelObject() {
  @SerialName("_specVersion")
  override val _specVersion: Version = Version(1, 10)

  @Transient
  private val rootEntitiesByKey: Map<String, DataAuthoringRootEntityDefinition> = rootEntities.associateBy { it.name }

  @Transient
  private val stepsByKey = steps.associateBy { it.name }

  fun withNewStepsItem(type: String, name: String): WorkflowDefinition {
    // Step names must stay unique because stepsByKey keys on name. A duplicate name throws
    // IllegalStateException and adds nothing.
    name.let { val old = steps.find{ steps.any { it.name == name } }; check(old==null){"Object with key 'name' already exists in this collection"}}
    // Any type string outside these six throws IllegalStateException.
    val item: Step = when (type) {
      "WorkflowDefinition.ParallelBlock" -> ParallelBlock(name = name)
      "WorkflowDefinition.EndEvent" -> EndEvent(name = name)
      "WorkflowDefinition.StartEvent" -> StartEvent(name = name)
      "WorkflowDefinition.Router" -> Router(name = name)
      "WorkflowDefinition.Automation" -> Automation(name = name)
      "WorkflowDefinition.UserTask" -> UserTask(name = name)
      else -> error("${type}: unexpected type for steps")
    }
    // Carry the computed values over to the copy.
    return copy(steps = steps + item).also {
      // The computed-value fields are not constructor parameters, so copy() starts them empty;
      // they are reassigned here so the new instance keeps them.
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }
  }

  fun withoutStepsItem(name: String): WorkflowDefinition {
    // Drops every step with this name. An unknown name returns an equal copy.
    return copy(steps = steps.filterNot { it.name == name }).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }
  }

  fun getStepsItem(name: String): Step? {
    return stepsByKey[name]
  }

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
  override val externalComputedValues
    get() = _externalComputedValues

  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
  override val internalComputedValues: Set<ComputedValue.Internal>
    get() = _internalComputedValues

  companion object;
}
