package com.drarara.datahub.runtime.workflow.service.management

import com.drarara.datahub.runtime.workflow.service.management.command.AssignCommand
import com.drarara.datahub.runtime.workflow.service.management.command.ClaimCommand
import com.drarara.datahub.runtime.workflow.service.management.command.CompleteCommand
import com.drarara.datahub.runtime.workflow.service.management.command.RefreshCandidatesCommand
import com.drarara.datahub.runtime.workflow.service.management.command.ReleaseCommand
import com.drarara.datahub.runtime.workflow.service.management.command.StartCommand

/**
 * Moves user tasks through their life cycle: a candidate claims (or an administrator assigns) a
 * task, the assignee starts and completes or releases it.
 */
interface UserTaskApplicationService {

    fun claim(command: ClaimCommand)

    fun assign(command: AssignCommand)

    fun release(command: ReleaseCommand)

    fun refreshCandidates(command: RefreshCandidatesCommand)

    fun start(command: StartCommand)

    fun complete(command: CompleteCommand)
}
