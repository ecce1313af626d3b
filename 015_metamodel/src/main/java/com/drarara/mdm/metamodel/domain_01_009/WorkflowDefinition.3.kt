package com.drarara.mdm.metamodel.domain_01_009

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

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition
    /**
     * The label default reads name, so name must stay declared before label. The default applies
     * only when label is omitted at construction.
     */
    constructor(
        override val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        val workflowAdminRole: ModelObjectRef<Any>? = null,
        val rootEntities: List<ModelObjectRef<Any>> = emptyList(),
        val steps: List<Step> = emptyList(),
        val generalProperties: GeneralProperties = GeneralProperties(),
        val retentionPolicy: RetentionPolicy = RetentionPolicy(),
        @SerialName("x-spec-version")
        override val version: Version = Version(),
    ) : VersionedModelObject(),
        Labeled {
    // Being @Transient, this is left out of serialization, so a decoded definition starts with no
    // computed values. Because it is declared outside the constructor, data-class equals and
    // hashCode ignore it.
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // -----------------------------------------------------------
    // Automation
    // -----------------------------------------------------------

    /** An automated task of the workflow, such as an integration job or an e-mail notification. */
    @Serializable
    @SerialName("Automation")
    data class Automation
        constructor(
            override val name: String = "",
            override val label: String = name.labelify().orDefault(""),
            override val icon: String? = null,
            override val position: Point = Point(),
            val type: AutomationType? = null,
            val integrationJob: ModelObjectRef<Any>? = null,
            val submitUserExpression: String? = null,
            val application: ModelObjectRef<Any>? = null,
            val replyTo: String? = null,
            val senderName: String? = null,
            val to: List<EmailRecipientSource> = emptyList(),
            val recipientMaxCount: Int = 1000.orDefault(0),
            val customParameters: List<EmailCustomParameter> = emptyList(),
            val subject: String? = null,
            val contentType: EmailContentType =
                EmailContentType.HTML_PREFORMATTED.orDefault(EmailContentType.values().first()),
            val body: String? = null,
            val failOnError: Boolean = true.orDefault(false),
            val transition: AutomationTransition = AutomationTransition(),
        ) : Task(),
            Labeled {
        // As in the outer class, this is excluded from serialization and from data-class equality.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /** Recipient sources indexed by name. */
        @Transient
        private val toByKey: Map<String, EmailRecipientSource> = to.associateBy { it.name }

        /** Custom parameters indexed by name. */
        @Transient
        private val customParametersByKey: Map<String, EmailCustomParameter> =
            customParameters.associateBy { it.name }

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type(): String = "WorkflowDefinition.Automation"

        // The copies keep the computed values of this instance.
        override fun _clone(): Automation =
            copy().apply {
                // copy() carries only constructor properties, so without these two assignments the
                // clone would start with the empty computed-value defaults. The existing set and
                // map are shared by reference, not duplicated.
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        // The label is copied unchanged and not rederived from the new name, since its default
        // only applies at construction. The name is trimmed, so " Approve " becomes "Approve".
        override fun withName(name: String): Automation =
            copy(name = name.trim()).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        // The name is left as it was; only the trimmed label changes.
        override fun withLabel(label: String): Automation =
            copy(label = label.trim()).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        // Trimming a blank icon such as "  " gives an empty string, not null.
        override fun withIcon(icon: String): Automation =
            copy(icon = icon.trim()).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }
    }
}
