/*
 * Release request for a legacy workflow task, holding id, data location, application and comment,
 * with no assignee.
 */
package com.drarara.mdm.dataui.services.legacyworkflow.command

import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName

data class ReleaseLegacyWorkflowTaskCommand(val legacyWorkflowTaskId: Long, val dataLocationName: DataLocationName, val applicationName: ApplicationName, val comment: String)
