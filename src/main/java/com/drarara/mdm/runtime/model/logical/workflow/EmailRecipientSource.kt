package com.drarara.mdm.runtime.model.logical.workflow

/**
 * Only semQLExpression or role applies per sourceType, and WORKFLOW_ADMINS uses neither. Nullness
 * is not checked here.
 */
class EmailRecipientSource(
		val name: String,
		val sourceType: EmailRecipientSourceType,
		/**
		 * specialized for [sourceType] [EmailRecipientSourceType.SEMQL_EMAILS]
		 * and [EmailRecipientSourceType.SEMQL_USERNAMES]
		 * Defines the SEMQL expression used to define the recipient list.
		 */
		val semQLExpression: String?,
		/**
		 * specialized for [sourceType] [EmailRecipientSourceType.USERS_FROM_ROLE]
		 * Defines the role associated to this recipient source.
		 */
		val role: String?
)
