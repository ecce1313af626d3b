package com.drarara.mdm.dataui.services.workflow.usertask

import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.dataui.services.workflow.WorkflowInstanceDetails

import java.util.Locale

/**
 * Read-only information about a user task and the workflow instance it belongs to.
 */
interface UserTaskInformationApplicationService {

    fun userTaskInformationOfUserTaskId(dataLocationName: DataLocationName, userTaskId: Long): UserTaskInformation

    fun workflowInstanceDetailsOfUserTaskId(dataLocationName: DataLocationName, userTaskId: Long, locale: Locale): WorkflowInstanceDetails
}
