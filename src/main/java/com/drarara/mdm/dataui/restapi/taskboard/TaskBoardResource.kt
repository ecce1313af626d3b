/*
 * Serves a task board for one application in one data location. The GET method asks four query
 * services for report rows, one service per task type. It turns each row into a TaskDescriptor
 * card paired with a details link and a preferences link, and groups the cards under three
 * statuses. Three sub-resource locators pass the task-items, table-view and task-actions paths on
 * to injected resources. All of these read the per-request ApplicationContext for names and URI
 * parameters, so that bean parameter must be injected before any method runs.
 */
package com.drarara.mdm.dataui.restapi.taskboard

import com.drarara.commons.rest.Link
import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.commons.rest.jaxrs.meta.EndpointChain
import com.drarara.commons.rest.jaxrs.pagination.PageInfo
import com.drarara.datahub.runtime.workflow.service.tasklist.TaskListReportingService
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource
import com.drarara.mdm.dataui.restapi.app.ApplicationContext
import com.drarara.mdm.dataui.restapi.core.DataUILinkRels
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskDescriptor
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskDescriptor.TaskStatus
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskDescriptor.TaskStatus.*
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskDescriptor.TaskType
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskDescriptor.TaskType.*
import com.drarara.mdm.dataui.services.directauthoring.DirectAuthoringQueryService
import com.drarara.mdm.dataui.services.directdups.DirectDupsManagerQueryService
import com.drarara.mdm.dataui.services.legacyworkflow.LegacyWorkflowTaskQueryService
import com.drarara.mdm.infra.locale.LocaleContextHolder

import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.GET
import jakarta.ws.rs.Path
import jakarta.ws.rs.Produces
import jakarta.ws.rs.container.ResourceContext
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.MediaType
import com.drarara.datahub.runtime.workflow.service.tasklist.data.UserTaskReportData
import com.drarara.mdm.dataui.services.legacyworkflow.data.LegacyWorkflowTaskReportData

@Path("/dlocs/{dlocName}/apps/{appName}/task-board")
@Consumes(MediaType.APPLICATION_JSON)
@Produces("application/hal+json", MediaType.APPLICATION_JSON)
class TaskBoardResource(
    @Context
    private val taskListReportingService: TaskListReportingService,
    @Context
    private val legacyWorkflowTaskQueryService: LegacyWorkflowTaskQueryService,
    @Context
    private val directAuthoringQueryService: DirectAuthoringQueryService,
    @Context
    private val directDupsManagerQueryService: DirectDupsManagerQueryService,
    @Context @JvmField
    internal val messageSource: MessageSource,
    @Context
    private val taskItemsResource: TaskItemsResource,
    @Context
    private val taskTableViewResource: TaskTableViewResource,
    @Context
    private val taskActionsResource: TaskActionsResource
) : ResourceSupport() {

    /**
     * Names of the URI parameters added to each task's details and preferences links.
     */
    object Params {
        /**
         * These keys share one parameter map with context.toUriParams() and
         * PageInfo.DEFAULT.toUriParams(). The same three values also make up each link's name.
         */
        const val TASK_TYPE = "taskType"
        const val TASK_NAME = "taskName"
        const val TASK_STATUS = "taskStatus"
    }

    /**
     * Injected per request. Reading it before injection throws, because it is lateinit.
     */
    @BeanParam private lateinit var context: ApplicationContext

    /**
     * Only the sub-resource locators read this, to initialise the resources they return.
     */
    @Context private lateinit var resourceContext: ResourceContext

    /**
     * The body maps each status name to the key set of its board, which is the list of
     * descriptors. Each descriptor adds two links, so a board with 3 in-progress cards and 2 to-do
     * cards yields one self link plus 10 card links.
     */
    @GET
    @JvmName("taskBoard")
    fun taskBoard(): Representation {
        // Each board joins per-type maps with "+", which keeps insertion order. Type order here is
        // the order cards appear, and inside each type the order comes from the sort in
        // taskBoardOfTaskTypeAndTaskStatus.
        val inProgressTaskBoard = taskBoardOfTaskTypeAndTaskStatus(WORKFLOW_USER_TASK, IN_PROGRESS) +
                taskBoardOfTaskTypeAndTaskStatus(LEGACY_WORKFLOW_TASK, IN_PROGRESS) +
                taskBoardOfTaskTypeAndTaskStatus(DIRECT_AUTHORING, IN_PROGRESS) +
                taskBoardOfTaskTypeAndTaskStatus(DIRECT_DUPLICATES_MANAGER, IN_PROGRESS)

        // Only the two workflow types are queried here. Direct authoring and duplicates management
        // throw IllegalArgumentException for any status other than IN_PROGRESS.
        val todoTaskBoard = taskBoardOfTaskTypeAndTaskStatus(WORKFLOW_USER_TASK, TODO) +
                taskBoardOfTaskTypeAndTaskStatus(LEGACY_WORKFLOW_TASK, TODO)

        // The team board uses the same two workflow types as the to-do board, for the same reason.
        val teamTodoTaskBoard = taskBoardOfTaskTypeAndTaskStatus(WORKFLOW_USER_TASK, TEAM_TODO) +
                taskBoardOfTaskTypeAndTaskStatus(LEGACY_WORKFLOW_TASK, TEAM_TODO)

        // The body holds only the descriptors for each status. Their links are attached at the top
        // level, and each link's name is "<taskType>::<taskName>::<taskStatus>", which ties it
        // back to its descriptor.
        val taskboard = mapOf(
            IN_PROGRESS.name to inProgressTaskBoard.keys,
            TODO.name to todoTaskBoard.keys,
            TEAM_TODO.name to teamTodoTaskBoard.keys
        )

        // The self link is built from the request's context parameters alone, without task or
        // paging parameters.
        return Representation(taskboard)
            .addLinks(linkTo(Endpoints.TASK_BOARD, context.toUriParams()).withSelfRel())
            .addLinks(inProgressTaskBoard.values.flatten())
            .addLinks(todoTaskBoard.values.flatten())
            .addLinks(teamTodoTaskBoard.values.flatten())
    }

    /**
     * Sub-resource locator: initResource injects request context into the constructor-supplied
     * instance before it handles the request.
     */
    @Path("task-items")
    @JvmName("taskItemsResource")
    fun taskItemsResource(): TaskItemsResource = resourceContext.initResource(taskItemsResource)

    /**
     * Follows the same locator pattern as task-items. Each card's preferences link targets an
     * endpoint of the resource returned here.
     */
    @Path("table-view")
    @JvmName("taskTableViewResource")
    fun taskTableViewResource(): TaskTableViewResource = resourceContext.initResource(taskTableViewResource)

    /**
     * Follows the same locator pattern for task actions. No link built in this class points here.
     */
    @Path("task-actions")
    @JvmName("taskActionsResource")
    fun taskActionsResource(): TaskActionsResource = resourceContext.initResource(taskActionsResource)

    /*=====================
      Utility methods
     =====================*/

    private fun taskBoardOfTaskTypeAndTaskStatus(taskType: TaskType, taskStatus: TaskStatus): Map<TaskDescriptor, List<Link>> {
        // A linked map keeps the sorted insertion order in the result.
        val taskBoard = linkedMapOf<TaskDescriptor, List<Link>>()

        // Each branch queries its service for the requested status, sorts the rows, and puts one
        // entry per row into the linked map. If two rows produce equal descriptors, the later
        // row's links replace the earlier value, but the key keeps its first position.
        when(taskType) {
            WORKFLOW_USER_TASK -> {
                // This when covers all three statuses, so it always yields a report list. The
                // service gets the application and data location as name strings, plus the current
                // locale.
                val userTasksReportData = when (taskStatus) {
                    IN_PROGRESS -> taskListReportingService.inProgressUserTaskReportsDataOfApplication(
                        context.applicationName.nameString(),
                        context.dataLocationName.nameString(),
                        LocaleContextHolder.getLocale()
                    )
                    TODO -> taskListReportingService.todoUserTaskReportsDataOfApplication(
                        context.applicationName.nameString(),
                        context.dataLocationName.nameString(),
                        LocaleContextHolder.getLocale()
                    )
                    TEAM_TODO -> taskListReportingService.teamTodoUserTaskReportsDataOfApplication(
                        context.applicationName.nameString(),
                        context.dataLocationName.nameString(),
                        LocaleContextHolder.getLocale()
                    )
                }

                // Cards are sorted case-insensitively by workflow label, then by task label.
                userTasksReportData
                    .sortedWith(compareBy<UserTaskReportData, String>(String.CASE_INSENSITIVE_ORDER) { it.workflowLabel }.thenBy(String.CASE_INSENSITIVE_ORDER) { it.userTaskLabel })
                    .forEach { userTaskReportData ->
                        val taskName = userTaskReportData.run { "$workflowName.$userTaskName" }
                        // Falls back to the generic workflow icon when the report gives none.
                        val userTaskIconUri = userTaskReportData.userTaskIconUri.let { it ?: WORKFLOW_ICON_URL }

                        // The card shows the task label as its title and the workflow label as its
                        // secondary text. For a workflow "approve" and a task "review", the task
                        // name becomes "approve.review".
                        val taskDescriptor = TaskDescriptor(
                            taskStatus,
                            taskType,
                            taskName,
                            TaskDescriptor.TaskDisplayCard(userTaskIconUri,
                                userTaskReportData.userTaskLabel,
                                userTaskReportData.workflowLabel),
                            userTaskReportData.instanceCount
                        )
                        // The same taskName, type and status feed both the link parameters and the
                        // link names.
                        taskBoard[taskDescriptor] = linkToTaskItemsAndPreferencesRepresentationOfTaskDescriptor(taskType, taskName, taskStatus)
                    }
            }
            LEGACY_WORKFLOW_TASK -> {
                // Legacy queries take the name objects from the context directly and pass no
                // locale, unlike the workflow user task service.
                val legacyWorkflowTasksReportData = when (taskStatus) {
                    IN_PROGRESS -> legacyWorkflowTaskQueryService.inProgressLegacyWorkflowTaskReportsDataOfApplication(
                        context.applicationName,
                        context.dataLocationName
                    )
                    TODO -> legacyWorkflowTaskQueryService.todoLegacyWorkflowTaskReportsDataOfApplication(
                        context.applicationName,
                        context.dataLocationName
                    )
                    TEAM_TODO -> legacyWorkflowTaskQueryService.teamTodoLegacyWorkflowTaskReportsDataOfApplication(
                        context.applicationName,
                        context.dataLocationName
                    )
                }

                // Sorting uses the workflow label first and the task label second, both
                // case-insensitively. So "alpha/Zeta" comes before "Beta/Alpha", and "Beta/alpha"
                // comes before "beta/Gamma".
                legacyWorkflowTasksReportData.sortedWith(
                    compareBy<LegacyWorkflowTaskReportData, String>(String.CASE_INSENSITIVE_ORDER) { it.legacyWorkflowLabel }
                        .thenBy(String.CASE_INSENSITIVE_ORDER) { it.legacyWorkflowTaskLabel }
                ).forEach { legacyWorkflowData ->

                    val taskName = legacyWorkflowData.run { "$legacyWorkflowName.$legacyWorkflowTaskName" }

                    // Every legacy card uses the fixed legacy icon, because the report rows supply
                    // no icon. As with user tasks, the task label is the title and the workflow
                    // label is the secondary text.
                    val taskDescriptor = TaskDescriptor(
                        taskStatus,
                        taskType,
                        taskName,
                        TaskDescriptor.TaskDisplayCard(LEGACY_WORKFLOW_ICON_URL,
                            legacyWorkflowData.legacyWorkflowTaskLabel,
                            legacyWorkflowData.legacyWorkflowLabel),
                        legacyWorkflowData.instanceCount
                    )
                    // The dotted legacy task name becomes the taskName parameter in both links.
                    taskBoard[taskDescriptor] = linkToTaskItemsAndPreferencesRepresentationOfTaskDescriptor(taskType, taskName, taskStatus)
                }
            }
            // Direct authoring only reports in-progress data. Any other status throws.
            DIRECT_AUTHORING -> {
                // The when is the receiver of sortedWith, so the exception is thrown before any
                // sorting or message lookup happens.
                when (taskStatus) {
                    IN_PROGRESS -> directAuthoringQueryService.inProgressDirectAuthoringReportsDataOfApplication(
                        context.applicationName.nameString(),
                        context.dataLocationName.nameString()
                    )
                    else -> throw IllegalArgumentException("Task status $taskStatus not supported on Task type $taskType")
                }.sortedWith(
                    compareBy(String.CASE_INSENSITIVE_ORDER) {
                        // The sort key is the label resolved in the current locale, so card order
                        // follows the user's language.
                        messageSource.getMessage(it.directAuthoringDefinition.labelKey(), LocaleContextHolder.getLocale())
                    }).forEach { directAuthoringReportData ->

                    val taskName = directAuthoringReportData.directAuthoringDefinition.name()
                    // This is the same lookup used as the sort key, so the card title matches the
                    // text the cards were ordered by.
                    val label = messageSource.getMessage(directAuthoringReportData.directAuthoringDefinition.labelKey(), LocaleContextHolder.getLocale())
                    // The secondary text key is scoped to the data location. It is the same for
                    // every direct-authoring card.
                    val taskDescription = messageSource.getMessage(MessageKey.create("MyTasks_DirectAuthoring_secondaryText", context.dataLocationName), LocaleContextHolder.getLocale())

                    // The task name is the definition name alone, with no dot, unlike the workflow
                    // types.
                    val taskDescriptor = TaskDescriptor(
                        taskStatus,
                        taskType,
                        taskName,
                        TaskDescriptor.TaskDisplayCard(DIRECT_AUTHORING_ICON_URL, label, taskDescription),
                        directAuthoringReportData.instanceCount
                    )
                    taskBoard[taskDescriptor] = linkToTaskItemsAndPreferencesRepresentationOfTaskDescriptor(taskType, taskName, taskStatus)
                }
            }
            // Duplicates management only reports in-progress data. Any other status throws.
            DIRECT_DUPLICATES_MANAGER -> {
                when (taskStatus) {
                    // This service takes the name objects, not name strings. On the definition,
                    // name and labelKey are properties here, whereas direct authoring calls them
                    // as methods.
                    IN_PROGRESS -> directDupsManagerQueryService.inProgressDirectDupsManagementReportsDataOfApplication(
                        context.applicationName,
                        context.dataLocationName
                    )
                    else -> throw IllegalArgumentException("Task status $taskStatus not supported on Task type $taskType")
                }.sortedWith(
                    compareBy(String.CASE_INSENSITIVE_ORDER) {
                        // Sorted by the label in the current locale, the same way as direct
                        // authoring.
                        messageSource.getMessage(it.dupsManagerDefinition.labelKey, LocaleContextHolder.getLocale())
                    }
                ).forEach { directDupsMgrReportData ->

                    val taskName = directDupsMgrReportData.dupsManagerDefinition.name
                    // This repeats the sort-key lookup, so the title matches the order.
                    val label = messageSource.getMessage(directDupsMgrReportData.dupsManagerDefinition.labelKey, LocaleContextHolder.getLocale())
                    // The secondary text key is scoped to the data location and shared by all
                    // cards of this type.
                    val taskDescription = messageSource.getMessage(MessageKey.create("MyTasks_DuplicatesManager_secondaryText", context.dataLocationName), LocaleContextHolder.getLocale())

                    // Card fields follow the direct-authoring layout: a fixed icon, a localised
                    // label, and the shared secondary text.
                    val taskDescriptor = TaskDescriptor(
                        taskStatus,
                        taskType,
                        taskName,
                        TaskDescriptor.TaskDisplayCard(DIRECT_DUPS_MANAGER_ICON_URL, label, taskDescription),
                        directDupsMgrReportData.instanceCount
                    )
                    // Each entry holds exactly two links, one details and one preferences.
                    taskBoard[taskDescriptor] = linkToTaskItemsAndPreferencesRepresentationOfTaskDescriptor(taskType, taskName, taskStatus)
                }
            }
        }

        // If the service returns no rows, the map is empty and this status contributes no
        // descriptors or links for this type.
        return taskBoard
    }

    /**
     * Later maps win on a duplicate key, so the task parameters and default paging override any
     * same-named context parameter. The details link and the preferences link are built from this
     * same parameter map.
     */
    private fun linkToTaskItemsAndPreferencesRepresentationOfTaskDescriptor(taskType: TaskType, taskName: String, taskStatus: TaskStatus): List<Link> =
        (context.toUriParams() +
                mapOf(Params.TASK_TYPE to taskType, Params.TASK_NAME to taskName, Params.TASK_STATUS to taskStatus) +
                PageInfo.DEFAULT.toUriParams()
        ).let { params ->
            listOf(
                linkTo(EndpointChain.builder()
                    .append(Endpoints.TASK_ITEMS_RESOURCE, params)
                    .append(TaskItemsResource.Endpoints.TASK_ITEMS, params)
                    .build())
                    .withRel(DataUILinkRels.DETAILS)
                    .withName("$taskType::$taskName::$taskStatus"),
                linkTo(EndpointChain.builder()
                    .append(Endpoints.TASK_TABLE_VIEW_RESOURCE, params)
                    .append(TaskTableViewResource.Endpoints.TABLE_VIEW_PREFERENCES, params)
                    .build())
                    .withRel(DataUILinkRels.PREFS)
                    .withName("$taskType::$taskName::$taskStatus")
            )
        }

    /*=====================
      Endpoints description
     =====================*/
    companion object {
        const val TASK_BOARD = "taskBoard"

        private const val TASK_ITEMS_RESOURCE = "taskItemsResource"
        private const val TASK_TABLE_VIEW_RESOURCE = "taskTableViewResource"
        private const val TASK_ACTIONS_RESOURCE = "taskActionsResource"

        /**
         * This fallback applies only to workflow user tasks whose report row has no icon URI.
         */
        private const val WORKFLOW_ICON_URL = "images://mdi/sitemap.svg"

        /**
         * Legacy workflows use the same icon as workflow user tasks.
         */
        private const val LEGACY_WORKFLOW_ICON_URL = "images://mdi/sitemap.svg"

        /**
         * Every direct-authoring card uses this fixed icon.
         */
        private const val DIRECT_AUTHORING_ICON_URL = "images://mdi/pencil.svg"

        /**
         * Every duplicates-manager card uses this fixed icon.
         */
        private const val DIRECT_DUPS_MANAGER_ICON_URL = "images://mdi/call-merge.svg"
    }

    /**
     * Endpoint handles used for link building. Each one pairs this class with one of the
     * method-name constants above.
     */
    object Endpoints {
        /**
         * This handle is the target of the self link that taskBoard() adds.
         */
        val TASK_BOARD: Endpoint = Endpoint.of(TaskBoardResource::class.java, TaskBoardResource.TASK_BOARD)

        /**
         * This is the first step of the details-link chain, followed by
         * TaskItemsResource.Endpoints.TASK_ITEMS.
         */
        val TASK_ITEMS_RESOURCE: Endpoint = Endpoint.of(TaskBoardResource::class.java, TaskBoardResource.TASK_ITEMS_RESOURCE)

        /**
         * Pairs the class with the task-actions locator name.
         */
        val TASK_ACTIONS_RESOURCE: Endpoint = Endpoint.of(TaskBoardResource::class.java, TaskBoardResource.TASK_ACTIONS_RESOURCE)

        /**
         * This is the first step of the preferences-link chain, followed by
         * TaskTableViewResource.Endpoints.TABLE_VIEW_PREFERENCES.
         */
        val TASK_TABLE_VIEW_RESOURCE: Endpoint = Endpoint.of(TaskBoardResource::class.java, TaskBoardResource.TASK_TABLE_VIEW_RESOURCE)
    }
}
