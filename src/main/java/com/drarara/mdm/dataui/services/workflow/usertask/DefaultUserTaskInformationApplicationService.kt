/*
 * Reads a user task's workflow information and the details of its workflow instance for one data
 * location. Each public method runs inside a template that combines that data location's
 * transaction manager with the repository transaction manager. Each one looks up the task through
 * userTaskQueryService and maps the result into a view object. The details method then uses the
 * task's workflow instance id to fetch the instance data. Unlike the started-task service, no
 * assignee or status check is made here.
 */
package com.drarara.mdm.dataui.services.workflow.usertask

import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import com.drarara.datahub.runtime.workflow.service.management.UserTaskQueryService
import com.drarara.datahub.runtime.workflow.service.management.WorkflowInstanceQueryService
import com.drarara.datahub.runtime.workflow.service.management.data.UserTaskData
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowInstanceData
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.dataui.infra.tx.DataLocationAndRepositoryTransactionTemplate
import com.drarara.mdm.dataui.services.workflow.WorkflowInstanceDetails
import com.drarara.mdm.dataui.services.workflow.WorkflowPriority
import com.drarara.mdm.infra.locale.LocaleContextHolder
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider

import java.util.Locale

import org.springframework.transaction.PlatformTransactionManager

class DefaultUserTaskInformationApplicationService(
        private val userTaskQueryService: UserTaskQueryService,
        private val workflowInstanceQueryService: WorkflowInstanceQueryService,
        private val repositoryTransactionManager: PlatformTransactionManager,
        private val dataLocationTransactionManagerProvider: DataLocationTransactionManagerProvider
) : UserTaskInformationApplicationService {

    /**
     * Any task can be read whatever its status or assignee, and exceptions from the query service
     * reach the caller unchanged.
     */
    override fun userTaskInformationOfUserTaskId(
            dataLocationName: DataLocationName,
            userTaskId: Long
    ): UserTaskInformation = withTransaction(dataLocationName) {
        getUserTaskData(userTaskId, dataLocationName)
                .toUserTaskInformation()
    }

    override fun workflowInstanceDetailsOfUserTaskId(
            dataLocationName: DataLocationName,
            userTaskId: Long,
            locale: Locale
    ): WorkflowInstanceDetails = withTransaction(dataLocationName) {
        // The task is looked up with the locale from LocaleContextHolder, but the instance data
        // uses the locale passed in, so labels from the two lookups can differ in language.
        getUserTaskData(userTaskId, dataLocationName)
                .let {
                    workflowInstanceQueryService.workflowInstanceDataOfId(
                            it.workflowInfoData.workflowInstanceId,
                            dataLocationName.nameString(),
                            locale
                    )
                }
                .toWorkflowInstanceDetails()
    }

    /**
     * The Long id is widened to BigInteger to build the StepInstanceId, and the locale comes from
     * the holder, not from a parameter.
     */
    private fun getUserTaskData(userTaskId: Long, dataLocationName: DataLocationName) =
            userTaskQueryService.userTaskDataOfId(
                    StepInstanceId(userTaskId.toBigInteger()),
                    dataLocationName.nameString(),
                    LocaleContextHolder.getLocale()
            )

    /**
     * branchLabel stays null when the task has no branch info.
     */
    private fun UserTaskData.toUserTaskInformation() =
            UserTaskInformation(
                    workflowInstanceId = workflowInfoData.workflowInstanceId.id,
                    workflowName = workflowInfoData.workflowName,
                    workflowLabel = workflowInfoData.workflowLabel,
                    stepName = stepName,
                    stepLabel = stepLabel,
                    branchLabel = branchInfoData?.branchLabel
            )

    /**
     * WorkflowPriority.valueOf needs the priority string to match a constant name exactly, and any
     * other value throws IllegalArgumentException.
     */
    private fun WorkflowInstanceData.toWorkflowInstanceDetails() =
            WorkflowInstanceDetails(
                    name = workflowName,
                    label = workflowLabel,
                    initiator = initiatorName,
                    description = description,
                    startDate = startDate,
                    dueDate = dueDate,
                    priority = priority.let { WorkflowPriority.valueOf(it) },
                    status = status
            )

    /**
     * requireNotNull turns a null result from the template into IllegalArgumentException, so func
     * must not return null.
     */
    private fun <T> withTransaction(dataLocationName: DataLocationName, func: () -> T) =
            requireNotNull(
                    DataLocationAndRepositoryTransactionTemplate(
                            dataLocationTransactionManagerProvider.getTransactionManager(dataLocationName),
                            repositoryTransactionManager
                    )
                            .execute { _, _ ->
                                func()
                            }
            )
}
