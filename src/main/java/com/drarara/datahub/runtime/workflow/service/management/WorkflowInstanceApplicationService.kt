/*
 * Declares the commands that change workflow instances: three ways to start, which return the ids
 * of what they create, plus kill and retry.
 */
package com.drarara.datahub.runtime.workflow.service.management

import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId
import com.drarara.datahub.runtime.workflow.service.management.command.KillWorkflowInstanceCommand
import com.drarara.datahub.runtime.workflow.service.management.command.RetryStepInstanceCommand
import com.drarara.datahub.runtime.workflow.service.management.command.StartWorkflowFromNothingCommand
import com.drarara.datahub.runtime.workflow.service.management.command.StartWorkflowFromParentCommand
import com.drarara.datahub.runtime.workflow.service.management.command.StartWorkflowsFromSelectionCommand

/**
 * Starts, kills and retries workflow instances.
 */
interface WorkflowInstanceApplicationService {

    fun startFromNothing(command: StartWorkflowFromNothingCommand): WorkflowInstanceId

    /**
     * Returns a collection of ids rather than one, since one command may start several instances.
     */
    fun startFromSelection(command: StartWorkflowsFromSelectionCommand): Collection<WorkflowInstanceId>

    fun startFromParent(command: StartWorkflowFromParentCommand): WorkflowInstanceId

    fun killWorkflowInstance(command: KillWorkflowInstanceCommand)

    /**
     * Acts on one step instance, which the command names together with its workflow instance.
     */
    fun retryStepInstance(command: RetryStepInstanceCommand)
}
