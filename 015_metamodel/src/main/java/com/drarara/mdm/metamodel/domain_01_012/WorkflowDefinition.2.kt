package com.drarara.mdm.metamodel.domain_01_012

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

@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition(
    public val name: String = "",
    override val label: String = labelify(name).orDefault(""),
    public val workflowAdminRole: ModelObjectRef<@Contextual Any>? = null,
    public val rootEntities: List<DataAuthoringRootEntityDefinition> = listOf(),
    public val steps: List<Step> = listOf(),
    public val generalProperties: GeneralProperties = GeneralProperties(),
    public val retentionPolicy: RetentionPolicy = RetentionPolicy(),
    public val notifications: WorkflowNotifications = WorkflowNotifications(),
) : VersionedModelObject(), Labeled {

    override val _specVersion: Version = Version(1, 12)

    @Transient private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    @Transient private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Built once from the constructor list, and rebuilt on every copy. If two items share a name,
     * associateBy keeps the last one.
     */
    @Transient private val rootEntitiesByKey: Map<String, DataAuthoringRootEntityDefinition> = rootEntities.associateBy { it.name }
    @Transient private val stepsByKey: Map<String, Step> = steps.associateBy { it.name }

    public fun withStepsItem(stepsItem: Step): WorkflowDefinition {
        // Replaces every step whose name matches. If none matches, the list comes back unchanged
        // and the step is not added.
        val newCollection = steps.map { if (it.name == stepsItem.name) stepsItem else it }
        // copy() only takes constructor properties, so the new object starts with empty computed
        // values; both sets are carried over by hand here and in the other with* methods.
        return copy(steps = newCollection).also { newObject ->
            newObject._externalComputedValues = this._externalComputedValues
            newObject._internalComputedValues = this._internalComputedValues
        }
    }

    public fun withNewStepsItem(type: String, name: String): WorkflowDefinition {
        // Names must stay unique so that stepsByKey and getStepsItem find one step per name.
        if (stepsByKey.containsKey(name)) {
            throw IllegalStateException("Object with key 'name' already exists in this collection")
        }
        // Only these six type strings are accepted; any other throws before the list changes.
        val newItem = when (type) {
            "WorkflowDefinition.ParallelBlock" -> ParallelBlock(name = name)
            "WorkflowDefinition.EndEvent" -> EndEvent(name = name)
            "WorkflowDefinition.StartEvent" -> StartEvent(name = name)
            "WorkflowDefinition.Router" -> Router(name = name)
            "WorkflowDefinition.Automation" -> Automation(name = name)
            "WorkflowDefinition.UserTask" -> UserTask(name = name)
            else -> throw IllegalStateException("${type}: unexpected type for steps")
        }
        return copy(steps = steps + newItem).also { newObject ->
            newObject._externalComputedValues = this._externalComputedValues
            newObject._internalComputedValues = this._internalComputedValues
        }
    }

    /**
     * Drops every step with this name; an unknown name leaves the steps as they were.
     */
    public fun withoutStepsItem(name: String): WorkflowDefinition = copy(steps = steps.filter { it.name != name }).also { newObject ->
        newObject._externalComputedValues = this._externalComputedValues
        newObject._internalComputedValues = this._internalComputedValues
    }

    public fun getStepsItem(name: String): Step? = stepsByKey[name]
}
