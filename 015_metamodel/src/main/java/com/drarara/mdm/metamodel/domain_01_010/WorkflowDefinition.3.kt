package com.drarara.mdm.metamodel.domain_01_010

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
 * Object representing the organization of a business process.
 */
@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition(
    public override val name: String = "",
    public override val label: String = name.labelify().orDefault(name),
    public val workflowAdminRole: ModelObjectRef<Any>? = null,
    public val rootEntities: List<ModelObjectRef<Any>> = emptyList(),
    /**
     * WorkflowDefinition's steps.
     */
    public val steps: List<Task> = emptyList(),
    public val generalProperties: GeneralProperties = GeneralProperties(),
    public val retentionPolicy: RetentionPolicy = RetentionPolicy(),
    @SerialName("x-spec-version")
    public override val version: Version = Version.values().last(),
) : VersionedModelObject(), Labeled {
    /**
     * Read-only view of a private var, so only this class can replace the set.
     */
    public override val internalComputedValues: Set<ComputedValue.Internal> get() = _internalComputedValues
    /**
     * Read-only view of a private var. Keys are strings, and a map holds at most one external
     * value per key.
     */
    public override val externalComputedValues: Map<String, ComputedValue.External> get() = _externalComputedValues

    /**
     * Excluded from the serialized form, so every decoded instance starts with an empty set.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    /**
     * Excluded from the serialized form, so every decoded instance starts with an empty map.
     */
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Workflow step running an automated action.
     */
    @Serializable
    @SerialName("Automation")
    public class Automation(
        public override val name: String = "",
        public override val label: String = name.labelify().orDefault(""),
        /**
         * Automation's icon.
         */
        public override val icon: String? = null,
        public override val position: Point = Point(),
        /**
         * Automation type.
         */
        public val type: AutomationType? = null,
        public val rootEntity: ModelObjectRef<Any>? = null,
        /**
         * If a value is provided, the specified condition must be verified to delete an entity.
         */
        public val conditionForDeletion: String? = null,
        /**
         * The delete mode.
         */
        public val deleteType: DeleteType = DeleteType.SOFT_DELETE,
        /**
         * The expression to calculate the author of the entity deletion.
         */
        public val deleteAuthorExpression: String? = null,
        /**
         * The job to be executed.
         */
        public val integrationJob: ModelObjectRef<Any>? = null,
        /**
         * The expression to fill the user who started the workflow.
         */
        public val submitUserExpression: String? = null,
        /**
         * The application to be used by the workflow.
         */
        public val application: ModelObjectRef<Any>? = null,
        /**
         * The reply-to of the email.
         */
        public val replyTo: String? = null,
        /**
         * The sender of the email.
         */
        public val senderName: String? = null,
        public val to: List<EmailRecipientSource> = emptyList(),
        /**
         * Maximum number of recipients for an email.
         */
        public val recipientMaxCount: Int = 1000,
        /**
         * Custom parameters of the email.
         */
        public val customParameters: List<EmailCustomParameter> = emptyList(),
        /**
         * The mail subject.
         */
        public val subject: String? = null,
        /**
         * The mail content type.
         */
        public val contentType: EmailContentType = EmailContentType.HTML_PREFORMATTED,
        /**
         * The body of the email.
         */
        public val body: String? = null,
        public val failOnError: Boolean = true,
        public val workflowMetadataChanges: List<WorkflowMetadataChange> = emptyList(),
        public val transition: AutomationTransition = AutomationTransition(),
    ) : Task() {
        // Not serialized, so each decoded Automation starts with an empty set.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        // Not serialized, so each decoded Automation starts with an empty map.
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Built once at construction from the list and never serialized, so decoding rebuilds it.
        // When two recipients share a name, associateBy keeps only the last one.
        @Transient
        private val toByKey = to.associateBy { it.name }
        // Same rule as the recipient index: when parameters share a name, the later entry replaces
        // the earlier one.
        @Transient
        private val customParametersByKey = customParameters.associateBy { it.name }
        // Same rule as the recipient index: when metadata changes share a name, only the last one
        // is kept.
        @Transient
        private val workflowMetadataChangesByKey = workflowMetadataChanges.associateBy { it.name }

    }

}
