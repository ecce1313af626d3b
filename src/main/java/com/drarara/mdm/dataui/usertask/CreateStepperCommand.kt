package com.drarara.mdm.dataui.usertask

import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.datahub.dataaccess.RecordID

/**
 * Creates the stepper of a workflow user task on the task's load. The parent record, when given,
 * is the record the new records are attached to through the one-to-many reference expression.
 */
data class CreateStepperCommand(
    val dataLocationName: DataLocationName,
    val applicationName: ApplicationName,
    val loadId: LoadId,
    val workflowName: String,
    val userTaskName: String,
    val parentRecordId: RecordID? = null,
    val parentEntityName: EntityName? = null,
    val parentOneToManyRefExpression: String? = null
)
