package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial names "WorkflowDefinition" and "Automation" are the type tags written to serialized
 * models, so renaming or moving either class leaves stored data readable, but changing a tag
 * breaks it. The label default is computed from name only when the object is built. So copy(name =
 * ...) keeps the old label, and a serialized model without a label gets one derived from its name
 * when decoded. As a data class, equals, hashCode and copy cover only name and label. State
 * inherited from VersionedModelObject is ignored by equality and is not carried over by copy
 * unless the base class handles it.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    /**
     * Technical name of this object.
     */
    val name: String,
    override val label: String = name.labelify().orDefault(""),
) : VersionedModelObject(), Labeled {

    /**
     * Automated actions
     *
     * These are steps that perform a system action, from a shared predefined list of known actions
     */
    @Serializable
    @SerialName("Automation")
    data class Automation(
        override val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        override val icon: String? = null,
        override val position: Point = Point(),
        /**
         * The kind of automation this step performs.
         */
        val type: AutomationType? = null,
        /**
         * Root entity targeted by the automation.
         */
        val rootEntity: ModelObjectRef<Entity>? = null,
        /**
         * Condition selecting the records to delete.
         */
        val conditionForDeletion: String? = null,
        /**
         * Kind of deletion performed; soft delete by default.
         */
        val deleteType: DeleteType = DeleteType.SOFT_DELETE.orDefault(DeleteType.values().first()),
        /**
         * An expression for filling in the Author of the deletion.
         */
        val deleteAuthorExpression: String? = null,
        /**
         * The Integration Job to run.
         */
        val integrationJob: ModelObjectRef<IntegrationJob<*>>? = null,
        /**
         * Expression giving the user that submits the job.
         */
        val submitUserExpression: String? = null,
        /**
         * Application used by the automation.
         */
        val application: ModelObjectRef<Application>? = null,
        /**
         * Reply To
         * The e-mail address to which MDM will redirect responses to this message.
         */
        val replyTo: String? = null,
        /**
         * Sender Name
         * The name used for this message.
         */
        val senderName: String? = null,
        /**
         * Recipients
         * The recipients of this e-mail.
         */
        val to: List<EmailRecipientSource> = emptyList(),
        /**
         * Maximum Number of Recipients
         * The maximum number of recipients in the To attribute.
         */
        val recipientMaxCount: Int = 1000.orDefault(0),
        /**
         * Custom Parameter Evaluation
         * The custom parameters sent to the e-mail subject and body.
         */
        val customParameters: List<EmailCustomParameter>  = listOf(),
        /**
         * The e-mail subject.
         */
        val subject: String? = null,
        /**
         * The content type of the e-mail body.
         */
        val contentType: EmailContentType = EmailContentType.HTML_PREFORMATTED.orDefault(EmailContentType.values().first()),
        /**
         * The content of the e-mail body.
         */
        val body: String? = null,
        /**
         * Fail On Error
         * Whether the step fails when an error occurs.
         */
        val failOnError: Boolean = true.orDefault(false),
        /**
         * Workflow Metadata Changes
         * The workflow metadata changes to be performed.
         */
        val workflowMetadataChanges: List<WorkflowMetadataChange>  = listOf(),
        override val transition: AutomationTransition = AutomationTransition(),
    ): Task()

}
