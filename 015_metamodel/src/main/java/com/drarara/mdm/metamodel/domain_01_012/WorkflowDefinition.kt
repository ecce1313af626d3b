package com.drarara.mdm.metamodel.domain_01_012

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

/**
 * The label default comes from name only at construction. A later withName keeps the current
 * label, because copy passes the existing one.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String = "",
    override val label: String = labelify(name).orDefault(""),
    val workflowAdminRole: ModelObjectRef<Any>? = null,
    val rootEntities: List<DataAuthoringRootEntityDefinition> = emptyList(),
    val steps: List<Step> = emptyList(),
    val generalProperties: GeneralProperties = GeneralProperties(),
    val retentionPolicy: RetentionPolicy = RetentionPolicy(),
    val notifications: WorkflowNotifications = WorkflowNotifications(),
) : VersionedModelObject(), Labeled {

    @SerialName("x-spec-version")
    override val _specVersion = Version(major = 1, minor = 12)

    override fun _constraints(): Nothing = error("Not implemented")

    override fun _externalConstraints(): Nothing = error("Not implemented")

    override fun _fieldsMetadata(): Nothing = error("Not implemented")

    override fun _externalComputedValues(): Nothing = error("Not implemented")

    override fun _transientId(): Nothing = error("Not implemented")

    override fun _uiComponent(location: String): Nothing = error("Not implemented")

    override fun _type() = "WorkflowDefinition"
    /**
     * copy() only carries constructor parameters, so the transient computed-value sets declared in
     * the body would reset to empty; every copying method here reassigns both from this instance
     * for that reason.
     */
    override fun _clone() = copy().also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

    @kotlinx.serialization.Transient
    override var _internalComputedValues = setOf<ComputedValue.Internal>()
    @kotlinx.serialization.Transient

    override var _externalComputedValues = mapOf<String, ComputedValue.External>()

    /**
     * Surrounding whitespace is trimmed here and in withLabel; the other setters store values
     * unchanged.
     */
    fun withName(name: String) = copy(name = name.trim()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

    fun withLabel(label: String): WorkflowDefinition = copy(label = label.trim()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }


    fun withWorkflowAdminRole(workflowAdminRole: ModelObjectRef<Any>) = copy(workflowAdminRole = workflowAdminRole).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }


    fun withGeneralProperties(generalProperties: GeneralProperties) = copy(generalProperties = generalProperties).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }


    fun withRetentionPolicy(retentionPolicy: RetentionPolicy) = copy(retentionPolicy = retentionPolicy).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }


    fun withNotifications(notifications: WorkflowNotifications) = copy(notifications = notifications).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }


    fun withRootEntities(rootEntities: List<DataAuthoringRootEntityDefinition>) = copy(rootEntities = rootEntities).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

    fun withRootEntitiesArray(rootEntities: Array<DataAuthoringRootEntityDefinition>) = copy(rootEntities = rootEntities.toList()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

    /**
     * Each call builds a new array, so writing to it leaves rootEntities unchanged.
     */
    fun getRootEntitiesArray() = rootEntities.toTypedArray()

    /**
     * Replaces every entry whose name matches. If no name matches, the copy has the same list and
     * nothing is appended.
     */
    fun withRootEntitiesItem(rootEntitiesItem: DataAuthoringRootEntityDefinition) = copy(
        rootEntities = rootEntities.map { if (it.name == rootEntitiesItem.name) rootEntitiesItem else it }
    ).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

    fun withNewRootEntitiesItem(type: String, name: String) = run {
            // Names act as keys, so a duplicate name throws IllegalStateException before any copy
            // is made. Any type string other than the one listed also throws.
            check(rootEntities.firstOrNull { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
            when (type) {
                "WorkflowDefinition.DataAuthoringRootEntityDefinition" -> copy(rootEntities = rootEntities + DataAuthoringRootEntityDefinition(name = name))
                else -> error("$type: unexpected type for rootEntities")
            }.also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
    }

    /**
     * Removes all entries with that name. An unknown name returns an equal copy rather than
     * failing.
     */
    fun withoutRootEntitiesItem(name: String) = copy(rootEntities = rootEntities.filter { it.name != name }).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

    /**
     * Built once when the instance is created, so lookups always match this instance's
     * rootEntities. With duplicate names, associateBy keeps the last entry. It is never
     * serialized.
     */
    @Transient
    private val rootEntitiesByKey = rootEntities.associateBy { it.name }

    fun getRootEntitiesItem(name: String) = rootEntitiesByKey[name]

    fun withSteps(steps: kotlin.collections.List<com.drarara.mdm.metamodel.domain_01_012.WorkflowDefinition.Step>) = copy(steps = steps).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

    fun withStepsArray(steps: Array<Step>) = copy(steps = steps.toList()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

    fun getStepsArray() = steps.toTypedArray()

    private val stepsByKey = steps.associateBy { it.name }

}
