/*
 * Declares three history lookups: by user task id, by branch name under a parent step instance,
 * and by workflow instance id. Each one also takes a data location name and a locale, and returns
 * the entries together with user details.
 */
package com.drarara.mdm.dataui.services.workflow.history

import com.drarara.mdm.core.domain.DataLocationName
import java.util.Locale

interface WorkflowHistoryApplicationService {

	fun historyOfUserTaskId( userTaskId: Long,
							 dataLocationName: DataLocationName,
							 locale: Locale ): HistoryWithUserInfo
	fun historyOfParallelBranch( parentStepInstanceId: Long,
								  branchName: String,
								  dataLocationName: DataLocationName,
								  locale: Locale ): HistoryWithUserInfo
	fun historyOfWorkflowInstance( workflowInstanceId: Long,
								   dataLocationName: DataLocationName,
								   locale: Locale ): HistoryWithUserInfo
}
