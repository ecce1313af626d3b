package com.drarara.mdm.metamodel.domain_01_011

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    val name: String,
    override val label: String,
    val steps: List<Step>
) : VersionedModelObject(), Labeled {

    /**
     * Transient fields are never serialized; after decoding they start out empty.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // Steps indexed by their name
    @Transient
    private val stepsByKey: Map<String, Step> = steps.associateBy { it.name }

    @Serializable
    @SerialName("Branch")
    class Branch(
        val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        val icon: String? = null,
        val steps: List<Step> = emptyList()
    ) : ModelObject(), Labeled {

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Steps indexed by their name
        @Transient
        private val stepsByKey: Map<String, Step> = steps.associateBy { it.name }

        /**
         * Hash and equality use only name, label, icon and steps, so the transient computed values
         * never affect them; keep both methods in step.
         */
        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + label.hashCode()
            result = 31 * result + (icon?.hashCode() ?: 0)
            result = 31 * result + steps.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Branch) return false
            if (name != other.name) return false
            if (label != other.label) return false
            if (icon != other.icon) return false
            if (steps != other.steps) return false
            return true
        }

    }

    @Serializable
    @SerialName("BranchEndEvent")
    data class BranchEndEvent(
        override val name: String = "",
        override val position: Point = Point()
    ) : Step() {

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * These members throw IllegalStateException whenever called, so callers must not reach
         * them for this step type.
         */
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        /**
         * Qualified with the outer class name, unlike the serial name "BranchEndEvent".
         */
        override fun _type(): String = "WorkflowDefinition.BranchEndEvent"

        /**
         * copy() carries over only constructor properties, so the transient computed values are
         * reassigned by hand; the clone shares the same set and map instances.
         */
        override fun _clone(): BranchEndEvent =
            copy()
                .also {
                    it._externalComputedValues = _externalComputedValues
                    it._internalComputedValues = _internalComputedValues
                }

        /**
         * The name is trimmed, so " a " and "a" give equal events; computed values are carried
         * over as in _clone.
         */
        override fun withName(name: String) =
            copy(name = name.trim())
                .also {
                    it._externalComputedValues = _externalComputedValues
                    it._internalComputedValues = _internalComputedValues
                }

        override fun withPosition(position: Point) =
            copy(position = position)
                .also {
                    it._externalComputedValues = _externalComputedValues
                    it._internalComputedValues = _internalComputedValues
                }

    }

}
