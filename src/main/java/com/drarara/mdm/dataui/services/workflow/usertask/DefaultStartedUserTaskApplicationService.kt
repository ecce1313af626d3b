package com.drarara.mdm.dataui.services.workflow.usertask

import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import com.drarara.datahub.runtime.workflow.service.management.UserTaskApplicationService
import com.drarara.datahub.runtime.workflow.service.management.UserTaskNotFoundException
import com.drarara.datahub.runtime.workflow.service.management.UserTaskQueryService
import com.drarara.datahub.runtime.workflow.service.management.command.CompleteCommand
import com.drarara.datahub.runtime.workflow.service.management.command.ReleaseCommand
import com.drarara.datahub.runtime.workflow.service.management.data.UserTaskData
import com.drarara.datahub.runtime.workflow.service.management.data.UserTaskStatus
import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceId
import com.drarara.mdm.dataui.domain.usertask.UserTaskStepperInstance
import com.drarara.mdm.dataui.domain.usertask.UserTaskStepperInstanceRepository
import com.drarara.mdm.dataui.infra.tx.DataLocationAndRepositoryTransactionTemplate
import com.drarara.mdm.dataui.services.workflow.usertask.StartedUserTaskApplicationService.UnavailableTaskException
import com.drarara.mdm.dataui.services.workflow.usertask.command.CompletionParams
import com.drarara.mdm.infra.locale.LocaleContextHolder
import com.drarara.mdm.infra.security.SecurityContextHolder
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider

import java.util.UUID

import org.springframework.transaction.PlatformTransactionManager

/**
 * Serves only user tasks the current user has started. Every public method reads and validates the
 * task first and then runs its action, all inside one transaction over both the data location and
 * the repository transaction managers.
 */
class DefaultStartedUserTaskApplicationService(
        private val userTaskApplicationService: UserTaskApplicationService,
        private val userTaskQueryService: UserTaskQueryService,
        private val userTaskStepperInstanceRepository: UserTaskStepperInstanceRepository,
        private val applicationModelProvider: ApplicationModelProvider,
        private val repositoryTransactionManager: PlatformTransactionManager,
        private val dataLocationTransactionManagerProvider: DataLocationTransactionManagerProvider
) : StartedUserTaskApplicationService {
    /**
     * Retrieves a single user task of the data location with name [dataLocationName].
     *
     * @param dataLocationName The name of the data location containing the application definition.
     * @param applicationName The name of the application in the DSL model
     * @param taskId The identifier of the user task to retrieve.
     * @return A [StartedUserTask] object representing the retrieved user task.
     * @throws UnavailableTaskException if the task cannot be found for the given parameters.
     */
    override fun getUserTask(
            dataLocationName: DataLocationName,
            applicationName: ApplicationName,
            taskId: Long
    ): StartedUserTask = withUserTaskData(dataLocationName, taskId) { userTaskData ->
        userTaskData.toStartedUserTask()
    }

    /**
     * Determines whether a user task can be released for a given user to be reassigned to another user.
     *
     * @param dataLocationName The name of the data location containing the application definition.
     * @param applicationName The name of the application in the DSL model.
     * @param taskId The identifier of the user task to be released.
     * @return `true` if the user task can be released for the given name, `false` otherwise.
     * @throws UnavailableTaskException if the task cannot be found for the given parameters.
     */
    override fun canRelease(
            dataLocationName: DataLocationName,
            applicationName: ApplicationName,
            taskId: Long
    ): Boolean = withUserTaskData(dataLocationName, taskId) { userTaskData ->
        applicationModelProvider.getApplicationModel(dataLocationName, applicationName)
                .findWorkflowUserTaskDefinition(
                        userTaskData.workflowInfoData.workflowName,
                        userTaskData.stepName
                )
                .assigneeCanReleaseTask
    }

    /**
     * Releases the user task assigned to the current user so it can be reassigned to another user.
     *
     * @param dataLocationName The name of the data location containing the application definition.
     * @param applicationName The name of the application in the DSL model.
     * @param taskId The identifier of the user task to release.
     * @throws UnavailableTaskException if the task cannot be found for the given parameters.
     */
    override fun release(
            dataLocationName: DataLocationName,
            applicationName: ApplicationName,
            taskId: Long
    ) = withUserTaskData(dataLocationName, taskId) {
        // Validation has already passed, so the engine only receives release requests for a
        // STARTED task held by the current user or by no one.
        userTaskApplicationService.release(
                ReleaseCommand(
                        dataLocationName.nameString(),
                        StepInstanceId(taskId)
                )
        )
    }

    /**
     * Completes the user task assigned to the current user.
     *
     * The parameter included in [CompletionParams] are optional. If passed, they can override
     * properties specific to the next instance of the user task, if any.
     *
     * @param dataLocationName The name of the data location containing the application definition.
     * @param applicationName The name of the application in the DSL model.
     * @param taskId The identifier of the user task to complete.
     * @param transition The name of the transition taken.
     * @param params [CompletionParams] Optional parameters to override properties of the next user task.
     * @throws UnavailableTaskException if the task cannot be found for the given parameters.
     */
    override fun complete(
            dataLocationName: DataLocationName,
            applicationName: ApplicationName,
            taskId: Long,
            transition: String,
            params: CompletionParams
    ) = withUserTaskData(dataLocationName, taskId) {
        // Completion goes through the same validation as release, so a task that is not STARTED is
        // rejected here and never reaches the engine.
        userTaskApplicationService.complete(
                with(params) {
                    // Every optional field of params is passed through unchanged. Priority is sent
                    // as its enum constant name, or null when no priority is given.
                    CompleteCommand(
                            dataLocationName = dataLocationName.nameString(),
                            stepInstanceId = StepInstanceId(taskId),
                            transition = transition,
                            description = description,
                            priority = priority?.name,
                            dueDate = dueDate,
                            comment = comment,
                            attachments = attachments,
                            nextTaskAssignee = nextTaskAssignee
                    )
                }
        )
    }

    /**
     * Retrieves the stepper instance associated with a user task.
     *
     * @param dataLocationName The name of the data location containing the application definition.
     * @param applicationName The name of the application in the DSL model.
     * @param taskId The identifier of the user task.
     * @return A [UserTaskStepperInstance] object representing the stepper instance.
     * @throws UnavailableTaskException if the task cannot be found for the given parameters.
     */
    override fun getStepperInstance(
            dataLocationName: DataLocationName,
            applicationName: ApplicationName,
            taskId: Long
    ): UserTaskStepperInstance = withUserTaskData(dataLocationName, taskId) { userTaskData ->
        val userTaskDefinition = applicationModelProvider
                .getApplicationModel(dataLocationName, applicationName)
                .findWorkflowUserTaskDefinition(
                        userTaskData.workflowInfoData.workflowName,
                        userTaskData.stepName
                )

        // A null interaction component reference throws NullPointerException. The componentId must
        // parse as a UUID, otherwise UUID.fromString throws IllegalArgumentException.
        userTaskData.interactionComponentRefData!!
                .componentId
                .let { StepperInstanceId.create(UUID.fromString(it)) }
                .let { userTaskStepperInstanceRepository.retrieveStepperInstance(it, userTaskDefinition) }
    }

    /**
     * Maps engine task data to the caller-facing view. It fails rather than returning a partial
     * object when the component type is missing or unknown.
     */
    private fun UserTaskData.toStartedUserTask(): StartedUserTask {
        val workflowInstanceId = workflowInfoData.workflowInstanceId.id
        val workflowName = workflowInfoData.workflowName
        val workflowLabel = workflowInfoData.workflowLabel
        val stepName = stepName
        val stepLabel = stepLabel
        // The component type is required because StartedUserTask needs an
        // InteractionComponentType.
        val componentType = interactionComponentRefData?.componentType
                ?: throw IllegalStateException("Missing interactionComponentType")
        // valueOf needs an exact constant name, so any other string throws
        // IllegalArgumentException.
        val interactionComponentType = StartedUserTask.InteractionComponentType.valueOf(componentType)
        // This is null when the task has no branch info.
        val branchLabel = branchInfoData?.branchLabel

        return StartedUserTask(
                workflowInstanceId,
                workflowName,
                workflowLabel,
                stepName,
                stepLabel,
                interactionComponentType,
                branchLabel
        )
    }

    /**
     * The read, the validation and func all share one transaction, so func sees the same state
     * that was validated. requireNotNull turns a null result from execute into
     * IllegalArgumentException, so func must not return null.
     */
    private fun <R> withUserTaskData(
            dataLocationName: DataLocationName,
            taskId: Long,
            func: (UserTaskData) -> R
    ): R = try {
        requireNotNull(
                DataLocationAndRepositoryTransactionTemplate(
                        dataLocationTransactionManagerProvider.getTransactionManager(dataLocationName),
                        repositoryTransactionManager)
                        .execute { _, _ ->
                            val userTaskData = getValidatedUserTaskData(dataLocationName, taskId)
                            // Runs only when getValidatedUserTaskData returned without throwing.
                            func(userTaskData)
                        }
        )
    } catch (e: UserTaskNotFoundException) {
        // Any UserTaskNotFoundException raised inside the transaction, including one from func, is
        // reported as NotFound for the caller's taskId.
        throw UnavailableTaskException.NotFound(taskId)
    }

    /**
     * validate runs before the data is returned, so an unavailable task throws before any caller
     * action. Labels are resolved in the locale from LocaleContextHolder.
     */
    private fun getValidatedUserTaskData(dataLocationName: DataLocationName, taskId: Long): UserTaskData =
            userTaskQueryService.userTaskDataOfId(
                    StepInstanceId(taskId.toBigInteger()),
                    dataLocationName.nameString(),
                    LocaleContextHolder.getLocale()
            )
                    .also { validate(it, taskId) }

    // Only a task started by the current user (or not assigned to anyone else) is available.
    private fun validate(userTaskData: UserTaskData, taskId: Long) {
        // The assignee check comes before the status check, so another user's task is reported as
        // AssignedToAnotherUser whatever its status. A null assignee passes this check.
        if (userTaskData.assignee != null && userTaskData.assignee != SecurityContextHolder.getUserName()) {
            throw UnavailableTaskException.AssignedToAnotherUser(taskId)
        }

        // Only STARTED passes. Every other status throws its own UnavailableTaskException subtype.
        when (userTaskData.status) {
            UserTaskStatus.UNASSIGNED -> throw UnavailableTaskException.NotAssigned(taskId)
            UserTaskStatus.ASSIGNED -> throw UnavailableTaskException.NotStarted(taskId)
            UserTaskStatus.COMPLETED -> throw UnavailableTaskException.AlreadyCompleted(taskId)
            UserTaskStatus.KILLED -> throw UnavailableTaskException.Killed(taskId)
            UserTaskStatus.STARTED -> {
            }
        }
    }
}
