package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The definition of a Workflow Process.
 * @property name name of the Workflow.
 * @property label label to describe the Workflow.
 * @property fields Fields of the workflow
 * @property steps list of steps included in the workflow.
 * @property transitions list of transitions that allow navigation from a step to another.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    @EditionVisible
    override val name: String = "",
    @EditionVisible
    override val label: String = labelify(name).orDefault(""),
    @EditionVisible
    val fields: List<Field> = emptyList(),
    @EditionVisible
    val steps: List<Step> = emptyList(),
    @EditionVisible
    val transitions: List<Transition> = emptyList()
) : VersionedModelObject(),Labeled {

    /**
     * A workflow task configured entirely through its constructor properties. Every with... method
     * returns a new instance and leaves this one unchanged. copy() only carries constructor
     * properties, so each method reassigns both computed-value fields from this object; without
     * that step the copy would lose them.
     */
    @Serializable
    @SerialName("Automation")
    data class Automation(
        @EditionVisible
        override val name: String = "",
        @EditionVisible
        override val label: String = labelify(name).orDefault(""),
        override val icon: String? = null,
        override val position: Point = Point(),
        @EditionVisible
        val type: AutomationType? = null,
        @EditionVisible
        val rootEntity: ModelObjectRef<DataAuthoringRootEntityDefinition>? = null,
        @EditionVisible
        @EditionExpression
        val conditionForDeletion: String? = null,
        @EditionVisible
        val deleteType: DeleteType = DeleteType.SOFT_DELETE.orDefault(DeleteType.values().first()),
        @EditionVisible
        @EditionExpression
        val deleteAuthorExpression: String? = null,
        @EditionVisible
        val integrationJob: ModelObjectRef<Any>? = null,
        @EditionVisible
        @EditionExpression
        val submitUserExpression: String? = null,
        @EditionVisible
        val application: ModelObjectRef<Any>? = null,
        @EditionVisible
        @EditionExpression
        val replyTo: String? = null,
        @EditionVisible
        @EditionExpression
        val senderName: String? = null,
        @EditionVisible
        @EditionNested(min = 1)
        val to: List<EmailRecipientSource> = emptyList(),
        @EditionVisible
        val recipientMaxCount: Int = 1000.orDefault(0),
        @EditionVisible
        val customParameters: List<EmailCustomParameter> = emptyList(),
        @EditionVisible
        @EditionExpression
        val subject: String? = null,
        @EditionVisible
        val contentType: EmailContentType = EmailContentType.HTML_PREFORMATTED.orDefault(EmailContentType.values().first()),
        @EditionVisible
        @EditionExpression(untrimmable = true, editor = ExpressionEditor.TEXT)
        val body: String? = null,
        @EditionVisible
        val failOnError: Boolean = true.orDefault(false),

        @EditionVisible
        @EditionNested
        val workflowMetadataChanges: List<WorkflowMetadataChange> = emptyList(),
        @EditionVisible
        @EditionOption(
            dynamic = true,
            depends = ["application"]
        )
        val databaseProcedureName : String? = null,
        @EditionVisible
        val databaseProcedureArguments : List<DatabaseProcedureArgument> = emptyList(),
        @EditionVisible
        @EditionInline
        val transition: AutomationTransition = AutomationTransition()
    ) : Task() {
        // Type tag for this nested class; it is not the same string as the serial name
        // "Automation".
        override fun _type() = "WorkflowDefinition.Automation"

        // Each copy keeps the computed values of the original object.
        override fun _clone(): Automation = copy().apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }
        // Label defaults from the name only at construction, so copy keeps the old label here and
        // renaming never relabels. The name is trimmed before it is stored.
        override fun withName(name: String): Automation = copy(name = name.trim()).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }
        // The label is trimmed, but unlike the default it is not derived from the name.
        override fun withLabel(label: String): Automation = copy(label = label.trim()).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }
        // The icon is trimmed; a non-null argument is required, so this method cannot clear the
        // icon back to null.
        override fun withIcon(icon: String): Automation = copy(icon = icon.trim()).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }

        // Setters for references and enums store the argument as given, with no trimming.
        fun withType(type: AutomationType): Automation = copy(type = type).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }
        fun withRootEntity(rootEntity: ModelObjectRef<DataAuthoringRootEntityDefinition>): Automation = copy(rootEntity = rootEntity).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }
        // Returns null when no root entity reference is set; otherwise it reads the reference's
        // value.
        fun getRootEntityValueOrNull(): DataAuthoringRootEntityDefinition? = rootEntity?.value
        // Expression values are stored untrimmed, so surrounding whitespace in an expression is
        // kept.
        fun withConditionForDeletion(conditionForDeletion: String): Automation = copy(conditionForDeletion = conditionForDeletion).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }
        fun withDeleteType(deleteType: DeleteType): Automation = copy(deleteType = deleteType).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }
        fun withDeleteAuthorExpression(deleteAuthorExpression: String): Automation = copy(deleteAuthorExpression = deleteAuthorExpression).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }

        fun withIntegrationJob(integrationJob: ModelObjectRef<Any>): Automation = copy(integrationJob = integrationJob).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }
        // Returns null when no integration job reference is set.
        fun getIntegrationJobValueOrNull(): Any? = integrationJob?.value
        fun withSubmitUserExpression(submitUserExpression: String): Automation = copy(submitUserExpression = submitUserExpression).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }

        fun withApplication(application: ModelObjectRef<Any>): Automation = copy(application = application).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }
        // Returns null when no application reference is set.
        fun getApplicationValueOrNull(): Any? = application?.value
        // Unlike the expression setters, reply-to and sender name are trimmed, e.g. "  ops  " is
        // stored as "ops".
        fun withReplyTo(replyTo: String): Automation = copy(replyTo = replyTo.trim()).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }
        fun withSenderName(senderName: String): Automation = copy(senderName = senderName.trim()).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }
        fun withTo(to: List<EmailRecipientSource>): Automation = copy(to = to).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }
        // The array is converted to a list, so later writes to the array do not reach this object.
        fun withToArray(to: Array<EmailRecipientSource>): Automation = copy(to = to.toList()).apply { _externalComputedValues = this@Automation._externalComputedValues; _internalComputedValues = this@Automation._internalComputedValues }
        // Each call builds a new array from the list, so writing to it leaves the recipients
        // unchanged.
        fun getToArray() : Array<EmailRecipientSource> = to.toTypedArray()
    }

}
