package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String,
    override val label: String,
    /** If set, identifies the workflow administration role. */
    val workflowAdminRole: ModelObjectRef<String>?,
    /** Defines the root entities to use in the workflow. */
    val rootEntities: List<DataAuthoringRootEntityDefinition>,
    /** Defines the steps that compose the workflow, such as Tasks, Routers, events or Parallel Blocks. */
    val steps: List<Step>,
    /** Defines general settings for the workflow. */
    val generalProperties: GeneralProperties,
    /** Defines the retention settings of the workflow. */
    val retentionPolicy: RetentionPolicy,
    /** Defines the notifications of the workflow. */
    val notifications: WorkflowNotifications
) : VersionedModelObject(), Labeled {
    /**
     * Transient, so these values are never serialized and stay uninitialized until assigned.
     */
    @Transient
    private lateinit var _internalComputedValues: Set<ComputedValue.Internal>
    @Transient
    private lateinit var _externalComputedValues: Map<String, ComputedValue.External>
    /**
     * Throws UninitializedPropertyAccessException if _internalComputedValues was never assigned.
     */
    override val internalComputedValues: Set<ComputedValue.Internal> get() = _internalComputedValues
    override val externalComputedValues: Map<String, ComputedValue.External> get() = _externalComputedValues
    fun withGeneralProperties(generalProperties: GeneralProperties): WorkflowDefinition {
        val result = copy(generalProperties = generalProperties)
        // copy() passes only constructor parameters, so the lateinit computed values start
        // uninitialized on the copy and must be reassigned, or reading them would throw. Every
        // with* method below repeats this step for the same reason.
        result._externalComputedValues = _externalComputedValues
        result._internalComputedValues = _internalComputedValues
        return result
    }
    fun withRetentionPolicy(retentionPolicy: RetentionPolicy): WorkflowDefinition {
        val result = copy(retentionPolicy = retentionPolicy)
        result._externalComputedValues = _externalComputedValues
        result._internalComputedValues = _internalComputedValues
        return result
    }
    fun withNotifications(notifications: WorkflowNotifications): WorkflowDefinition {
        val result = copy(notifications = notifications)
        result._externalComputedValues = _externalComputedValues
        result._internalComputedValues = _internalComputedValues
        return result
    }
    fun withRootEntities(rootEntities: List<DataAuthoringRootEntityDefinition>): WorkflowDefinition {
        val result = copy(rootEntities = rootEntities)
        result._externalComputedValues = _externalComputedValues
        result._internalComputedValues = _internalComputedValues
        return result
    }
    fun withRootEntitiesArray(rootEntities: Array<DataAuthoringRootEntityDefinition>): WorkflowDefinition {
        val result = copy(rootEntities = rootEntities.toList())
        result._externalComputedValues = _externalComputedValues
        result._internalComputedValues = _internalComputedValues
        return result
    }
    /**
     * Built once from rootEntities when the object is constructed, so copy() rebuilds it for the
     * new list. With duplicate names, associateBy keeps the last entry.
     */
    @Transient
    private val rootEntitiesByKey: Map<String, DataAuthoringRootEntityDefinition> = rootEntities.associateBy { it.name }
    /**
     * Returns a new array on each call, so writes to it never reach rootEntities.
     */
    val rootEntitiesArray: Array<DataAuthoringRootEntityDefinition>
        get() = rootEntities.toTypedArray()
    fun withRootEntitiesItem(rootEntitiesItem: DataAuthoringRootEntityDefinition): WorkflowDefinition {
        // Replaces every entry whose name matches. If no name matches, the list comes back
        // unchanged and nothing is added.
        val result = copy(rootEntities = rootEntities.map { if (it.name == rootEntitiesItem.name) rootEntitiesItem else it })
        result._externalComputedValues = _externalComputedValues
        result._internalComputedValues = _internalComputedValues
        return result
    }
    fun withNewRootEntitiesItem(type: String, name: String): WorkflowDefinition {
        // A duplicate name fails with IllegalStateException before any type is checked.
        check(rootEntities.find { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
        // The type string must match exactly. Any other value fails with IllegalStateException.
        val entry = when (type) {
            "WorkflowDefinition.DataAuthoringRootEntityDefinition" -> DataAuthoringRootEntityDefinition(
    name
)
            else -> error("$type: unexpected type for rootEntities")
        }
        // The new entry is appended, so existing order is kept.
        val result = copy(rootEntities = rootEntities + entry)
        result._externalComputedValues = _externalComputedValues
        result._internalComputedValues = _internalComputedValues
        return result
    }
    fun withoutRootEntitiesItem(name: String): WorkflowDefinition {
        // Removes every entry with that name. An unknown name leaves the list unchanged.
        val result = copy(rootEntities = rootEntities.filter { it.name != name })
        result._externalComputedValues = _externalComputedValues
        result._internalComputedValues = _internalComputedValues
        return result
    }
    /**
     * Returns null for an unknown name.
     */
    fun getRootEntitiesItem(name: String): DataAuthoringRootEntityDefinition? {
        return rootEntitiesByKey[name]
    }
    fun withSteps(steps: List<Step>): WorkflowDefinition {
        val result = copy(steps = steps)
        result._externalComputedValues = _externalComputedValues
        result._internalComputedValues = _internalComputedValues
        return result
    }
    fun withStepsArray(steps: Array<Step>): WorkflowDefinition {
        val result = copy(steps = steps.toList())
        result._externalComputedValues = _externalComputedValues
        result._internalComputedValues = _internalComputedValues
        return result
    }
    @Transient
    private val stepsByKey: Map<String, Step> = steps.associateBy { it.name }
    val stepsArray: Array<Step>
        get() = steps.toTypedArray()
    fun withStepsItem(stepsItem: Step): WorkflowDefinition {
        // Same matching as withRootEntitiesItem: all steps with that name are replaced, and none
        // is added if no name matches.
        val result = copy(steps = steps.map { if (it.name == stepsItem.name) stepsItem else it })
        result._externalComputedValues = _externalComputedValues
        result._internalComputedValues = _internalComputedValues
        return result
    }
    fun withNewStepsItem(type: String, name: String): WorkflowDefinition {
        // Names must be unique across all step kinds, not just within one type.
        check(steps.find { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
        val entry = when (type) {
            "WorkflowDefinition.ParallelBlock" -> ParallelBlock(
    name
)
            "WorkflowDefinition.EndEvent" -> EndEvent(
    name
)
            "WorkflowDefinition.StartEvent" -> StartEvent(
    name
)
            "WorkflowDefinition.Router" -> Router(
    name
)
            "WorkflowDefinition.Automation" -> Automation(
    name
)
            "WorkflowDefinition.UserTask" -> UserTask(
    name
)
            else -> error("$type: unexpected type for steps")
        }
        val result = copy(steps = steps + entry)
        result._externalComputedValues = _externalComputedValues
        result._internalComputedValues = _internalComputedValues
        return result
    }
    fun withoutStepsItem(name: String): WorkflowDefinition {
        val result = copy(steps = steps.filter { it.name != name })
        result._externalComputedValues = _externalComputedValues
        result._internalComputedValues = _internalComputedValues
        return result
    }
    fun getStepsItem(name: String): Step? {
        return stepsByKey[name]
    }

}
