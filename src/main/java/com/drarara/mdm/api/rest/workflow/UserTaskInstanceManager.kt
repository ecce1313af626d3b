/*
 * Turns REST-level user task requests into calls on the workflow runtime's query and application
 * services, and turns the returned UserTaskData into UserTaskInstanceResult objects. Reads go
 * through list and get: list first builds a UserTaskCriteria from query parameters, sorting and
 * paging, then maps each non-null element of the query result, while get maps one task found by
 * its step instance id. Writes wrap their arguments in command objects and pass them straight to
 * the application service, returning whatever it returns. The companion object holds the query
 * parameter names and the table that turns sort property names into runtime sortable properties.
 */
package com.drarara.mdm.api.rest.workflow

import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId
import com.drarara.datahub.runtime.workflow.service.management.UserTaskApplicationService
import com.drarara.datahub.runtime.workflow.service.management.UserTaskQueryService
import com.drarara.datahub.runtime.workflow.service.management.command.AssignCommand
import com.drarara.datahub.runtime.workflow.service.management.command.RefreshCandidatesCommand
import com.drarara.datahub.runtime.workflow.service.management.command.ReleaseCommand
import com.drarara.datahub.runtime.workflow.service.management.criteria.UserTaskCriteria
import com.drarara.datahub.runtime.workflow.service.management.data.UserTaskData
import com.drarara.datahub.runtime.workflow.service.management.data.UserTaskStatus
import com.drarara.mdm.api.rest.workflow.SortingInfo.PropertySort.SortDirection.ASC
import com.drarara.mdm.api.rest.workflow.results.UserTaskInstanceResult
import jakarta.ws.rs.core.MultivaluedMap
import java.math.BigInteger
import java.util.Locale

/**
 * Holds no state of its own beyond the two injected services, so each call is independent of
 * earlier ones.
 */
internal class UserTaskInstanceManager(
        private val userTaskApplicationService: UserTaskApplicationService,
        private val userTaskQueryService: UserTaskQueryService
) {


    /**
     * Returns one page of tasks for the data location, with labels resolved for the given locale.
     * Filters, order and paging all come from the criteria built below.
     */
    fun list(
            dataLocationName: String,
            locale: Locale,
            queryParameters: MultivaluedMap<String, String>,
            sortingInfo: SortingInfo,
            pageInfo: PageInfo
    ): List<UserTaskInstanceResult> =
            userTaskQueryService.userTasksDataOfCriteria(
                    createUserTaskInstanceCriteria(
                            queryParameters,
                            sortingInfo,
                            pageInfo
                    ),
                    dataLocationName,
                    locale).elements.mapNotNull {
                // The query result may hold null elements, and these are skipped, so a page of
                // elements [a, null, b] yields two results.
                it?.let { data ->
                    toUserTaskInstanceResult(
                            data
                    )
                }
            }

    /**
     * Looks up a single task by step instance id and maps it with the same conversion that list
     * uses.
     */
    fun get(
            dataLocationName: String,
            locale: Locale,
            stepInstanceId: StepInstanceId
    ): UserTaskInstanceResult =
            toUserTaskInstanceResult(
                    userTaskQueryService.userTaskDataOfId(
                            stepInstanceId,
                            dataLocationName,
                            locale
                    )
            )

    /**
     * Passes the data location, task and username to the application service as one AssignCommand;
     * the result type is whatever that service returns.
     */
    fun assign(dataLocationName: String, stepInstanceId: StepInstanceId, username: String) =
            userTaskApplicationService.assign(
                    AssignCommand(
                            dataLocationName,
                            stepInstanceId,
                            username
                    )
            )

    /**
     * Builds a ReleaseCommand from the same location and task pair that assign uses, but without a
     * user.
     */
    fun release(dataLocationName: String, stepInstanceId: StepInstanceId) =
            userTaskApplicationService.release(
                    ReleaseCommand(
                            dataLocationName,
                            stepInstanceId
                    )
            )

    /**
     * Hands the task to the application service as a RefreshCandidatesCommand; nothing is read
     * back or mapped here.
     */
    fun refreshCandidates(dataLocationName: String, stepInstanceId: StepInstanceId) =
            userTaskApplicationService.refreshCandidates(
                    RefreshCandidatesCommand(
                            dataLocationName,
                            stepInstanceId
                    )
            )

    /**
     * Generates a [UserTaskCriteria] based on the passed query and filter parameters.
     *
     * @param queryParameters request query parameters.
     * @return the generated [UserTaskCriteria].
     */
    private fun createUserTaskInstanceCriteria(
            queryParameters: MultivaluedMap<String, String>,
            sortingInfo: SortingInfo,
            pageInfo: PageInfo
    ): UserTaskCriteria {
        // Each filter is set only when its parameter key is present, so an absent key leaves that
        // filter unset on the builder.
        val builder = UserTaskCriteria.Builder()
        if (queryParameters.containsKey(WORKFLOW_INSTANCE_ID)) {
            // Only the first value of the parameter is used, and it must parse as a decimal
            // integer, for example "42"; text such as "abc" makes the BigInteger constructor throw
            // NumberFormatException.
            builder.workflowInstanceId(
                    WorkflowInstanceId(
                            BigInteger(
                                    queryParameters.getFirst(
                                            WORKFLOW_INSTANCE_ID
                                    )
                            )
                    )
            )
        }
        if (queryParameters.containsKey(WORKFLOW_NAME)) {
            builder.workflowName(queryParameters.getFirst(
                    WORKFLOW_NAME))
        }
        if (queryParameters.containsKey(STEP_NAME)) {
            builder.stepName(queryParameters.getFirst(
                    STEP_NAME))
        }
        if (queryParameters.containsKey(USER_TASK_STATUS)) {
            // Every value of a repeated parameter is kept, so userTaskStatus=A&userTaskStatus=B
            // gives statusIn(A, B). valueOf needs the exact constant name and throws
            // IllegalArgumentException for any other string.
            builder.statusIn(
                    *queryParameters.getValue(
                            USER_TASK_STATUS
                    ).map { UserTaskStatus.valueOf(it) }.toTypedArray()
            )
        }
        // Assignee and candidate filters take all repeated values as-is, passed as varargs through
        // the spread operator.
        if (queryParameters.containsKey(ASSIGNEE)) {
            builder.assigneeIn(*queryParameters.getValue(ASSIGNEE).toTypedArray())
        }
        if (queryParameters.containsKey(CANDIDATE)) {
            builder.candidateIn(*queryParameters.getValue(CANDIDATE).toTypedArray())
        }
        // The property sorts come from sortingInfo in the order it returns them, and each is added
        // as a separate orderBy call.
        sortingInfo.getPropertySorts(
                SORTABLE_PROPERTIES.keys
        ).forEach {
            // getValue throws NoSuchElementException if a property name is not a key of
            // SORTABLE_PROPERTIES. The boolean is true only for ASC, so any other direction sorts
            // descending.
            builder.orderBy(
                    UserTaskCriteria.PropertySort(
                            SORTABLE_PROPERTIES.getValue(
                                    it.propertyName
                            ),
                            it.sortDirection == ASC
                    )
            )
        }
        // Paging is applied after filters and order, using the offset and limit of pageInfo
        // unchanged.
        builder.offset(pageInfo.offset)
        builder.limit(pageInfo.limit)
        return builder.build()
    }

    /**
     * Copies fields one-to-one and unwraps the step and workflow ids to their raw id values.
     */
    private fun toUserTaskInstanceResult(userTaskData: UserTaskData)
            : UserTaskInstanceResult =
            UserTaskInstanceResult(
                    userTaskData.stepInstanceId.id,
                    userTaskData.stepName,
                    userTaskData.stepLabel,
                    toWorkflowInfoResult(
                            userTaskData.workflowInfoData
                    ),
                    userTaskData.interactionComponentRefData?.let {
                        // A task with no interaction component keeps null here instead of an empty
                        // reference.
                        toInteractionComponentRefResult(
                                it
                        )
                    },
                    userTaskData.assignee,
                    userTaskData.candidates,
                    userTaskData.createDate,
                    userTaskData.startDate,
                    userTaskData.endDate,
                    userTaskData.selectedTransitionName,
                    userTaskData.selectedTransitionLabel,
                    userTaskData.status)

    /**
     * Carries over only the component type and id of the reference.
     */
    private fun toInteractionComponentRefResult(
            interactionComponentRefData: UserTaskData.InteractionComponentRefData
    ): UserTaskInstanceResult.InteractionComponentRefResult =
            UserTaskInstanceResult.InteractionComponentRefResult(
                    interactionComponentRefData.componentType,
                    interactionComponentRefData.componentId
            )

    /**
     * Flattens the workflow data into the result, unwrapping the workflow instance id as in the
     * task mapping above.
     */
    private fun toWorkflowInfoResult(
            workflowInfoData: UserTaskData.WorkflowInfoData
    ): UserTaskInstanceResult.WorkflowInfoResult =
            UserTaskInstanceResult.WorkflowInfoResult(
                    workflowInfoData.workflowInstanceId.id,
                    workflowInfoData.workflowName,
                    workflowInfoData.workflowLabel,
                    workflowInfoData.description,
                    workflowInfoData.status,
                    workflowInfoData.priority
            )

    /**
     * The same strings serve as query parameter names for filtering and as property names for
     * sorting.
     */
    companion object {
        private const val STEP_INSTANCE_ID: String = "stepInstanceId"
        private const val WORKFLOW_INSTANCE_ID: String = "workflowInstanceId"
        private const val WORKFLOW_NAME: String = "workflowName"
        private const val WORKFLOW_STATUS: String = "workflowStatus"
        private const val WORKFLOW_DESCRIPTION: String = "workflowDescription"
        private const val WORKFLOW_PRIORITY: String = "workflowPriority"
        private const val STEP_NAME: String = "stepName"
        private const val ASSIGNEE: String = "assignee"
        private const val CREATE_DATE: String = "createDate"
        private const val START_DATE: String = "startDate"
        private const val END_DATE: String = "endDate"
        private const val SELECTED_TRANSITION_NAME: String = "selectedTransitionName"
        private const val USER_TASK_STATUS: String = "userTaskStatus"
        private const val CANDIDATE: String = "candidate"
        // Maps API sort names to runtime properties; "userTaskStatus" maps to TASK_STATUS.
        // "candidate" can be filtered on but has no entry here, so it cannot be used for sorting.
        private val SORTABLE_PROPERTIES: Map<String,
                UserTaskCriteria.SortableProperty> = mapOf(
                STEP_INSTANCE_ID to UserTaskCriteria.SortableProperty.STEP_INSTANCE_ID,
                WORKFLOW_INSTANCE_ID to UserTaskCriteria.SortableProperty.WORKFLOW_INSTANCE_ID,
                WORKFLOW_NAME to UserTaskCriteria.SortableProperty.WORKFLOW_NAME,
                WORKFLOW_STATUS to UserTaskCriteria.SortableProperty.WORKFLOW_STATUS,
                WORKFLOW_DESCRIPTION to UserTaskCriteria.SortableProperty.WORKFLOW_DESCRIPTION,
                WORKFLOW_PRIORITY to UserTaskCriteria.SortableProperty.WORKFLOW_PRIORITY,
                STEP_NAME to UserTaskCriteria.SortableProperty.STEP_NAME,
                ASSIGNEE to UserTaskCriteria.SortableProperty.ASSIGNEE,
                CREATE_DATE to UserTaskCriteria.SortableProperty.CREATE_DATE,
                START_DATE to UserTaskCriteria.SortableProperty.START_DATE,
                END_DATE to UserTaskCriteria.SortableProperty.END_DATE,
                SELECTED_TRANSITION_NAME to UserTaskCriteria.SortableProperty.SELECTED_TRANSITION_NAME,
                USER_TASK_STATUS to UserTaskCriteria.SortableProperty.TASK_STATUS
        )
    }
}
