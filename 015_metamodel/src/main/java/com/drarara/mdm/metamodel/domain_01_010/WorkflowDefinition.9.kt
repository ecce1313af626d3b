package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * equals and hashCode use only name, label and steps. The transient fields below are not
 * serialized and restart empty after decoding. stepsByKey is built once from steps, and with
 * duplicate step names the later step wins.
 */
@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition public constructor(
    public val name: String,
    public override val label: String = orDefault(labelify(name), ""),
    public val steps: List<Step> = emptyList()
) : VersionedModelObject(), Labeled {
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /** The steps indexed by their name. */
    @Transient
    private val stepsByKey: Map<String, Step> = steps.associateBy { it.name }

    /**
     * A named transition with an optional label.
     */
    @Serializable
    @SerialName("AutomationTransition")
    public data class AutomationTransition public constructor(
        public override val toStep: ModelObjectRef<@Contextual Any>? = null,
        public override val labelDistance: Double = orDefault(0.5, 0.0),
        public override val labelOffset: Double = 0.0,
        public override val bendPoints: List<Point> = emptyList(),
        public val name: String = orDefault("outgoing", ""),
        public override val label: String? = orDefault(labelify(name), "")
    ) : Transition(), Labeled {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * Always throws IllegalStateException; the Nothing return type means no caller gets a
         * value back.
         */
        public override fun _transientId(): Nothing = error("Not implemented")

        public override fun _uiComponent(location: String): Nothing = error("Not implemented")

        /**
         * This qualified name differs from the serial name "AutomationTransition".
         */
        public override fun _type(): String = "WorkflowDefinition.AutomationTransition"

        // Copies keep the computed values of the original.
        public override fun _clone(): AutomationTransition =
            copy().apply {
                // data class copy() resets body properties to their initializers, so the computed
                // values are reassigned. The clone shares the same set and map objects as the
                // original.
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

        public override fun withToStep(toStep: ModelObjectRef<Any>): AutomationTransition =
            copy(toStep = toStep).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

        public override fun withLabelDistance(labelDistance: Double): AutomationTransition =
            copy(labelDistance = labelDistance).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

        public override fun withLabelOffset(labelOffset: Double): AutomationTransition =
            copy(labelOffset = labelOffset).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

        public fun withName(name: String): AutomationTransition =
            copy(name = name.trim()).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

        public fun withLabel(label: String): AutomationTransition =
            copy(label = label.trim()).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

        /**
         * The bend points for drawing the transition.
         */
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        public override fun withBendPoints(bendPoints: List<Point>): AutomationTransition =
            copy(bendPoints = bendPoints).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

        /**
         * The bend points for drawing the transition.
         */
        public override fun withBendPointsArray(bendPoints: Array<Point>): AutomationTransition =
            copy(bendPoints = bendPoints.toList()).apply {
                // toList() takes a snapshot, so later writes to the passed array do not change
                // this transition.
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

        /**
         * Each read builds a new array, and writing to it leaves bendPoints unchanged.
         */
        public override val bendPointsArray: Array<Point>
            get() = bendPoints.toTypedArray()
    }

    /**
     * Branch keeps its own stepsByKey, separate from the workflow's. Its equality ignores the
     * computed values, and duplicate step names resolve to the later step.
     */
    @Serializable
    @SerialName("Branch")
    public data class Branch public constructor(
        public val name: String,
        public override val label: String = orDefault(labelify(name), ""),
        public val icon: String? = null,
        public val steps: List<Step> = emptyList()
    ) : ModelObject(), Labeled {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /** The steps indexed by their name. */
        @Transient
        private val stepsByKey: Map<String, Step> = steps.associateBy { it.name }
    }
}
