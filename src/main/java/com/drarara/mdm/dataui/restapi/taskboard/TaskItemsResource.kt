/*
 * Serves one page of task-board items as a HAL or JSON representation, chosen by a task type, a
 * task name and a task status taken from the request path. The GET method parses the type and
 * status. A private dispatcher then builds type-specific query criteria (data location,
 * application, paging, and sorts mapped from the client's sort columns) and calls one of four
 * query services. Each returned data page is mapped element by element into Api.TaskItem objects,
 * each carrying an id, a map of display properties keyed by column name, and the actions allowed
 * on it. Labels come from the message source under the current locale, and long binary or text
 * values and avatar images become data URLs. The request-scoped application context must be
 * injected before any of this runs, since every branch reads its data location and application
 * names.
 */
package com.drarara.mdm.dataui.restapi.taskboard

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.LinkBuilder
import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.commons.rest.jaxrs.meta.EndpointChain
import com.drarara.commons.rest.jaxrs.pagination.PageInfo
import com.drarara.commons.util.pagination.DataPage
import com.drarara.datahub.runtime.workflow.service.tasklist.TaskListQueryService
import com.drarara.datahub.runtime.workflow.service.tasklist.criteria.CustomDataCriteria
import com.drarara.datahub.runtime.workflow.service.tasklist.criteria.DataPageCriteria
import com.drarara.datahub.runtime.workflow.service.tasklist.data.UserTaskData
import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.datahub.dups.operation.DupsOperation
import com.drarara.mdm.datahub.services.query.datamgr.ILongBinary
import com.drarara.mdm.datahub.services.query.datamgr.ILongText
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource
import com.drarara.mdm.dataui.domain.appmodel.workflow.UserTaskDefinition
import com.drarara.mdm.dataui.domain.browsing.impl.SelectExpressionUtils
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowInstance
import com.drarara.mdm.dataui.domain.lob.DataUrlService
import com.drarara.mdm.dataui.infra.dataaccess.CollectionViewDefaultDataTypeResolver
import com.drarara.mdm.dataui.restapi.app.ApplicationContext
import com.drarara.mdm.dataui.restapi.authoring.StepperFinishAction
import com.drarara.mdm.dataui.restapi.core.DataUILinkRels
import com.drarara.mdm.dataui.restapi.core.SortingInfo
import com.drarara.mdm.dataui.restapi.taskboard.properties.DirectAuthoringDataProperties
import com.drarara.mdm.dataui.restapi.taskboard.properties.DirectDupsManagementDataProperties
import com.drarara.mdm.dataui.restapi.taskboard.properties.LegacyWorkflowTaskDataProperties
import com.drarara.mdm.dataui.restapi.taskboard.properties.WorkflowUserTaskDataProperties
import com.drarara.mdm.dataui.services.directauthoring.DirectAuthoringQueryService
import com.drarara.mdm.dataui.services.directauthoring.criteria.DirectAuthoringInstanceCriteria
import com.drarara.mdm.dataui.services.directauthoring.data.DirectAuthoringInstanceData
import com.drarara.mdm.dataui.services.directdups.DirectDupsManagerQueryService
import com.drarara.mdm.dataui.services.directdups.criteria.DirectDupsManagementInstanceCriteria
import com.drarara.mdm.dataui.services.directdups.data.DirectDupsManagementInstanceData
import com.drarara.mdm.dataui.services.legacyworkflow.LegacyWorkflowTaskApplicationService
import com.drarara.mdm.dataui.services.legacyworkflow.LegacyWorkflowTaskQueryService
import com.drarara.mdm.dataui.services.legacyworkflow.criteria.LegacyWorkflowTaskInstanceCriteria
import com.drarara.mdm.dataui.services.legacyworkflow.data.LegacyWorkflowTaskInstanceData
import com.drarara.mdm.dataui.services.legacyworkflow.data.LegacyWorkflowTaskTransitionData
import com.drarara.mdm.infra.locale.LocaleContextHolder
import com.drarara.platform.idm.core.user.AvatarImage
import com.drarara.platform.idm.core.user.PersonalInformation
import com.drarara.platform.idm.service.user.UserQueryService

import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.GET
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.Context

import kotlin.jvm.JvmName

@Produces("application/hal+json", "application/json")
@Consumes("application/json")
class TaskItemsResource(
    @Context private val taskListQueryService: TaskListQueryService,
    @Context private val legacyWorkflowTaskQueryService: LegacyWorkflowTaskQueryService,
    @Context private val legacyWorkflowTaskApplicationService: LegacyWorkflowTaskApplicationService,
    @Context private val directAuthoringQueryService: DirectAuthoringQueryService,
    @Context private val directDupsManagerQueryService: DirectDupsManagerQueryService,
    @Context private val userQueryService: UserQueryService,
    @Context private val applicationModelProvider: ApplicationModelProvider,
    @Context private val dataUrlService: DataUrlService,
    @Context private val messageSource: MessageSource
) : ResourceSupport() {


    companion object {
        /**
         * Used as the fixed JVM name of taskItems, so the JVM method name matches the Kotlin name
         * that Endpoints.TASK_ITEMS passes to Endpoint.of.
         */
        private const val TASK_ITEMS = "taskItems"
        /**
         * Keys are the sortable column names for workflow user-task items, and values are the
         * query service's sort properties. Most keys are also property keys that the user-task
         * mapper writes, such as Id, Description, StartedOn and Priority.
         */
        private val WORKFLOW_USER_TASK_SORT_COLUMN_MAPPING = mapOf<String, DataPageCriteria.SortableProperty>(
            "Id" to DataPageCriteria.SortableProperty.WORKFLOW_INSTANCE_ID,
            "Description" to DataPageCriteria.SortableProperty.WORKFLOW_DESCRIPTION,
            "WorkflowStartDate" to DataPageCriteria.SortableProperty.WORKFLOW_START_DATE,
            "TaskCreationDate" to DataPageCriteria.SortableProperty.TASK_CREATION_DATE,
            "StartedOn" to DataPageCriteria.SortableProperty.TASK_START_DATE,
            "WorkflowDueDate" to DataPageCriteria.SortableProperty.WORKFLOW_DUE_DATE,
            "Priority" to DataPageCriteria.SortableProperty.WORKFLOW_PRIORITY
        )
        /**
         * Sortable columns for legacy workflow tasks; each key is also a property name written by
         * the legacy mapper.
         */
        private val LEGACY_WORKFLOW_TASK_SORT_COLUMN_MAPPING = mapOf<String, LegacyWorkflowTaskInstanceCriteria.SortableProperty>(
            "WorkflowCreationDate" to LegacyWorkflowTaskInstanceCriteria.SortableProperty.CREATE_DATE,
            "AvailableSince" to LegacyWorkflowTaskInstanceCriteria.SortableProperty.AVAILABLE_SINCE,
            "StartedOn" to LegacyWorkflowTaskInstanceCriteria.SortableProperty.STARTED_ON
        )
        /**
         * Direct authoring items can only be sorted by their start and completion dates, which the
         * mapper writes as StartedOn and CompletedOn.
         */
        private val DIRECT_AUTHORING_SORT_COLUMN_MAPPING = mapOf<String, DirectAuthoringInstanceCriteria.SortableProperty>(
            "StartedOn" to DirectAuthoringInstanceCriteria.SortableProperty.STARTED_ON,
            "CompletedOn" to DirectAuthoringInstanceCriteria.SortableProperty.COMPLETED_ON
        )
        /**
         * Same two columns as direct authoring, mapped to the duplicates-management criteria's own
         * sort properties.
         */
        private val DIRECT_DUPS_MANAGER_SORT_COLUMN_MAPPING = mapOf<String, DirectDupsManagementInstanceCriteria.SortableProperty>(
            "StartedOn" to DirectDupsManagementInstanceCriteria.SortableProperty.STARTED_ON,
            "CompletedOn" to DirectDupsManagementInstanceCriteria.SortableProperty.COMPLETED_ON
        )
    }

    /**
     * Request-scoped context that JAX-RS builds from the request's parameters. It supplies the
     * data location and application names to every query and message key, and its URI parameters
     * go into every link. Being lateinit, reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @BeanParam
    private lateinit var context: ApplicationContext

    /**
     * Returns one page of items with self, optional next and prev, describedby and actions links.
     * The type and status segments must be exact enum constant names. taskName is used as given
     * for the two direct types, but for both workflow types it must have the form workflow.task.
     */
    @GET
    @Path("{taskType}/{taskName}/{taskStatus}")
    @JvmName(TASK_ITEMS)
    fun taskItems(
        @PathParam("taskType") taskType: String,
        @PathParam("taskName") taskName: String,
        @PathParam("taskStatus") taskStatus: String,
        @BeanParam pageInfo: PageInfo,
        @BeanParam sortingInfo: SortingInfo
    ): Representation {
        // Collects every parameter needed to rebuild this URL: path values first, then context,
        // paging and sorting parameters. With Map plus a later map wins on a duplicate key, so a
        // context parameter named taskType would replace the path value.
        val uriParams = mapOf("taskType" to taskType, "taskName" to taskName, "taskStatus" to taskStatus) + context.toUriParams() + pageInfo.toUriParams() + sortingInfo.toUriParams()
        // null values are replaced by the query parameter exclusion marker
        val hrefParams = uriParams.mapValues { it.value ?: LinkBuilder.QUERY_PARAM_EXCLUSION_VALUE }.toMutableMap()

        val taskTypeEnum = Api.TaskDescriptor.TaskType.valueOf(taskType)
        val taskStatusEnum = Api.TaskDescriptor.TaskStatus.valueOf(taskStatus)
        val taskItemsDataPages = taskItemsDataPageOfTaskDescriptor(taskTypeEnum, taskName, taskStatusEnum, pageInfo, sortingInfo)
        val rep = Representation(taskItemsDataPages).addLinks(taskItemsResourceEndpointLink(hrefParams).withSelfRel())
        // The next and prev links reuse hrefParams with the paging entries replaced by the
        // neighbouring page's values. The map is changed in place, so every link added after each
        // block is built from the paging values put last.
        if (taskItemsDataPages.isNextPageAvailable) {
            // The neighbouring page keeps the current limit; only the offset is taken from the
            // data page.
            val nextPageInfo = PageInfo(taskItemsDataPages.nextPageOffset(), taskItemsDataPages.limit)
            hrefParams.putAll(nextPageInfo.toUriParams())
            rep.addLinks(taskItemsResourceEndpointLink(hrefParams).withRel("next"))
        }
        if (taskItemsDataPages.isPreviousPageAvailable) {
            val prevPageInfo = PageInfo(taskItemsDataPages.previousPageOffset(), taskItemsDataPages.limit)
            hrefParams.putAll(prevPageInfo.toUriParams())
            rep.addLinks(taskItemsResourceEndpointLink(hrefParams).withRel("prev"))
        }

        // describedby points at the table view descriptor and actions at the task actions
        // descriptor. Both are reached through the task board with the same parameters, so a
        // client can fetch the column layout and the action definitions that match this page.
        return rep.addLinks(
            linkTo(EndpointChain.builder().append(TaskBoardResource.Endpoints.TASK_TABLE_VIEW_RESOURCE, hrefParams)
                .append(TaskTableViewResource.Endpoints.TABLE_VIEW_DESCRIPTOR, hrefParams).build()).withRel("describedby"),
            linkTo(EndpointChain.builder().append(TaskBoardResource.Endpoints.TASK_ACTIONS_RESOURCE, hrefParams)
                .append(TaskActionsResource.Endpoints.TASK_ACTIONS_DESCRIPTOR, hrefParams).build()).withRel(DataUILinkRels.ACTIONS),
        )
    }

    /**
     * Chains the task board's task-items endpoint with taskItems, expanding both with the same
     * parameter map.
     */
    private fun taskItemsResourceEndpointLink(params: Map<String, Any?>): LinkBuilder = linkTo(
        EndpointChain.builder().append(TaskBoardResource.Endpoints.TASK_ITEMS_RESOURCE, params)
            .append(Endpoints.TASK_ITEMS, params).build()
    )

    /**
     * Dispatches on task type. Each branch passes the requested offset and limit to its query
     * service, together with a default sort combined with the client's SortingInfo by that type's
     * properties helper and column mapping. The two direct types accept only IN_PROGRESS and throw
     * IllegalArgumentException for any other status.
     */
    private fun taskItemsDataPageOfTaskDescriptor(taskType: Api.TaskDescriptor.TaskType,
                                                  taskName: String,
                                                  taskStatus: Api.TaskDescriptor.TaskStatus,
                                                  pageInfo: PageInfo,
                                                  sortingInfo: SortingInfo
    ): DataPage<Api.TaskItem> {
        return when (taskType) {
            Api.TaskDescriptor.TaskType.WORKFLOW_USER_TASK -> {
                // split with limit 2 cuts only at the first dot: Orders.Approve gives workflow
                // Orders and task Approve, and A.B.C gives A and B.C. Without a dot the list has
                // one element and the destructuring throws IndexOutOfBoundsException.
                val (workflowName, userTaskName) = taskName.split(".", ignoreCase = true, limit = 2)
                // The application model is looked up for the context's data location and
                // application. The user-task definition found in it supplies both the optional
                // record collection view and the release rule the mapper checks.
                val applicationModel = applicationModelProvider.getApplicationModel(context.dataLocationName, context.applicationName)
                val userTaskDefinition = applicationModel.findWorkflowUserTaskDefinition(workflowName, userTaskName)
                val userTaskCollectionView = userTaskDefinition.recordCollectionView.orElse(null)
                // With a collection view, the query also selects the view's table columns, typed
                // by the view's default data types, and the mapper reads those values from
                // userTaskCustomData. Without one, customCriteria stays null and no custom select
                // expressions are sent.
                val customCriteria: CustomDataCriteria? = if (userTaskCollectionView == null) null else {
                    // tableInfo is asserted non-null, so a record collection view without table
                    // info fails here with NullPointerException.
                    val tableColumnNames = userTaskCollectionView.tableInfo!!.tableColumns.map { it.name }
                    val selectExpressions = SelectExpressionUtils.selectExpressionsFilteredFrom(userTaskCollectionView, tableColumnNames).asSet()
                    CustomDataCriteria(selectExpressions, CollectionViewDefaultDataTypeResolver(userTaskCollectionView))
                }
                return when (taskStatus) {
                    Api.TaskDescriptor.TaskStatus.IN_PROGRESS -> {
                        val dataPageCriteria =  DataPageCriteria(WorkflowUserTaskDataProperties.getWorkflowUserTaskPropertySorts(DataPageCriteria.SortCriterion.UserTaskSortCriterion(DataPageCriteria.SortableProperty.TASK_START_DATE,false),
                            sortingInfo,
                            userTaskCollectionView,
                            WORKFLOW_USER_TASK_SORT_COLUMN_MAPPING),
                            pageInfo.offset,
                            pageInfo.limit)
                        // userName is passed as the assignee. When it is non-null and the
                        // definition allows release, the mapper offers WORKFLOW_USER_TASK_RELEASE.
                        mapUserTasksDataToTaskItems(
                            taskListQueryService.inProgressUserTasksDataOfTaskDefinition(
                                userTaskName,
                                workflowName,
                                context.dataLocationName.nameString(),
                                dataPageCriteria,
                                customCriteria),
                            context.dataLocationName,
                            userTaskDefinition,
                            userName
                        )
                    }

                    Api.TaskDescriptor.TaskStatus.TODO -> {
                        val dataPageCriteria =  DataPageCriteria(WorkflowUserTaskDataProperties.getWorkflowUserTaskPropertySorts(DataPageCriteria.SortCriterion.UserTaskSortCriterion(DataPageCriteria.SortableProperty.WORKFLOW_START_DATE,false),
                            sortingInfo,
                            userTaskCollectionView,
                            WORKFLOW_USER_TASK_SORT_COLUMN_MAPPING),
                            pageInfo.offset,
                            pageInfo.limit)
                        mapUserTasksDataToTaskItems(
                            taskListQueryService.todoUserTasksDataOfTaskDefinition(
                                userTaskName,
                                workflowName,
                                context.dataLocationName.nameString(),
                                dataPageCriteria,
                                customCriteria
                            ),
                            context.dataLocationName,
                            userTaskDefinition,
                            userName
                        )
                    }

                    Api.TaskDescriptor.TaskStatus.TEAM_TODO -> {
                        val dataPageCriteria =  DataPageCriteria(WorkflowUserTaskDataProperties.getWorkflowUserTaskPropertySorts(DataPageCriteria.SortCriterion.UserTaskSortCriterion(DataPageCriteria.SortableProperty.WORKFLOW_START_DATE,false),
                            sortingInfo,
                            userTaskCollectionView,
                            WORKFLOW_USER_TASK_SORT_COLUMN_MAPPING),
                            pageInfo.offset,
                            pageInfo.limit)
                        // Team tasks pass a null assignee, so their items never get the release
                        // action.
                        mapUserTasksDataToTaskItems(
                            taskListQueryService.teamTodoUserTasksDataOfTaskDefinition(
                                userTaskName,
                                workflowName,
                                context.dataLocationName.nameString(),
                                dataPageCriteria,
                                customCriteria
                            ),
                            context.dataLocationName,
                            userTaskDefinition,
                            null
                        )
                    }
                }
            }
            // Legacy workflow tasks use the same workflow.task format and first-dot split as user
            // tasks; the inner taskName shadows the parameter from here on.
            Api.TaskDescriptor.TaskType.LEGACY_WORKFLOW_TASK -> {
                val (workflowName, taskName) = taskName.split(".", ignoreCase = true, limit = 2)

                // The builder holds the location, application, names and paging shared by the
                // three statuses; each branch only adds its own orderBy before build.
                val criteriaBuilder = LegacyWorkflowTaskInstanceCriteria.Builder()
                    .dataLocationName(context.dataLocationName)
                    .startupApplicationName(context.applicationName)
                    .legacyWorkflowName(workflowName)
                    .legacyWorkflowTaskName(taskName)
                    .offset(pageInfo.offset)
                    .limit(pageInfo.limit)
                // Actions shared by every item of the page: details always, plus one
                // status-specific action added by the branch below. Per-instance transition
                // actions are appended later in the mapper.
                val availableTaskActionDescriptors: MutableList<Api.TaskItem.AllowedAction> =
                    mutableListOf(Api.TaskItem.AllowedAction(Api.TaskActionDescriptor.ActionType.LEGACY_WORKFLOW_TASK_DETAILS))

                val legacyWorkflowTaskInstancesData =
                    when (taskStatus) {
                        Api.TaskDescriptor.TaskStatus.IN_PROGRESS -> {
                            // In-progress tasks offer resume, with start date as the default sort.
                            availableTaskActionDescriptors.add(Api.TaskItem.AllowedAction(Api.TaskActionDescriptor.ActionType.LEGACY_WORKFLOW_TASK_RESUME))
                             val sorts  = LegacyWorkflowTaskDataProperties.getLegacyWorkflowTaskPropertySorts(
                                    LegacyWorkflowTaskInstanceCriteria.PropertySort(LegacyWorkflowTaskInstanceCriteria.SortableProperty.STARTED_ON,false),
                                    sortingInfo,
                                    LEGACY_WORKFLOW_TASK_SORT_COLUMN_MAPPING)

                            legacyWorkflowTaskQueryService.inProgressLegacyWorkflowTaskInstancesDataOfCriteria(
                                  criteriaBuilder.orderBy(*sorts.toTypedArray()).build()
                            )
                        }

                        Api.TaskDescriptor.TaskStatus.TODO -> {
                            // To-do tasks offer start, with creation date as the default sort.
                            availableTaskActionDescriptors.add(Api.TaskItem.AllowedAction(Api.TaskActionDescriptor.ActionType.LEGACY_WORKFLOW_TASK_START))
                            val sorts = LegacyWorkflowTaskDataProperties.getLegacyWorkflowTaskPropertySorts(
                                LegacyWorkflowTaskInstanceCriteria.PropertySort(LegacyWorkflowTaskInstanceCriteria.SortableProperty.CREATE_DATE,false),
                                sortingInfo,
                                LEGACY_WORKFLOW_TASK_SORT_COLUMN_MAPPING)
                            legacyWorkflowTaskQueryService.todoLegacyWorkflowTaskInstancesDataOfCriteria(
                                criteriaBuilder.orderBy(*sorts.toTypedArray()).build()
                            )
                        }

                        Api.TaskDescriptor.TaskStatus.TEAM_TODO ->{
                            availableTaskActionDescriptors.add(Api.TaskItem.AllowedAction(Api.TaskActionDescriptor.ActionType.LEGACY_WORKFLOW_TASK_CLAIM_AND_START))
                            val sorts = LegacyWorkflowTaskDataProperties.getLegacyWorkflowTaskPropertySorts(
                                LegacyWorkflowTaskInstanceCriteria.PropertySort(LegacyWorkflowTaskInstanceCriteria.SortableProperty.CREATE_DATE,false),
                                sortingInfo,
                                LEGACY_WORKFLOW_TASK_SORT_COLUMN_MAPPING)
                            legacyWorkflowTaskQueryService.teamTodoLegacyWorkflowTaskInstancesDataOfCriteria(
                                criteriaBuilder.orderBy(*sorts.toTypedArray()).build()
                            )
                        }
                    }
                
                // The same action list instance goes to the mapper, which joins it with each
                // item's transitions using plus. That creates a new list per item and leaves this
                // one unchanged.
                return mapLegacyWorkflowTaskInstancesDataToTaskItems(legacyWorkflowTaskInstancesData, availableTaskActionDescriptors)
            }
            Api.TaskDescriptor.TaskType.DIRECT_AUTHORING -> {
                // Only in-progress direct authoring instances are listed. Names are passed here as
                // plain strings, whereas the duplicates-management criteria below take the typed
                // names.
                if (taskStatus == Api.TaskDescriptor.TaskStatus.IN_PROGRESS) {
                    val criteria = DirectAuthoringInstanceCriteria.Builder()
                        .dataLocationName(context.dataLocationName.nameString())
                        .startupApplicationName(context.applicationName.nameString())
                        .stepperName(taskName)
                        .orderBy(
                            *DirectAuthoringDataProperties.getDirectAuthoringPropertySorts(
                                DirectAuthoringInstanceCriteria.PropertySort(
                                    DirectAuthoringInstanceCriteria.SortableProperty.STARTED_ON,
                                    false
                                ),
                                sortingInfo,
                                DIRECT_AUTHORING_SORT_COLUMN_MAPPING
                            ).toTypedArray()
                        )
                        .offset(pageInfo.offset)
                        .limit(pageInfo.limit)
                        .build()
                    return mapDirectAuthoringInstancesDataToTaskItems(
                        directAuthoringQueryService.inProgressDirectAuthoringInstancesDataOfCriteria(criteria)
                    )
                }
                        throw IllegalArgumentException("Task status $taskStatus not supported on Task type $taskType")
            }
            // Same shape as direct authoring: IN_PROGRESS only, filtered by the duplicates manager
            // named taskName.
            Api.TaskDescriptor.TaskType.DIRECT_DUPLICATES_MANAGER -> {
                if (taskStatus == Api.TaskDescriptor.TaskStatus.IN_PROGRESS) {
                    val criteria = DirectDupsManagementInstanceCriteria.Builder()
                        .dataLocationName(context.dataLocationName)
                        .startupApplicationName(context.applicationName)
                        .directDupsManagerName(taskName)
                        .orderBy(
                            *DirectDupsManagementDataProperties.getDirectDupsManagementPropertySorts(
                                DirectDupsManagementInstanceCriteria.PropertySort(
                                    DirectDupsManagementInstanceCriteria.SortableProperty.STARTED_ON,
                                    false
                                ),
                                sortingInfo,
                                DIRECT_DUPS_MANAGER_SORT_COLUMN_MAPPING
                            ).toTypedArray()
                        )
                        .offset(pageInfo.offset)
                        .limit(pageInfo.limit)
                        .build()
                    return mapDirectDupsManagementInstancesDataToTaskItems(
                        directDupsManagerQueryService.inProgressDirectDupsManagementInstancesDataOfCriteria(criteria)
                    )
                }
                throw IllegalArgumentException("Task status $taskStatus not supported on Task type $taskType")
            }
        }
    }

    /**
     * Turns each workflow user task into a TaskItem whose id is the step instance id, with a
     * property map and the allowed actions. The actions depend on whether the task has started, on
     * the assignee and on the definition's release rule.
     */
    private fun mapUserTasksDataToTaskItems(userTasksData: DataPage<UserTaskData>,
                                            dataLocationName: DataLocationName,
                                            userTaskDefinition: UserTaskDefinition,
                                            assignee: String?): DataPage<Api.TaskItem> {
        return userTasksData.withMappedElements { userTasksData->

            val userTaskCustomData = userTasksData.userTaskCustomData.asMap()
            // Custom column values come first, with LOBs turned into data URLs. The fixed workflow
            // properties are added with plus, so a custom column named Id, Description or
            // StartedOn is replaced by the workflow value.
            val filteredUserTaskCustomData = transformLOBValues(userTaskCustomData)
                .plus("Id" to userTasksData.workflowInstanceId)
                .plus("Description" to userTasksData.workflowDescription)
                .plus("DueDate" to userTasksData.workflowDueDate)
                .plus("WorkflowStartDate" to userTasksData.workflowStartDate)
                .plus("TaskCreationDate" to userTasksData.userTaskCreationDate)
                .plus("StepInstanceId" to userTasksData.stepInstanceId)
                .plus("StartedOn" to userTasksData.userTaskStartDate)
                .toMutableMap()

            // Initiator and InitiatorImage are written after the fixed properties, so they also
            // replace any custom column with those names.
            addInitiator(userTasksData.workflowInitiator, filteredUserTaskCustomData,"Initiator","InitiatorImage")
            // Priority holds a localized label, not the raw value: a priority whose string form is
            // P is looked up under TaskItemData_P_label for the given data location and current
            // locale.
            filteredUserTaskCustomData["Priority"] = messageSource.getMessage(
                MessageKey.create("TaskItemData_${userTasksData.workflowPriority}_label", dataLocationName),
                LocaleContextHolder.getLocale())

            val availableTaskActionDescriptors: MutableList<Api.TaskItem.AllowedAction> =
                mutableListOf(Api.TaskItem.AllowedAction(Api.TaskActionDescriptor.ActionType.WORKFLOW_USER_TASK_DETAILS))

            // A null start date offers claim and start; any start date offers resume instead.
            if (userTasksData.userTaskStartDate == null) {
                availableTaskActionDescriptors.add(Api.TaskItem.AllowedAction(Api.TaskActionDescriptor.ActionType.WORKFLOW_USER_TASK_CLAIM))
                availableTaskActionDescriptors.add(Api.TaskItem.AllowedAction(Api.TaskActionDescriptor.ActionType.WORKFLOW_USER_TASK_START))
            } else {
                availableTaskActionDescriptors.add(Api.TaskItem.AllowedAction(Api.TaskActionDescriptor.ActionType.WORKFLOW_USER_TASK_RESUME))
            }

            if(assignee != null && userTaskDefinition.assigneeCanReleaseTask){
                availableTaskActionDescriptors.add(Api.TaskItem.AllowedAction(Api.TaskActionDescriptor.ActionType.WORKFLOW_USER_TASK_RELEASE))
            }

            // longValueExact raises ArithmeticException instead of truncating when the step
            // instance id does not fit exactly in a long.
            Api.TaskItem(userTasksData.stepInstanceId.longValueExact(),  filteredUserTaskCustomData, availableTaskActionDescriptors)
        }


    }
    /**
     * Copies the map, replacing each long binary or long text value with a data URL from
     * dataUrlService and keeping every other value, nulls included, unchanged. An empty map yields
     * an empty map.
     */
    private fun transformLOBValues(values: Map<String, Any?>): Map<String, Any?> {
        return values.entries.fold(mutableMapOf<String, Any?>()) { transformedValues, entry ->
            val (property, propertyValue) = entry
            when (propertyValue) {
                is ILongBinary -> transformedValues[property] = dataUrlService.getBinaryAsDataUrl(
                    propertyValue
                )
                is ILongText -> transformedValues[property] = dataUrlService.getLongTextAsDataUrl(
                    propertyValue
                )
                else -> transformedValues[property] = propertyValue
            }
            // The fold must return the accumulator at each step; it is the same mutable map
            // throughout, copied by toMap at the end.
            transformedValues
        }.toMap()
    }

    /**
     * Maps legacy task instances to TaskItems keyed by load id. Each item gets the shared status
     * actions plus the transition actions computed for its own workflow instance, which means one
     * transition lookup for each item whose instance is not null.
     */
    private fun mapLegacyWorkflowTaskInstancesDataToTaskItems(
        legacyWorkflowTaskInstancesData: DataPage<LegacyWorkflowTaskInstanceData>,
        availableTaskActionDescriptors: MutableList<Api.TaskItem.AllowedAction>
    ): DataPage<Api.TaskItem> {

        return legacyWorkflowTaskInstancesData.withMappedElements { data ->
            val items = mutableMapOf<String,Any?>()

            items["Id"] =  data.loadId
            items["WorkflowCreationDate"] =  data.createDate
            items["AvailableSince"] =  data.availableSince
            items["StartedOn"] =  data.startedOn

            // Description prefers the instance label and falls back to the definition label.
            if(data.legacyWorkflowInstanceLabel != null) {
                items["Description"] = data.legacyWorkflowInstanceLabel
            }else{
                items["Description"] = data.legacyWorkflowDefinitionLabel
            }
            // Priority uses the same TaskItemData_P_label key pattern as user tasks, but takes the
            // data location from the context.
            items["Priority"] = messageSource.getMessage(
                MessageKey.create("TaskItemData_${data.priority}_label", context.dataLocationName),
                LocaleContextHolder.getLocale())

            // addInitiator first writes the raw initiator name and may then replace it with a
            // display name.
            addInitiator(data.initiatorName, items,"Initiator","InitiatorImage")

            Api.TaskItem(
                data.loadId,
                items,
                availableTaskActionDescriptors + allowedActionsDataOfLegacyWorkflowTaskInstance(
                    data.legacyWorkflowInstance, context.applicationName, context.dataLocationName
                )
            )
        }
    }

    /**
     * Builds items for in-progress direct authoring instances, and every item gets resume and
     * cancel. Status and Description are localized. The description is the start mode's label, a
     * space and the entity name: label L and entity Customer give "L Customer". CurrentStep is the
     * label of the current step definition.
     */
    private fun mapDirectAuthoringInstancesDataToTaskItems(directAuthoringInstancesData: DataPage<DirectAuthoringInstanceData>): DataPage<Api.TaskItem> {
        return directAuthoringInstancesData.withMappedElements { directAuthoringInstance ->
            val taskItem = mapOf<String, Any?>(
                "StartedOn" to directAuthoringInstance.startedOn,
                "Status" to messageSource.getMessage(
                    MessageKey.create("TaskItemData_${directAuthoringInstance.status}_label", context.dataLocationName),
                    LocaleContextHolder.getLocale()
                ),
                "CompletedOn" to directAuthoringInstance.completedOn,
                "Description" to messageSource.getMessage(
                    MessageKey.create("TaskItemData_${directAuthoringInstance.currentStartMode.name}_label", context.dataLocationName),
                    LocaleContextHolder.getLocale()
                ) + " ${directAuthoringInstance.entityName}",
                "CurrentStep" to messageSource.getMessage(
                    directAuthoringInstance.currentStepDefinition.labelKey,
                    LocaleContextHolder.getLocale()
                )
            )
            val availableTaskActionDescriptors: List<Api.TaskItem.AllowedAction> =
                listOf(
                    Api.TaskItem.AllowedAction(Api.TaskActionDescriptor.ActionType.DIRECT_AUTHORING_RESUME),
                    Api.TaskItem.AllowedAction(Api.TaskActionDescriptor.ActionType.DIRECT_AUTHORING_CANCEL)
                )
            Api.TaskItem(directAuthoringInstance.loadId, taskItem, availableTaskActionDescriptors)

        }
    }

    /**
     * Like the direct authoring mapper, but the map is mutable because the description fields are
     * filled only when a current operation exists. Both start as empty strings, so the keys are
     * present on every item.
     */
    private fun mapDirectDupsManagementInstancesDataToTaskItems(directDupsManagementInstances: DataPage<DirectDupsManagementInstanceData>): DataPage<Api.TaskItem> {
        return directDupsManagementInstances.withMappedElements { directDupsManagementInstance ->
            val taskItem = mutableMapOf<String, Any?>(
                "StartedOn" to directDupsManagementInstance.startedOn,
                "Status" to messageSource.getMessage(
                    MessageKey.create("TaskItemData_${directDupsManagementInstance.status}_label", context.dataLocationName),
                    LocaleContextHolder.getLocale()
                ),
                "CompletedOn" to directDupsManagementInstance.completedOn,
                "DescriptionPrimary" to "",
                "DescriptionSecondary" to ""
            )
            // DescriptionPrimary is the operation type's localized label followed by " on " and
            // the entity name.
            directDupsManagementInstance.currentDupsOperationData?.let {
                taskItem["DescriptionPrimary"] = messageSource.getMessage(
                    MessageKey.create("TaskItemData_${it.operationType.name}_label", context.dataLocationName),
                    LocaleContextHolder.getLocale()
                ) + " on ${directDupsManagementInstance.entityName}"
                // Merge-or-split operations get no progress counter. For the others, the counter
                // is the 1-based position of the current operation id in operationIds over the
                // list size: ids [a, b, c] with current b give 2/3. An id not in the list gives
                // 0/3, because indexOf returns -1.
                if (it.operationType != DupsOperation.OperationType.MERGE_OR_SPLIT) {
                    taskItem["DescriptionSecondary"] = "${directDupsManagementInstance.operationIds.indexOf(it.currentDupsOperationId) + 1}/${directDupsManagementInstance.operationIds.size}"
                }
            }
            val availableTaskActionDescriptors: List<Api.TaskItem.AllowedAction> =
                listOf(
                    Api.TaskItem.AllowedAction(Api.TaskActionDescriptor.ActionType.DIRECT_DUPS_MGMT_RESUME),
                    Api.TaskItem.AllowedAction(Api.TaskActionDescriptor.ActionType.DIRECT_DUPS_MGMT_CANCEL)
                )
            Api.TaskItem(directDupsManagementInstance.loadId, taskItem, availableTaskActionDescriptors)
        }
    }

    /**
     * Writes the initiator property as a display name built from first and last name, or as the
     * username when neither name is known. The image property is set to a data URL of the avatar
     * only when avatar content exists; otherwise that key is left unset. Both user lookups run
     * even when the username is null.
     */
    private fun addInitiator(initiatorUsername: String?, items: MutableMap<String, Any?>, initiatorProperty: String, initiatorImageProperty: String) {
        items[initiatorProperty] = initiatorUsername
        val initiatorPersonalInformation: PersonalInformation? = userQueryService.personalInformationOfUsername(initiatorUsername)
        val initiatorAvatarImage: AvatarImage? = userQueryService.avatarImageOfUsername(initiatorUsername)

        if (initiatorPersonalInformation != null) {
            // First and last name are joined with one space: first A and last B give "A B", only
            // last B gives "B", and neither leaves the username written above.
            var userDisplayName: String? = null
            if (initiatorPersonalInformation.firstName != null) {
                userDisplayName = initiatorPersonalInformation.firstName
            }
            if (initiatorPersonalInformation.lastName != null) {
                if (userDisplayName != null) {
                    userDisplayName += " ${initiatorPersonalInformation.lastName}"
                } else {
                    userDisplayName = initiatorPersonalInformation.lastName
                }
            }
            if (userDisplayName != null) {
                items[initiatorProperty] = userDisplayName
            }
        }

        if (initiatorAvatarImage != null) {
            if (initiatorAvatarImage.content != null) {
                items[initiatorImageProperty] = dataUrlService.getByteArrayAsDataUrl(initiatorAvatarImage.content)
            }
        }

    }

    /**
     * Turns the transitions the application service reports for a legacy instance into allowed
     * actions, in the service's order. A null instance yields an empty list without calling the
     * service.
     */
    private fun allowedActionsDataOfLegacyWorkflowTaskInstance(
        legacyWorkflowInstance: LegacyWorkflowInstance?, applicationName: ApplicationName, dataLocationName: DataLocationName
    ): List<Api.TaskItem.AllowedAction> {
        val allowedActions = mutableListOf<Api.TaskItem.AllowedAction>()
        if (legacyWorkflowInstance == null) return allowedActions
        legacyWorkflowTaskApplicationService.listLegacyWorkflowTaskTransitionsDataOfLegacyWorkflowTaskInstance(
            legacyWorkflowInstance, applicationName, dataLocationName
        ).forEach { legacyWorkflowTaskTransitionData ->
            when (legacyWorkflowTaskTransitionData.transitionType) {
                // Assign and reassign carry their candidate list as data, with each name wrapped
                // as a map under assigneeName: candidates u1 and u2 give assignees [{assigneeName:
                // u1}, {assigneeName: u2}].
                LegacyWorkflowTaskTransitionData.TransitionType.ASSIGN -> allowedActions.add(
                    Api.TaskItem.AllowedAction(
                        Api.TaskActionDescriptor.ActionType.LEGACY_WORKFLOW_TASK_ASSIGN,
                        mapOf("assignees" to legacyWorkflowTaskTransitionData.assigneeCandidates.map { mapOf("assigneeName" to it) })
                    )
                )

                LegacyWorkflowTaskTransitionData.TransitionType.REASSIGN -> allowedActions.add(
                    Api.TaskItem.AllowedAction(
                        Api.TaskActionDescriptor.ActionType.LEGACY_WORKFLOW_TASK_REASSIGN,
                        mapOf("assignees" to legacyWorkflowTaskTransitionData.assigneeCandidates.map { mapOf("assigneeName" to it) })
                    )
                )

                // Release carries no data.
                LegacyWorkflowTaskTransitionData.TransitionType.RELEASE ->
                    allowedActions.add(Api.TaskItem.AllowedAction(Api.TaskActionDescriptor.ActionType.LEGACY_WORKFLOW_TASK_RELEASE))

                // Finish carries one StepperFinishAction per available transition, holding its
                // name, localized label, icon URL (null when absent), comment flag, candidate
                // assignees and target task role.
                LegacyWorkflowTaskTransitionData.TransitionType.FINISH ->
                    allowedActions.add(
                        Api.TaskItem.AllowedAction(
                            Api.TaskActionDescriptor.ActionType.LEGACY_WORKFLOW_TASK_FINISH_TRANSITION,
                            mapOf(
                                "transitions" to legacyWorkflowTaskTransitionData.legacyWorkflowTransitionsData.map {
                                    // toTaskMustBeAssigned is the negation of
                                    // addToTaskRoleToCandidates: when the definition adds the task
                                    // role to the candidates, the target task need not be
                                    // assigned.
                                    StepperFinishAction.builder().transitionName(it.legacyWorkflowTransitionDefinition.name().nameString()).transitionLabel(
                                        messageSource.getMessage(
                                            it.legacyWorkflowTransitionDefinition.labelKey(), LocaleContextHolder.getLocale()
                                        )
                                    ).transitionIconUrl(it.legacyWorkflowTransitionDefinition.iconUrl().orElse(null))
                                        .commentAllowed(it.legacyWorkflowTransitionDefinition.askForComment()).candidateAssignees(it.assigneeCandidates).toTaskAssigneeRole(
                                        it.taskAssigneeRole
                                    ).toTaskMustBeAssigned(!it.legacyWorkflowTransitionDefinition.addToTaskRoleToCandidates()).build()
                                }
                            )
                        )
                    )
            }
        }
        return allowedActions
    }

    /**
     * Endpoint handle for taskItems, used as the last element of the link chains built for the
     * self, next and prev links.
     */
    object Endpoints {
        val TASK_ITEMS: Endpoint = Endpoint.of(
            TaskItemsResource::class.java, TaskItemsResource::taskItems.name
        )
    }
}
