/*
 * Names a step instance to retry together with the workflow instance it belongs to, both within
 * one data location.
 */
package com.drarara.datahub.runtime.workflow.service.management.command

import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId

data class RetryStepInstanceCommand(val dataLocationName: String, val workflowInstanceId: WorkflowInstanceId, val stepInstanceId: StepInstanceId)
