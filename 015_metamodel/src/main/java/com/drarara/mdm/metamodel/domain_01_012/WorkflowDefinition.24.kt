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

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String
) : VersionedModelObject(), Labeled {
    /**
     * Kept out of serialization and out of equals/hashCode, since it lives outside the primary
     * constructor. It is empty again after decoding.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Serializable
    @SerialName("ParallelBlockTransition")
    data class ParallelBlockTransition(
        override val toStep: ModelObjectRef<@Contextual Any>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "outgoing".orDefault("")
    ) : Transition() {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Nothing {
            error("Not implemented")
        }

        override fun _externalConstraints(): Nothing {
            error("Not implemented")
        }

        override fun _fieldsMetadata(): Nothing {
            error("Not implemented")
        }

        override fun _externalComputedValues(): Nothing {
            error("Not implemented")
        }

        override fun _transientId(): Nothing {
            error("Not implemented")
        }

        override fun _uiComponent(location: String): Nothing {
            error("Not implemented")
        }

        override fun _type() = "WorkflowDefinition.ParallelBlockTransition"

        // copy() rebuilds only constructor properties and resets the @Transient fields to empty,
        // so every copy reassigns both. The new object shares the same Set and Map instances
        // rather than copies of them.
        override fun _clone(): ParallelBlockTransition {
            return this.copy().also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        override fun withToStep(toStep: ModelObjectRef<Any>): ParallelBlockTransition {
            return this.copy(toStep = toStep).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        override fun withLabelDistance(labelDistance: Double): ParallelBlockTransition {
            return this.copy(labelDistance = labelDistance).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        override fun withLabelOffset(labelOffset: Double): ParallelBlockTransition {
            return this.copy(labelOffset = labelOffset).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        fun withName(name: String): ParallelBlockTransition {
            // Only the name is trimmed, so "  outgoing " is stored as "outgoing". Every other
            // with-method stores its argument unchanged.
            return this.copy(name = name.trim()).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        override fun withBendPoints(bendPoints: List<Point>): ParallelBlockTransition {
            return this.copy(bendPoints = bendPoints).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        override fun withBendPointsArray(bendPoints: Array<Point>): ParallelBlockTransition {
            // toList() copies the array, so later writes to the caller's array do not reach this
            // transition.
            return this.copy(bendPoints = bendPoints.toList())
                .also {
                    it._externalComputedValues = _externalComputedValues
                    it._internalComputedValues = _internalComputedValues
                }
        }

        override fun getBendPointsArray(): Array<Point> {
            // A fresh array is built on each call, so changes to it leave bendPoints unchanged.
            return bendPoints.toTypedArray()
        }
    }
}
