package com.drarara.mdm.dataui.services.workflow.usertask

import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.dataui.domain.usertask.UserTaskStepperInstance
import com.drarara.mdm.dataui.services.workflow.usertask.command.CompletionParams

/**
 * The user tasks that the current user has started: read them, release them, complete them and
 * reach their stepper. Each call throws an [UnavailableTaskException] when the task is not one the
 * current user has started.
 */
interface StartedUserTaskApplicationService {

    fun getUserTask(dataLocationName: DataLocationName, applicationName: ApplicationName, taskId: Long): StartedUserTask

    /** Whether the task's definition lets its assignee release it. */
    fun canRelease(dataLocationName: DataLocationName, applicationName: ApplicationName, taskId: Long): Boolean

    fun release(dataLocationName: DataLocationName, applicationName: ApplicationName, taskId: Long)

    fun complete(dataLocationName: DataLocationName, applicationName: ApplicationName, taskId: Long, transition: String, params: CompletionParams)

    fun getStepperInstance(dataLocationName: DataLocationName, applicationName: ApplicationName, taskId: Long): UserTaskStepperInstance

    /** Why a task is not available to the current user. */
    sealed class UnavailableTaskException(val taskId: Long, message: String) : RuntimeException(message) {
        class NotFound(taskId: Long) : UnavailableTaskException(taskId, "User task $taskId not found")
        class AssignedToAnotherUser(taskId: Long) : UnavailableTaskException(taskId, "User task $taskId is assigned to another user")
        class NotAssigned(taskId: Long) : UnavailableTaskException(taskId, "User task $taskId is not assigned")
        class NotStarted(taskId: Long) : UnavailableTaskException(taskId, "User task $taskId is not started")
        class AlreadyCompleted(taskId: Long) : UnavailableTaskException(taskId, "User task $taskId is already completed")
        class Killed(taskId: Long) : UnavailableTaskException(taskId, "User task $taskId was killed")
    }
}
