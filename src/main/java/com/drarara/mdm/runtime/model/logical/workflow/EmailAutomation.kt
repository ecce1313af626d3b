package com.drarara.mdm.runtime.model.logical.workflow

/**
 * Email-sending task. Its single outgoing transition is passed to Task as a one-element list.
 * Nullable fields may stay unset.
 */
class EmailAutomation(
		name: String,
		workflowName: String,
		outgoingTransition: Step.Transition,
		iconUri: String?,
		val applicationName: String?,
		val replyTo: String?,
		val senderName: String?,
		val to: Collection<EmailRecipientSource>, // 'To' Email field
		val recipientMaxCount: Int, // Limit on how many emails are used when power user configure To
		val customParameters: List<EmailCustomParameter> = emptyList(),
		val subject: String, // Subject Email field. syntax same for String or text parameters
		val contentType: EmailContentType, // Html/Preformatted or HTML/Raw
		val body: String, // Body Email field. syntax same for String or text parameters
		val failOnError: Boolean
) : Task(name, workflowName, listOf(outgoingTransition), iconUri)
