/*
 * Same five fields as the assign command, in its own type; data class equality compares all five
 * values.
 */
package com.drarara.mdm.dataui.services.legacyworkflow.command

import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName

data class ReassignLegacyWorkflowTaskCommand(val legacyWorkflowTaskId: Long, val dataLocationName: DataLocationName, val applicationName: ApplicationName, val comment: String, val assignee: String)
