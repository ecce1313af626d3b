/*
 * Names the workflow instance to kill within its data location.
 */
package com.drarara.datahub.runtime.workflow.service.management.command

import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId

data class KillWorkflowInstanceCommand(val dataLocationName: String, val workflowInstanceId: WorkflowInstanceId)
