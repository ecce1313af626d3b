package com.drarara.mdm.metamodel.domain_01_009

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

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String,
    val label: String,
    val steps: List<Step>,
) : VersionedModelObject(), Labeled {

    /**
     * Not serialized. A decoded or copied WorkflowDefinition starts with empty computed values.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Transient
    private val stepsByKey: Map<String, Step> = steps.associateBy { it.name }

    /**
     * Every field has a default, so a transition can be decoded from input that omits any of them.
     */
    @Serializable
    @SerialName("AutomationTransition")
    data class AutomationTransition(
        /** Target step of this transition. */
        val toStep: ModelObjectRef<@Contextual Any>? = null,

        /** Relative position of the transition label along the transition. */
        val labelDistance: Double = 0.5.orDefault(0.0),

        /** Offset of the label from the position given by `labelDistance`. */
        val labelOffset: Double = 0.0,

        /** Points used to shape the transition in the workflow diagram. */
        val bendPoints: List<Point> = emptyList(),

        val name: String = "outgoing".orDefault(""),

        val label: String? = name.labelify().orDefault(""),

        ) : Transition(), Labeled {

        // Not serialized; the with* methods carry them over to the copy.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * copy() passes only constructor properties, so body fields would come back empty. apply
         * restores the computed values from the original.
         */
        override fun withLabelDistance(labelDistance: Double): AutomationTransition {
            return copy(labelDistance = labelDistance).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }
        }

        override fun withLabelOffset(labelOffset: Double): AutomationTransition {
            return copy(labelOffset = labelOffset).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }
        }

        /**
         * Only the name changes here. The label is not recomputed from it, because copy keeps the
         * existing label.
         */
        fun withName(name: String): AutomationTransition {
            return copy(name = name.trim()).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }
        }

        fun withLabel(label: String): AutomationTransition {
            return copy(label = label.trim()).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }
        }

        override fun withBendPoints(bendPoints: List<Point>): AutomationTransition {
            return copy(bendPoints = bendPoints).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }
        }

        /**
         * toList copies the array, so later writes to the caller's array do not reach this
         * transition.
         */
        override fun withBendPointsArray(bendPoints: Array<Point>): AutomationTransition {
            return copy(bendPoints = bendPoints.toList()).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }
        }

        /**
         * Returns a new array on each call. Changing it leaves bendPoints as it was.
         */
        override fun getBendPointsArray(): Array<Point> {
            return bendPoints.toTypedArray()
        }
    }

    @Serializable
    @SerialName("Branch")
    data class Branch(
        val name: String,
        val label: String,
        val icon: String?,
        val steps: List<Step>,
    ) : ModelObject(), Labeled {

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * Same lookup as the workflow's own: a duplicate name keeps the last step, and only this
         * branch's direct steps are indexed.
         */
        @Transient
        private val stepsByKey: Map<String, Step> = steps.associateBy { it.name }
    }
}
