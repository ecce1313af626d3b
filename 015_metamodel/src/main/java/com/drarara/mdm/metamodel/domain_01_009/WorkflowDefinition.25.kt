package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The label default is taken from the name only when the object is built.
 */
@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition(
    override val name: String = "",
    override val label: String = orDefault(labelify(name), ""),
) : VersionedModelObject(), Labeled {
    /**
     * This is transient, so it is left out of the serialized form and is empty on every decoded
     * instance.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Serializable
    @SerialName("Router")
    public class Router(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = orDefault(labelify(name), ""),
        public val routes: List<Route> = listOf(),
    ) : Step(),
        Labeled

    @Serializable
    @SerialName("StartEvent")
    public data class StartEvent(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String? = orDefault(labelify(name), ""),
        public val initiatorRequiredRole: ModelObjectRef<Any>? = null,
        public val defaultPriority: Priority = orDefault(Priority.NORMAL,Priority.values().first()),
        public val startupContext: StartupContext = StartupContext(),
        public val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
        public val transition: StartEventTransition = StartEventTransition(),
    ) : Step(),
        Labeled {
        /**
         * These fields sit outside the primary constructor, so copy(), equals and hashCode ignore
         * them, and each with-method has to carry them over by hand. Being transient, they start
         * empty after deserialization.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        /**
         * This type name includes the enclosing class, unlike the serial name "StartEvent".
         */
        override fun _type(): String = "WorkflowDefinition.StartEvent"

        // Every copy carries over the computed values, which are not part of the copied properties.
        override fun _clone(): StartEvent = copy().apply {
            // The copy shares the same set and map instances as the original, not duplicates.
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }

        /**
         * Only the name changes. The label default was worked out at construction, so the copy
         * keeps the old label instead of deriving one from the new name.
         */
        override fun withName(name: String): StartEvent = copy(name = name.trim()).apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }

        /**
         * The label is trimmed, so "  Start " becomes "Start"; a null label cannot be set through
         * this method.
         */
        public fun withLabel(label: String): StartEvent = copy(label = label.trim()).apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }

        /**
         * The parameter is non-null, so this cannot reset the role to null; call copy directly for
         * that.
         */
        public fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<Any>): StartEvent =
            copy(initiatorRequiredRole = initiatorRequiredRole).apply {
                _externalComputedValues = this@StartEvent._externalComputedValues
                _internalComputedValues = this@StartEvent._internalComputedValues
            }

        public fun withDefaultPriority(defaultPriority: Priority): StartEvent =
            copy(defaultPriority = defaultPriority).apply {
                _externalComputedValues = this@StartEvent._externalComputedValues
                _internalComputedValues = this@StartEvent._internalComputedValues
            }

        override fun withPosition(position: Point): StartEvent = copy(position = position).apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }

        public fun withStartupContext(startupContext: StartupContext): StartEvent =
            copy(startupContext = startupContext).apply {
                _externalComputedValues = this@StartEvent._externalComputedValues
                _internalComputedValues = this@StartEvent._internalComputedValues
            }

        public fun withStartupParameters(startupParameters: StartupParametersDefinition): StartEvent =
            copy(startupParameters = startupParameters).apply {
                _externalComputedValues = this@StartEvent._externalComputedValues
                _internalComputedValues = this@StartEvent._internalComputedValues
            }

        public fun withTransition(transition: StartEventTransition): StartEvent = copy(transition = transition).apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }
    }

    public companion object
}
