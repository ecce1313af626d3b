package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Represents the definition of a Workflow.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    /**
     * The name of the Workflow.
     */
    override val name: String = "",
) : VersionedModelObject(), Labeled {
    /**
     * Transient fields are left out of serialization, so a decoded instance starts with empty
     * computed values.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * An endEvent of the Workflow.
     */
    @Serializable
    @SerialName("EndEvent")
    data class EndEvent(
        /**
         * The name of the EndEvent.
         */
        override val name: String = "",
        /**
         * The position of the EndEvent.
         */
        override val position: Point = Point(),
    ) : Step() {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Each of these overrides always throws, so callers must not reach them for an EndEvent.
        override fun _constraints(): Nothing {
            throw IllegalStateException("Not implemented")
        }

        override fun _externalConstraints(): Nothing {
            throw IllegalStateException("Not implemented")
        }

        override fun _fieldsMetadata(): Nothing {
            throw IllegalStateException("Not implemented")
        }

        override fun _externalComputedValues(): Nothing {
            throw IllegalStateException("Not implemented")
        }

        override fun _transientId(): Nothing {
            throw IllegalStateException("Not implemented")
        }

        override fun _uiComponent(location: String): Nothing {
            throw IllegalStateException("Not implemented")
        }

        override fun _type(): String = "WorkflowDefinition.EndEvent"

        override fun _clone(): EndEvent {
            // A data class copy() only carries constructor properties, so the computed values held
            // in body fields are copied over by hand; without this the clone would start with
            // empty sets.
            val event = copy()
            event._externalComputedValues = _externalComputedValues
            event._internalComputedValues = _internalComputedValues
            return event
        }

        override fun withName(name: String): EndEvent {
            // The name is trimmed before copying, so "  End " becomes "End"; the computed values
            // are carried over as in _clone.
            val event = copy(name = name.trim())
            event._externalComputedValues = _externalComputedValues
            event._internalComputedValues = _internalComputedValues
            return event
        }

        /**
         * Fluent setter of position.
         * @param position the new value.
         */
        override fun withPosition(position: Point): EndEvent {
            // The position is taken as given, with no trimming or checks, and the computed values
            // are carried over as in _clone.
            val event = copy(position = position)
            event._externalComputedValues = _externalComputedValues
            event._internalComputedValues = _internalComputedValues
            return event
        }
    }
}
