package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@SerialName("WorkflowDefinition")
@Serializable
data class WorkflowDefinition(
  val name: String = "",
  override val label: String = orDefault(name.labelify(), ""),
  val workflowAdminRole: ModelObjectRef<Any>? = null,
  val rootEntities: List<DataAuthoringRootEntityDefinition> = listOf(),
  val steps: List<Step> = listOf(),
  val generalProperties: GeneralProperties = GeneralProperties(),
  val retentionPolicy: RetentionPolicy = RetentionPolicy()
): VersionedModelObject(), Labeled
{
  // This is not a constructor parameter, so every instance, including copies, reports 1.9.
  override val _specVersion: Version = Version(1,9)

  // Computed values are not serialized, so a deserialized definition starts empty. Only the
  // with/set methods carry them into a copy; a plain copy() resets them.
  @Transient
  override var _internalComputedValues: Set<ComputedValue.Internal> = setOf()
  @Transient
  override var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

  // Rebuilt from rootEntities whenever an instance is built, including by copy, and never
  // serialized. If two entries share a name, the later one wins here.
  @Transient
  val rootEntitiesByKey: Map<String, DataAuthoringRootEntityDefinition> = rootEntities.associateBy { it.name }

  @Transient
  val stepsByKey: Map<String, Step> = steps.associateBy { it.name }

  // Each modified copy keeps the computed values of the definition it was made from.
  fun setLabel(label: String): WorkflowDefinition = this.copy(label = label).apply { this@WorkflowDefinition.also { previous -> _externalComputedValues = previous._externalComputedValues ; _internalComputedValues = previous._internalComputedValues}}

  fun setWorkflowAdminRole(workflowAdminRole: ModelObjectRef<Any>?): WorkflowDefinition = this.copy(workflowAdminRole = workflowAdminRole).apply { this@WorkflowDefinition.also { previous -> _externalComputedValues = previous._externalComputedValues ; _internalComputedValues = previous._internalComputedValues}}

  fun withNewRootEntitiesItem (type: String, name: String): WorkflowDefinition {
    // Names must be unique, so this lookup must run before the list grows. A duplicate throws
    // IllegalStateException and leaves this instance unchanged.
    if (rootEntitiesByKey.containsKey(name)) error("Object with key 'name' already exists in this collection")

    // Only the qualified form "WorkflowDefinition.<Type>" is accepted. A bare class name throws.
    val item = when (type) {
      "WorkflowDefinition.DataAuthoringRootEntityDefinition" -> DataAuthoringRootEntityDefinition(
        name = name
      )
    
      else -> error("$type: unexpected type for rootEntities")
    }
    // The new item goes at the end of the list, so earlier entries keep their positions.
    return this.copy(rootEntities = rootEntities + item).apply { this@WorkflowDefinition.also { previous -> _externalComputedValues = previous._externalComputedValues ; _internalComputedValues = previous._internalComputedValues}}
  }

  // Drops every entry with this name. An unknown name gives an equal copy rather than an error.
  fun withoutRootEntitiesItem(name: String): WorkflowDefinition = this.copy(rootEntities = rootEntities.filterNot {it.name == name}).apply { this@WorkflowDefinition.also { previous -> _externalComputedValues = previous._externalComputedValues ; _internalComputedValues = previous._internalComputedValues}}

  fun getRootEntitiesItem(name: String): DataAuthoringRootEntityDefinition? {
     return rootEntitiesByKey[name]
  }

  // Same rules as withNewRootEntitiesItem: the name is checked first, and an unknown type string
  // throws.
  fun withNewStepsItem (type: String, name: String): WorkflowDefinition {
    if (stepsByKey.containsKey(name)) error("Object with key 'name' already exists in this collection")

    val item = when (type) {
      "WorkflowDefinition.ParallelBlock" -> ParallelBlock(
        name = name
      )
    
      "WorkflowDefinition.EndEvent" -> EndEvent(
        name = name
      )
    
      "WorkflowDefinition.StartEvent" -> StartEvent(
        name = name
      )
    
      "WorkflowDefinition.Router" -> Router(
        name = name
      )
    
      "WorkflowDefinition.Automation" -> Automation(
        name = name
      )
    
      "WorkflowDefinition.UserTask" -> UserTask(
        name = name
      )
    
      else -> error("$type: unexpected type for steps")
    }
    return this.copy(steps = steps + item).apply { this@WorkflowDefinition.also { previous -> _externalComputedValues = previous._externalComputedValues ; _internalComputedValues = previous._internalComputedValues}}
  }

  fun withoutStepsItem(name: String): WorkflowDefinition = this.copy(steps = steps.filterNot {it.name == name}).apply { this@WorkflowDefinition.also { previous -> _externalComputedValues = previous._externalComputedValues ; _internalComputedValues = previous._internalComputedValues}}

  fun getStepsItem(name: String): Step? {
     return stepsByKey[name]
  }

  fun setGeneralProperties(generalProperties: GeneralProperties): WorkflowDefinition = this.copy(generalProperties = generalProperties).apply { this@WorkflowDefinition.also { previous -> _externalComputedValues = previous._externalComputedValues ; _internalComputedValues = previous._internalComputedValues}}

  fun setRetentionPolicy(retentionPolicy: RetentionPolicy): WorkflowDefinition = this.copy(retentionPolicy = retentionPolicy).apply { this@WorkflowDefinition.also { previous -> _externalComputedValues = previous._externalComputedValues ; _internalComputedValues = previous._internalComputedValues}}

}
