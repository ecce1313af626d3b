package com.drarara.mdm.metamodel.domain_01_011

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
data class WorkflowDefinition(
    val name: String = "",
    override val label: String = labelify(name).orDefault(""),
    val workflowAdminRole: ModelObjectRef<@Contextual Any>? = null,
    val rootEntities: List<DataAuthoringRootEntityDefinition> = listOf(),
    val steps: List<Step> = listOf(),
    val generalProperties: GeneralProperties = GeneralProperties(),
    val retentionPolicy: RetentionPolicy = RetentionPolicy()
): VersionedModelObject(), Labeled {

    @SerialName("SpecVersion")
    override val _specVersion = Version(1,11)

    /**
     * Left out of serialization, so a decoded instance always starts with empty computed values.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()
    @Transient
    private var _externalComputedValues: Map<String,ComputedValue.External> = mapOf()

    /**
     * Adds a new item to the [WorkflowDefinition.steps] collection.
     * @param type The type name of the item to create, as defined by the metamodel.
     * @param name The key for the new entry.
     * @throws IllegalStateException If there is already an item with the provided value to the `name` key, or if the provided [type] doesn't correspond to a valid type.
     */
    fun withNewStepsItem(type: String, name: String): WorkflowDefinition {
        // The duplicate check runs before the type check, so a taken name fails even when the type
        // is also invalid.
        if (steps.any { it.name == name })
            error("Object with key 'name' already exists in this collection")
        val newItem = when (type) {
            "WorkflowDefinition.ParallelBlock" -> ParallelBlock(name)
            "WorkflowDefinition.EndEvent" -> EndEvent(name)
            "WorkflowDefinition.StartEvent" -> StartEvent(name)
            "WorkflowDefinition.Router" -> Router(name)
            "WorkflowDefinition.Automation" -> Automation(name)
            "WorkflowDefinition.UserTask" -> UserTask(name)
            else -> error("$type: unexpected type for steps")
        }
        // copy() rebuilds only constructor properties, so the transient computed values are
        // carried over by hand; without this the new instance would start with empty sets and
        // maps.
        return copy(steps = steps + newItem).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }
    }


    /**
     * Removes an item from the [WorkflowDefinition.steps] collection.
     * @param name The key for the entry to be removed. If there is no entry with that key in the collection, the operation has no effect.
     */
    fun withoutStepsItem(name: String): WorkflowDefinition {
        // A missing name still yields a new instance with an unchanged list.
        return copy(steps = steps.filterNot { it.name == name }).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }
    }


    /**
     * Built once from the immutable list, so each copy gets a fresh index. If two entries share a
     * name, associateBy keeps the last one.
     */
    @Transient
    private val rootEntitiesByKey = rootEntities.associateBy { it.name }
    @Transient
    private val stepsByKey = steps.associateBy { it.name }

    /**
     * Gets the [Step] in the [WorkflowDefinition.steps] collection that has the specified [name].
     * @param name The key of the [WorkflowDefinition.Step] to get from the collection.
     * @return The [WorkflowDefinition.Step] with the specified [name], or `null` if no such item is found.
     */
    fun getStepsItem(name: String): Step? {
        return stepsByKey[name]
    }

}
