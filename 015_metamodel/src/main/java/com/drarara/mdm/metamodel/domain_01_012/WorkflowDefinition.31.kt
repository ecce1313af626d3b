package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Immutable model object: to change a transition, create a copy through its with-methods.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    /**
 * The name.
 */
    val name: String,
    /**
 * The label.
 */
    override val label: String = orDefault("", ""),
    val entity: ModelObjectRef<@Contextual Any>?,
    /**
 * The steps.
 */
    val steps: List<Step> = emptyList(),
    val rootEntities: List<DataAuthoringRootEntityDefinition>,
    val generalProperties: GeneralProperties,
    val retentionPolicy: RetentionPolicy,
    val notifications: WorkflowNotifications,
) : VersionedModelObject(), Labeled {

    /**
     * Transient, so serialization neither writes nor reads it and a decoded instance starts with
     * an empty set.
     */
    @Transient
    private var _internalComputedValues = emptySet<ComputedValue.Internal>()

    /**
     * Transient like the set above; a decoded instance starts with an empty map.
     */
    @Transient
    private var _externalComputedValues = emptyMap<String, ComputedValue.External>()

    @Serializable
    @SerialName("StartEventTransition")
    data class StartEventTransition(
        override val toStep: ModelObjectRef<@Contextual Any>? = null,
        override val labelDistance: Double = orDefault(.5, .0),
        override val labelOffset: Double = .0, override val bendPoints: List<Point> = emptyList(),
        val name: String = orDefault("outgoing", ""),
    ) : Transition() {

    @Transient
    private var _internalComputedValues = emptySet<ComputedValue.Internal>()

    @Transient
    private var _externalComputedValues = emptyMap<String, ComputedValue.External>()

        
        // A data class copy() rebuilds only constructor properties, so every with-method copies
        // both computed-value caches onto the new instance by hand; dropping that would reset them
        // to empty.
        override fun withToStep(toStep: ModelObjectRef<Any>): StartEventTransition = copy(toStep = toStep).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }
        
        override fun withLabelDistance(labelDistance: Double): StartEventTransition = copy(labelDistance = labelDistance).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }
        
        override fun withLabelOffset(labelOffset: Double): StartEventTransition = copy(labelOffset = labelOffset).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }
        // The name is trimmed before storing, so "  outgoing " is kept as "outgoing".
        fun withName(name: String): StartEventTransition = copy(name = name.trim()).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }
        
        override fun withBendPoints(bendPoints: List<Point>): StartEventTransition = copy(bendPoints = bendPoints).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }
        
        // The array is converted to a list, so later writes to the caller's array do not reach
        // this transition.
        override fun withBendPointsArray(bendPoints: Array<Point>): StartEventTransition = copy(bendPoints = bendPoints.toList()).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }
        
        // Builds a new array on each call; writing to it does not change bendPoints.
        override fun getBendPointsArray(): Array<Point> = bendPoints.toTypedArray()

    override fun _type(): String = "WorkflowDefinition.StartEventTransition"
    override fun _constraints(): Nothing = throw IllegalStateException("Not implemented")
    override fun _externalConstraints(): Nothing = throw IllegalStateException("Not implemented")
    override fun _fieldsMetadata(): Nothing = throw IllegalStateException("Not implemented")
    override fun _externalComputedValues(): Nothing = throw IllegalStateException("Not implemented")
    override fun _transientId(): Nothing = throw IllegalStateException("Not implemented")
    override fun _uiComponent(location: String): Nothing = throw IllegalStateException("Not implemented")
    // Same as copy() but keeps both transient caches.
    override fun _clone(): StartEventTransition = this.copy().also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }
}

}
