package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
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
    override val label: String,
) : VersionedModelObject(), Labeled {
    /**
     * Declared outside the constructor, so this is left out of equals, hashCode, copy and
     * serialization, and a decoded instance starts empty.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    /**
     * Follows the same rules as the internal set: not compared by equals, not serialized, empty
     * after decoding.
     */
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * A missing contentType falls back to the first declared EmailContentType constant, so
     * reordering that enum changes the default.
     */
    @Serializable
    @SerialName("Automation")
    data class Automation(
        override val name: String = "",
        override val label: String = "",
        override val icon: String? = null,
        override val position: Point = Point(),
        val type: AutomationType? = null,
        val integrationJob: ModelObjectRef<@Contextual Any>? = null,
        val submitUserExpression: String? = null,
        val application: ModelObjectRef<@Contextual Any>? = null,
        val replyTo: String? = null,
        val senderName: String? = null,
        val to: List<EmailRecipientSource> = emptyList(),
        val recipientMaxCount: Int = 0,
        val customParameters: List<EmailCustomParameter> = emptyList(),
        val subject: String? = null,
        val contentType: EmailContentType = EmailContentType.values().first(),
        val body: String? = null,
        val failOnError: Boolean = false,
        val transition: AutomationTransition = AutomationTransition(),
    ) : Task()

    /**
     * The label default is computed from the name argument, so passing only a name yields a label
     * derived from it.
     */
    @Serializable
    @SerialName("AutomationTransition")
    data class AutomationTransition(
        override val toStep: ModelObjectRef<@Contextual Any>? = null,

        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "outgoing".orDefault(""),
        override val label: String? = labelify(name).orDefault("")
    ) : Transition(), Labeled {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Returning Nothing means every call throws IllegalStateException.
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

        override fun _type(): String {
            return "WorkflowDefinition.AutomationTransition"
        }

        // The computed values are carried over to the copy.
        override fun _clone(): AutomationTransition = copy().apply {
            // copy() rebuilds only constructor properties, so without these assignments the clone
            // would start with empty computed values.
            _externalComputedValues = this@AutomationTransition._externalComputedValues
            _internalComputedValues = this@AutomationTransition._internalComputedValues
        }

        // Replaces only the target step and keeps the computed values, for the same reason as in
        // _clone.
        override fun withToStep(toStep: ModelObjectRef<Any>): AutomationTransition = copy(toStep = toStep).apply {
            _externalComputedValues = this@AutomationTransition._externalComputedValues
            _internalComputedValues = this@AutomationTransition._internalComputedValues
        }
    }
}
