/*
 * Contract for fetching one workflow instance's details by numeric id, within a data location and
 * a locale.
 */
package com.drarara.mdm.dataui.services.workflow

import com.drarara.mdm.core.domain.DataLocationName

import java.util.Locale

interface WorkflowInformationApplicationService {
	fun workflowInstanceDetailsOfWorkflowInstanceId(
		dataLocationName: DataLocationName,
		workflowInstanceId: Long,
		locale: Locale
	): WorkflowInstanceDetails
}
