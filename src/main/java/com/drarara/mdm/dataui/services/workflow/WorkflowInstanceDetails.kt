/*
 * Immutable details of one workflow instance. End and due dates default to null, so callers may
 * leave them out when they are absent.
 */
package com.drarara.mdm.dataui.services.workflow

import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowExtendedStatus

import java.util.Date

data class WorkflowInstanceDetails(
	val name: String,
	val label: String,
	val initiator: String,
	val description: String,
	val startDate: Date,
	val endDate: Date? = null,
	val dueDate: Date? = null,
	val priority: WorkflowPriority,
	val status: WorkflowExtendedStatus
)
