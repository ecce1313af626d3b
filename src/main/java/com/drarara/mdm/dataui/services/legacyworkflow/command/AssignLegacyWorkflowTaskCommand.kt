/*
 * Immutable request bundling a legacy workflow task id, its data location, application, a comment
 * and the assignee.
 */
package com.drarara.mdm.dataui.services.legacyworkflow.command

import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName

data class AssignLegacyWorkflowTaskCommand(val legacyWorkflowTaskId: Long, val dataLocationName: DataLocationName, val applicationName: ApplicationName, val comment: String, val assignee: String)
