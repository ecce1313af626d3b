/*
 * Start request carrying only the task id, data location and application, without a comment or
 * assignee.
 */
package com.drarara.mdm.dataui.services.legacyworkflow.command

import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName

data class StartLegacyWorkflowTaskCommand(val legacyWorkflowTaskId: Long, val dataLocationName: DataLocationName, val applicationName: ApplicationName)
