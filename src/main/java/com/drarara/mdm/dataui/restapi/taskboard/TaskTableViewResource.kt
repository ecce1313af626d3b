/*
 * Serves the task board's table views over JAX-RS: one GET builds a column descriptor for a task
 * list, and a GET/PUT pair reads and writes the user's saved table preferences as plain text.
 * Every handler turns the taskType and taskStatus path segments into enum values and then branches
 * on them. Workflow user tasks merge fixed task columns with columns set in the application model,
 * while the other task types use fixed column sets only. All data lookups are scoped by the
 * per-request ApplicationContext bean, which must be injected before any handler runs. The class
 * has no @Path of its own; its self link is built by appending its descriptor endpoint after
 * TaskBoardResource's TASK_TABLE_VIEW_RESOURCE endpoint.
 */
package com.drarara.mdm.dataui.restapi.taskboard

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.commons.rest.jaxrs.meta.EndpointChain
import com.drarara.mdm.backend.field.registry.ComponentName
import com.drarara.mdm.core.domain.DataType
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider
import com.drarara.mdm.dataui.domain.appmodel.boview.ComponentConfig
import com.drarara.mdm.dataui.domain.appmodel.boview.TableColumn
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory
import com.drarara.mdm.dataui.restapi.app.ApplicationContext
import com.drarara.mdm.dataui.services.mytasks.MyTasksPrefsApplicationService

import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.GET
import jakarta.ws.rs.PUT
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.MediaType
import jakarta.ws.rs.core.Response

import kotlin.jvm.JvmName

/**
 * By default handlers accept JSON and answer with HAL+JSON or JSON; the preferences handlers
 * override this with text/plain at method level.
 */
@Consumes(MediaType.APPLICATION_JSON)
@Produces("application/hal+json", MediaType.APPLICATION_JSON)
class TaskTableViewResource(
        @Context private val myTasksPrefsApplicationService: MyTasksPrefsApplicationService,
        @Context private val applicationModelProvider: ApplicationModelProvider) : ResourceSupport() {

    /**
     * Injected per request from request data; the handlers read dataLocationName and
     * applicationName from it to scope lookups, and toUriParams() to build links, so reading it
     * before injection throws UninitializedPropertyAccessException.
     */
    @BeanParam
    private lateinit var context: ApplicationContext

    /**
     * The JvmName comes from the same constant that Endpoints passes to Endpoint.of, so the link
     * target and this method stay bound by one string. An unknown taskType or taskStatus makes
     * enum valueOf throw IllegalArgumentException, and the match is case-sensitive:
     * "workflow_user_task" fails.
     */
    @GET
    @Path("{taskType}/{taskName}/{taskStatus}/descriptor")
    @JvmName(TABLE_VIEW_DESCRIPTOR)
    fun tableViewDescriptor(
            @PathParam("taskType")
            taskType: String,
            @PathParam("taskName")
            taskName: String,
            @PathParam("taskStatus")
            taskStatus: String
    ): Representation {
        // The path values are put into a map so they can fill the link templates below.
        val allTaskParams = mapOf("taskType" to taskType, "taskName" to taskName, "taskStatus" to taskStatus)
        // Map plus keeps the right-hand value on a duplicate key, so if the context's URI params
        // share a key with a path value, the context's value wins.
        val tasksParam = allTaskParams + context.toUriParams()

        // The when has no else branch, so it must cover every TaskType; a new enum value will not
        // compile until it gets a branch here.
        val tableViewDescriptor = when (Api.TaskDescriptor.TaskType.valueOf(taskType)) {
            // The task name is split at the first dot only, because of limit 2:
            // "approve.review.step" gives workflow "approve" and user task "review.step". A name
            // with no dot yields one element, and the destructuring then throws
            // IndexOutOfBoundsException.
            Api.TaskDescriptor.TaskType.WORKFLOW_USER_TASK -> {
                // Task name is "<workflow>.<user task>"
                val (workflowName, userTaskName) = taskName.split(".", ignoreCase = true, limit = 2)
                // The user task definition is found in the application model of the current data
                // location and application; its record collection view is optional and becomes
                // null when absent, which selects the static-only branch below.
                val collectionView = applicationModelProvider
                        .getApplicationModel(context.dataLocationName, context.applicationName).findWorkflowUserTaskDefinition(workflowName, userTaskName)
                        .recordCollectionView.orElse(null)
                // The status is parsed here, before collectionView is checked, so a bad status
                // fails even for tasks without a collection view.
                val staticTableColumns = getStaticWorkflowUserTaskTableColumns(Api.TaskDescriptor.TaskStatus.valueOf(taskStatus))
                if (collectionView != null) {
                    // A collection view without table info throws IllegalArgumentException here
                    // instead of an NPE further down.
                    val tableInfo = requireNotNull(collectionView.tableInfo)
                    val tableRowLines = tableInfo.tableRowLines
                    // List plus keeps order, so the static task columns always come before the
                    // columns set in the model: 8 static plus 3 model columns gives 11.
                    val allTableColumns = staticTableColumns + tableInfo.tableColumns
                    // With the avatar flag set, an extra display-card column is put at the very
                    // front, fed by the collection view's display card value source; the label key
                    // is asserted non-null with !!, so a missing key throws NullPointerException.
                    // Example: 8 static plus 3 model columns gives 12 columns, display card first.
                    if (tableInfo.showDisplayCardAvatar) {
                        val mainDisplayCard = TableColumn.builder()
                                .name("CollectionDisplayCard")
                                .headerLabelKey(tableInfo.displayCardColumnLabelKey!!)
                                .componentConfig(ComponentConfig.create(
                                        ComponentName.displayCardField(),
                                        mapOf("value" to collectionView.displayCardValueSource)))
                                .defaultWidth(tableInfo.displayCardColumnDefaultWidth)
                                .build()
                        // The string passed as the second argument is the same as the name given
                        // to the column above, so renaming one means renaming the other.
                        Api.TableViewDescriptor(tableRowLines, "CollectionDisplayCard", listOf(mainDisplayCard) + allTableColumns)
                    } else {
                        // The named argument skips the second constructor parameter, which keeps
                        // its default.
                        Api.TableViewDescriptor(tableRowLines, columnsDefinition = allTableColumns)
                    }
                } else {
                    // Without a collection view there are no row lines from the model and only the
                    // 8 static columns.
                    Api.TableViewDescriptor(columnsDefinition = staticTableColumns)
                }
            }
            // The remaining types have fixed column sets; the direct types accept only IN_PROGRESS
            // and throw IllegalArgumentException for any other status.
            Api.TaskDescriptor.TaskType.LEGACY_WORKFLOW_TASK -> getLegacyWorkflowTaskTableViewDescriptor(Api.TaskDescriptor.TaskStatus.valueOf(taskStatus))
            Api.TaskDescriptor.TaskType.DIRECT_AUTHORING -> getDirectAuthoringTableViewDescriptor(Api.TaskDescriptor.TaskStatus.valueOf(taskStatus))
            Api.TaskDescriptor.TaskType.DIRECT_DUPLICATES_MANAGER -> getDirectDuplicatesManagerTableViewDescriptor(Api.TaskDescriptor.TaskStatus.valueOf(taskStatus))
        }

        // The same parameter map is given to both endpoints in the chain, and the result is the
        // self link of the returned representation.
        return Representation(tableViewDescriptor).addLinks(
                linkTo(EndpointChain.builder()
                        .append(TaskBoardResource.Endpoints.TASK_TABLE_VIEW_RESOURCE, tasksParam)
                        .append(Endpoints.TABLE_VIEW_DESCRIPTOR, tasksParam)
                        .build())
                        .withSelfRel()
        )
    }

    @GET
    @Path("{taskType}/{taskName}/{taskStatus}/preferences")
    @Produces(MediaType.TEXT_PLAIN)
    @JvmName(TABLE_VIEW_PREFERENCES)
    fun tableViewPreferences(
            @PathParam("taskType")
            taskType: String,
            @PathParam("taskName")
            taskName: String,
            @PathParam("taskStatus")
            taskStatus: String
    ): Response {
        // Workflow and legacy workflow tasks keep separate preferences per status, while the
        // direct types keep them only for IN_PROGRESS.
        val preferencesJson = when (Api.TaskDescriptor.TaskType.valueOf(taskType)) {
            Api.TaskDescriptor.TaskType.WORKFLOW_USER_TASK -> {
                // This inner when is the value of its branch and has no else, so it must cover
                // every TaskStatus, and these three are all of them.
                when (Api.TaskDescriptor.TaskStatus.valueOf(taskStatus)) {
                    Api.TaskDescriptor.TaskStatus.IN_PROGRESS -> {
                        // Unlike the descriptor handler, the whole task name is passed without
                        // being split at the dot.
                        myTasksPrefsApplicationService.loadInProgressWorkflowTaskTaskPreferences(context.dataLocationName, context.applicationName, taskName)
                    }
                    Api.TaskDescriptor.TaskStatus.TODO -> {
                        myTasksPrefsApplicationService.loadTodoWorkflowTaskTaskPreferences(context.dataLocationName, context.applicationName, taskName)
                    }
                    Api.TaskDescriptor.TaskStatus.TEAM_TODO -> {
                        myTasksPrefsApplicationService.loadTeamTodoWorkflowTaskTaskPreferences(context.dataLocationName, context.applicationName, taskName)
                    }
                }
            }
            Api.TaskDescriptor.TaskType.LEGACY_WORKFLOW_TASK -> {
                when (Api.TaskDescriptor.TaskStatus.valueOf(taskStatus)) {
                    Api.TaskDescriptor.TaskStatus.IN_PROGRESS -> {
                        myTasksPrefsApplicationService.loadInProgressLegacyWorkflowTaskTaskPreferences(context.dataLocationName, context.applicationName, taskName)
                    }
                    Api.TaskDescriptor.TaskStatus.TODO -> {
                        myTasksPrefsApplicationService.loadTodoLegacyWorkflowTaskTaskPreferences(context.dataLocationName, context.applicationName, taskName)
                    }
                    Api.TaskDescriptor.TaskStatus.TEAM_TODO -> {
                        myTasksPrefsApplicationService.loadTeamTodoLegacyWorkflowTaskTaskPreferences(context.dataLocationName, context.applicationName, taskName)
                    }
                }
            }
            Api.TaskDescriptor.TaskType.DIRECT_AUTHORING -> {
                // valueOf runs first, so an unknown status name fails there and an existing but
                // unsupported status fails on the throw below.
                if (Api.TaskDescriptor.TaskStatus.valueOf(taskStatus) == Api.TaskDescriptor.TaskStatus.IN_PROGRESS) {
                    myTasksPrefsApplicationService.loadInProgressDirectAuthoringTaskPreferences(context.dataLocationName, context.applicationName, taskName)
                } else {
                    // The message carries the raw path strings as given in the request.
                    throw IllegalArgumentException("Task status $taskStatus not supported on Task type $taskType")
                }
            }
            Api.TaskDescriptor.TaskType.DIRECT_DUPLICATES_MANAGER -> {
                if (Api.TaskDescriptor.TaskStatus.valueOf(taskStatus) == Api.TaskDescriptor.TaskStatus.IN_PROGRESS) {
                    myTasksPrefsApplicationService.loadInProgressDirectDupsMgmtTaskPreferences(context.dataLocationName, context.applicationName, taskName)
                } else {
                    throw IllegalArgumentException("Task status $taskStatus not supported on Task type $taskType")
                }
            }
        }

        // The stored string is sent back unchanged as a text/plain body.
        return Response.ok(preferencesJson, MediaType.TEXT_PLAIN_TYPE).build()
    }

    /**
     * The unannotated String parameter receives the request body. The function returns Unit, so it
     * compiles to a void method and a successful store sends no body.
     */
    @PUT
    @Path("{taskType}/{taskName}/{taskStatus}/preferences")
    @Consumes(MediaType.TEXT_PLAIN)
    fun updateTableViewPreferences(
            @PathParam("taskType")
            taskType: String,
            @PathParam("taskName")
            taskName: String,
            @PathParam("taskStatus")
            taskStatus: String,
            preferences: String
    ) {
        // Mirrors the load dispatch case for case, so a value stored here under a type, status and
        // task name is read back by the GET with the same path.
        return when (Api.TaskDescriptor.TaskType.valueOf(taskType)) {
            Api.TaskDescriptor.TaskType.WORKFLOW_USER_TASK -> {
                when (Api.TaskDescriptor.TaskStatus.valueOf(taskStatus)) {
                    Api.TaskDescriptor.TaskStatus.IN_PROGRESS -> {
                        // The preferences string is passed on unchanged; this class does not check
                        // its format.
                        myTasksPrefsApplicationService.storeInProgressWorkflowTaskTaskPreferences(context.dataLocationName, context.applicationName, taskName, preferences)
                    }
                    Api.TaskDescriptor.TaskStatus.TODO -> {
                        myTasksPrefsApplicationService.storeTodoWorkflowTaskTaskPreferences(context.dataLocationName, context.applicationName, taskName, preferences)
                    }
                    Api.TaskDescriptor.TaskStatus.TEAM_TODO -> {
                        myTasksPrefsApplicationService.storeTeamTodoWorkflowTaskTaskPreferences(context.dataLocationName, context.applicationName, taskName, preferences)
                    }
                }
            }
            Api.TaskDescriptor.TaskType.LEGACY_WORKFLOW_TASK -> {
                when (Api.TaskDescriptor.TaskStatus.valueOf(taskStatus)) {
                    Api.TaskDescriptor.TaskStatus.IN_PROGRESS -> {
                        myTasksPrefsApplicationService.storeInProgressLegacyWorkflowTaskTaskPreferences(context.dataLocationName, context.applicationName, taskName, preferences)
                    }
                    Api.TaskDescriptor.TaskStatus.TODO -> {
                        myTasksPrefsApplicationService.storeTodoLegacyWorkflowTaskTaskPreferences(context.dataLocationName, context.applicationName, taskName, preferences)
                    }
                    Api.TaskDescriptor.TaskStatus.TEAM_TODO -> {
                        myTasksPrefsApplicationService.storeTeamTodoLegacyWorkflowTaskTaskPreferences(context.dataLocationName, context.applicationName, taskName, preferences)
                    }
                }
            }
            Api.TaskDescriptor.TaskType.DIRECT_AUTHORING -> {
                if (Api.TaskDescriptor.TaskStatus.valueOf(taskStatus) == Api.TaskDescriptor.TaskStatus.IN_PROGRESS) {
                    myTasksPrefsApplicationService.storeInProgressDirectAuthoringTaskPreferences(context.dataLocationName, context.applicationName, taskName, preferences)
                } else {
                    // Same rule as the GET: direct authoring tasks only keep preferences for
                    // IN_PROGRESS.
                    throw IllegalArgumentException("Task status $taskStatus not supported on Task type $taskType")
                }
            }
            Api.TaskDescriptor.TaskType.DIRECT_DUPLICATES_MANAGER -> {
                if (Api.TaskDescriptor.TaskStatus.valueOf(taskStatus) == Api.TaskDescriptor.TaskStatus.IN_PROGRESS) {
                    myTasksPrefsApplicationService.storeInProgressDirectDupsMgmtTaskPreferences(context.dataLocationName, context.applicationName, taskName, preferences)
                } else {
                    // Any status other than IN_PROGRESS is refused for duplicates manager tasks,
                    // just as on the GET.
                    throw IllegalArgumentException("Task status $taskStatus not supported on Task type $taskType")
                }
            }
        }
    }

    private fun getStaticWorkflowUserTaskTableColumns(taskStatus: Api.TaskDescriptor.TaskStatus): List<TableColumn> {
        // Header label keys are built per data location, so the same column can get a different
        // label key in another location.
        val labelKeyFactory = MessageKeyFactory(context.dataLocationName)

        // Each value source reads one named field of a task row; the date fields are typed
        // TIMESTAMP, the avatar BINARY, the id a long integer.
        val descriptionAttributeNameValueSource = AtomicValueSource.fromStringExpression("Description")
        val workflowCreationDateValueSource = AtomicValueSource.fromExpression("WorkflowStartDate", DataType.TIMESTAMP)
        val creationDateValueSource = AtomicValueSource.fromExpression("TaskCreationDate", DataType.TIMESTAMP)
        val startedOnValueSource = AtomicValueSource.fromExpression("StartedOn", DataType.TIMESTAMP)
        // The column fed by this source is named WorkflowDueDate while the field it reads is
        // DueDate; the two strings are separate and must not be assumed equal.
        val dueDateValueSource = AtomicValueSource.fromExpression("DueDate", DataType.TIMESTAMP)
        val priorityAttributeNameValueSource = AtomicValueSource.fromStringExpression("Priority")
        val initiatorTitleValueSource = AtomicValueSource.fromStringExpression("Initiator")
        val initiatorImageValueSource = AtomicValueSource.fromExpression("InitiatorImage", DataType.BINARY)
        // The initiator is shown as a display card: name as primary text, image as avatar with
        // source type "content", and the avatar is forced even when a title is present. The same
        // card is built again in the legacy descriptor, so a change must be made in both.
        val initiatorValueValueSource = DisplayCardValueSource.builder()
                .primaryText(initiatorTitleValueSource)
                .avatarImage(initiatorImageValueSource)
                .avatarImageSourceType(AtomicValueSource.fromStringLiteral("content"))
                .forceAvatarWhenTitlePresent(AtomicValueSource.fromBooleanLiteral(true))
                .build()
        // The id is read as a long integer and shown through the id field component.
        val idValueValueSource = AtomicValueSource.fromLongIntegerExpression("Id")

        // List order is the column order in the descriptor; only Initiator is marked not sortable
        // here.
        val columns = listOf(
                // Desc
                TableColumn.builder()
                        .name("Description")
                        .headerLabelKey(labelKeyFactory.createTaskTableViewDescriptionColumnLabelMessageKey())
                        .componentConfig(ComponentConfig.create(
                                ComponentName.textField(),
                                mapOf("value" to descriptionAttributeNameValueSource)))
                        .build(),
                // WF Start date
                TableColumn.builder()
                        .name("WorkflowStartDate")
                        .headerLabelKey(labelKeyFactory.createTaskTableViewWorkflowStartDateColumnLabelMessageKey())
                        .componentConfig(ComponentConfig.create(
                                ComponentName.textField(),
                                mapOf("value" to workflowCreationDateValueSource)))
                        .build(),
                // Task Creation date
                TableColumn.builder()
                        .name("TaskCreationDate")
                        .headerLabelKey(labelKeyFactory.createTaskTableViewTaskCreationDateColumnLabelMessageKey())
                        .componentConfig(ComponentConfig.create(
                                ComponentName.textField(),
                                mapOf("value" to creationDateValueSource)))
                        .visibleByDefault(false)
                        .build(),
                // Started On
                TableColumn.builder()
                        .name("StartedOn")
                        .headerLabelKey(labelKeyFactory.createTaskTableViewStartedOnColumnLabelMessageKey())
                        .componentConfig(ComponentConfig.create(
                                ComponentName.textField(),
                                mapOf("value" to startedOnValueSource)))
                        .visibleByDefault(taskStatus == Api.TaskDescriptor.TaskStatus.IN_PROGRESS)
                        .build(),
                // Due Date
                TableColumn.builder()
                        .name("WorkflowDueDate")
                        .headerLabelKey(labelKeyFactory.createTaskTableViewDueDateColumnLabelMessageKey())
                        .componentConfig(ComponentConfig.create(
                                ComponentName.textField(),
                                mapOf("value" to dueDateValueSource)))
                        .visibleByDefault(taskStatus == Api.TaskDescriptor.TaskStatus.IN_PROGRESS)
                        .build(),
                TableColumn.builder()
                        .name("Priority")
                        .headerLabelKey(labelKeyFactory.createTaskTableViewPriorityColumnLabelMessageKey())
                        .componentConfig(ComponentConfig.create(
                                ComponentName.textField(),
                                mapOf("value" to priorityAttributeNameValueSource)))
                        .build(),
                TableColumn.builder()
                        .name("Initiator")
                        .headerLabelKey(labelKeyFactory.createTaskTableViewInitiatorColumnLabelMessageKey())
                        .componentConfig(ComponentConfig.create(
                                ComponentName.displayCardField(),
                                mapOf("value" to initiatorValueValueSource)))
                        .sortable(false)
                        .build(),
                TableColumn.builder()
                        .name("Id")
                        .headerLabelKey(labelKeyFactory.createTaskTableViewIdColumnLabelMessageKey())
                        .componentConfig(ComponentConfig.create(
                                ComponentName.idField(),
                                mapOf("value" to idValueValueSource)))
                        .visibleByDefault(false)
                        .build()
        )

        // The columns are returned on their own so the caller can append model columns or prepend
        // the display-card column.
        return columns
    }

    /**
     * Builds the 7 fixed legacy workflow columns, accepting all three statuses. AvailableSince is
     * shown by default only when the status is not IN_PROGRESS and StartedOn only when it is, so
     * exactly one of the two is visible by default. Description, Priority, Initiator and Id are
     * not sortable.
     */
    private fun getLegacyWorkflowTaskTableViewDescriptor(taskStatus: Api.TaskDescriptor.TaskStatus): Api.TableViewDescriptor {
        val labelKeyFactory = MessageKeyFactory(context.dataLocationName)

        val descriptionAttributeNameValueSource = AtomicValueSource.fromStringExpression("Description")
        // The legacy creation date column reads WorkflowCreationDate, a different field from the
        // user task's WorkflowStartDate.
        val creationDateValueSource = AtomicValueSource.fromExpression("WorkflowCreationDate", DataType.TIMESTAMP)
        val availableSinceDateValueSource = AtomicValueSource.fromExpression("AvailableSince", DataType.TIMESTAMP)
        val startedOnDateValueSource = AtomicValueSource.fromExpression("StartedOn", DataType.TIMESTAMP)
        val priorityAttributeNameValueSource = AtomicValueSource.fromStringExpression("Priority")
        val initiatorTitleValueSource = AtomicValueSource.fromStringExpression("Initiator")
        val initiatorImageValueSource = AtomicValueSource.fromExpression("InitiatorImage", DataType.BINARY)
        // Same initiator card as for workflow user tasks.
        val initiatorValueValueSource = DisplayCardValueSource.builder()
                .primaryText(initiatorTitleValueSource)
                .avatarImage(initiatorImageValueSource)
                .avatarImageSourceType(AtomicValueSource.fromStringLiteral("content"))
                .forceAvatarWhenTitlePresent(AtomicValueSource.fromBooleanLiteral(true))
                .build()
        val idValueValueSource = AtomicValueSource.fromLongIntegerExpression("Id")

        // Priority and Id start hidden; Description, WorkflowCreationDate and Initiator are always
        // visible by default.
        val columns = listOf(
                // Desc
                TableColumn.builder()
                        .name("Description")
                        .headerLabelKey(labelKeyFactory.createTaskTableViewDescriptionColumnLabelMessageKey())
                        .componentConfig(ComponentConfig.create(
                                ComponentName.textField(),
                                mapOf("value" to descriptionAttributeNameValueSource)))
                        .sortable(false)
                        .build(),
                // Creation date
                TableColumn.builder()
                        .name("WorkflowCreationDate")
                        .headerLabelKey(labelKeyFactory.createTaskTableViewCreationDateColumnLabelMessageKey())
                        .componentConfig(ComponentConfig.create(
                                ComponentName.textField(),
                                mapOf("value" to creationDateValueSource)))
                        .build(),
                // Available Since
                TableColumn.builder()
                        .name("AvailableSince")
                        .headerLabelKey(labelKeyFactory.createTaskTableViewAvailableSinceColumnLabelMessageKey())
                        .componentConfig(ComponentConfig.create(
                                ComponentName.textField(),
                                mapOf("value" to availableSinceDateValueSource)))
                        .visibleByDefault(taskStatus != Api.TaskDescriptor.TaskStatus.IN_PROGRESS)
                        .build(),
                // Started On
                TableColumn.builder()
                        .name("StartedOn")
                        .headerLabelKey(labelKeyFactory.createTaskTableViewStartedOnColumnLabelMessageKey())
                        .componentConfig(ComponentConfig.create(
                                ComponentName.textField(),
                                mapOf("value" to startedOnDateValueSource)))
                        .visibleByDefault(taskStatus == Api.TaskDescriptor.TaskStatus.IN_PROGRESS)
                        .build(),
                TableColumn.builder()
                        .name("Priority")
                        .headerLabelKey(labelKeyFactory.createTaskTableViewPriorityColumnLabelMessageKey())
                        .componentConfig(ComponentConfig.create(
                                ComponentName.textField(),
                                mapOf("value" to priorityAttributeNameValueSource)))
                        .visibleByDefault(false)
                        .sortable(false)
                        .build(),
                TableColumn.builder()
                        .name("Initiator")
                        .headerLabelKey(labelKeyFactory.createTaskTableViewInitiatorColumnLabelMessageKey())
                        .componentConfig(ComponentConfig.create(
                                ComponentName.displayCardField(),
                                mapOf("value" to initiatorValueValueSource)))
                        .sortable(false)
                        .build(),
                TableColumn.builder()
                        .name("Id")
                        .headerLabelKey(labelKeyFactory.createTaskTableViewIdColumnLabelMessageKey())
                        .componentConfig(ComponentConfig.create(
                                ComponentName.idField(),
                                mapOf("value" to idValueValueSource)))
                        .visibleByDefault(false)
                        .sortable(false)
                        .build()
        )

        // Only columns are set, so row lines and the second constructor argument keep their
        // defaults.
        return Api.TableViewDescriptor(columnsDefinition = columns)
    }

    /**
     * Direct authoring tasks have only an IN_PROGRESS view, with 5 columns; Status and CompletedOn
     * start hidden, and Description, CurrentStep and Status are not sortable.
     */
    private fun getDirectAuthoringTableViewDescriptor(taskStatus: Api.TaskDescriptor.TaskStatus): Api.TableViewDescriptor {
        // Any other status throws, matching the preferences handlers, which also accept only
        // IN_PROGRESS for this type.
        if (taskStatus == Api.TaskDescriptor.TaskStatus.IN_PROGRESS) {
            val labelKeyFactory = MessageKeyFactory(context.dataLocationName)

            val descriptionAttributeNameValueSource = AtomicValueSource.fromStringExpression("Description")
            val currentStepValueSource = AtomicValueSource.fromStringExpression("CurrentStep")
            val statusValueSource = AtomicValueSource.fromStringExpression("Status")
            val startedOnValueSource = AtomicValueSource.fromExpression("StartedOn", DataType.TIMESTAMP)
            val completedOnValueSource = AtomicValueSource.fromExpression("CompletedOn", DataType.TIMESTAMP)

            val columns = listOf(
                    // Desc
                    TableColumn.builder()
                            .name("Description")
                            .headerLabelKey(labelKeyFactory.createTaskTableViewDescriptionColumnLabelMessageKey())
                            .componentConfig(ComponentConfig.create(
                                    ComponentName.textField(),
                                    mapOf("value" to descriptionAttributeNameValueSource)))
                            .sortable(false)
                            .build(),
                    // Current Step
                    TableColumn.builder()
                            .name("CurrentStep")
                            .headerLabelKey(labelKeyFactory.createTaskTableViewStepColumnLabelMessageKey())
                            .componentConfig(ComponentConfig.create(
                                    ComponentName.textField(),
                                    mapOf("value" to currentStepValueSource)))
                            .sortable(false)
                            .build(),
                    // Status
                    TableColumn.builder()
                            .name("Status")
                            .headerLabelKey(labelKeyFactory.createTaskTableViewStatusColumnLabelMessageKey())
                            .componentConfig(ComponentConfig.create(
                                    ComponentName.textField(),
                                    mapOf("value" to statusValueSource)))
                            .sortable(false)
                            .visibleByDefault(false)
                            .build(),
                    // Started On
                    TableColumn.builder()
                            .name("StartedOn")
                            .headerLabelKey(labelKeyFactory.createTaskTableViewStartedOnColumnLabelMessageKey())
                            .componentConfig(ComponentConfig.create(
                                    ComponentName.textField(),
                                    mapOf("value" to startedOnValueSource)))
                            .build(),
                    // Completed On
                    TableColumn.builder()
                            .name("CompletedOn")
                            .headerLabelKey(labelKeyFactory.createTaskTableViewCompletedOnColumnLabelMessageKey())
                            .componentConfig(ComponentConfig.create(
                                    ComponentName.textField(),
                                    mapOf("value" to completedOnValueSource)))
                            .visibleByDefault(false)
                            .build()
            )

            // Only columns are set here, as in the legacy descriptor.
            return Api.TableViewDescriptor(columnsDefinition = columns)
        } else {
            // The message names the type through the enum constant, not the raw path string.
            throw IllegalArgumentException("Task status $taskStatus not supported on Task type ${Api.TaskDescriptor.TaskType.DIRECT_AUTHORING}")
        }
    }

    /**
     * Duplicates manager tasks also have only an IN_PROGRESS view, with 4 columns; the description
     * is a display card, not plain text.
     */
    private fun getDirectDuplicatesManagerTableViewDescriptor(taskStatus: Api.TaskDescriptor.TaskStatus): Api.TableViewDescriptor {
        if (taskStatus == Api.TaskDescriptor.TaskStatus.IN_PROGRESS) {
            val labelKeyFactory = MessageKeyFactory(context.dataLocationName)

            val descriptionPrimaryValueSource = AtomicValueSource.fromStringExpression("DescriptionPrimary")
            val descriptionSecondaryValueSource = AtomicValueSource.fromStringExpression("DescriptionSecondary")
            // Two text fields are combined into one card as primary and secondary text, and the
            // avatar is hidden through a boolean literal.
            val descriptionValueSource = DisplayCardValueSource.builder()
                    .primaryText(descriptionPrimaryValueSource)
                    .secondaryText(descriptionSecondaryValueSource)
                    .hideAvatarImage(AtomicValueSource.fromBooleanLiteral(true))
                    .build()
            val statusValueSource = AtomicValueSource.fromStringExpression("Status")
            val startedOnValueSource = AtomicValueSource.fromExpression("StartedOn", DataType.TIMESTAMP)
            val completedOnValueSource = AtomicValueSource.fromExpression("CompletedOn", DataType.TIMESTAMP)

            // Status and CompletedOn start hidden; Description and Status are not sortable.
            val columns = listOf(
                    // Desc
                    TableColumn.builder()
                            .name("Description")
                            .headerLabelKey(labelKeyFactory.createTaskTableViewDescriptionColumnLabelMessageKey())
                            .componentConfig(ComponentConfig.create(
                                    ComponentName.displayCardField(),
                                    mapOf("value" to descriptionValueSource)))
                            .sortable(false)
                            .build(),
                    // Status
                    TableColumn.builder()
                            .name("Status")
                            .headerLabelKey(labelKeyFactory.createTaskTableViewStatusColumnLabelMessageKey())
                            .componentConfig(ComponentConfig.create(
                                    ComponentName.textField(),
                                    mapOf("value" to statusValueSource)))
                            .sortable(false)
                            .visibleByDefault(false)
                            .build(),
                    // Started On
                    TableColumn.builder()
                            .name("StartedOn")
                            .headerLabelKey(labelKeyFactory.createTaskTableViewStartedOnColumnLabelMessageKey())
                            .componentConfig(ComponentConfig.create(
                                    ComponentName.textField(),
                                    mapOf("value" to startedOnValueSource)))
                            .build(),
                    // Completed On
                    TableColumn.builder()
                            .name("CompletedOn")
                            .headerLabelKey(labelKeyFactory.createTaskTableViewCompletedOnColumnLabelMessageKey())
                            .componentConfig(ComponentConfig.create(
                                    ComponentName.textField(),
                                    mapOf("value" to completedOnValueSource)))
                            .visibleByDefault(false)
                            .build()
            )

            // Only columns are set, as in the other fixed descriptors.
            return Api.TableViewDescriptor(columnsDefinition = columns)
        } else {
            // Thrown for any status other than IN_PROGRESS.
            throw IllegalArgumentException("Task status $taskStatus not supported on Task type ${Api.TaskDescriptor.TaskType.DIRECT_DUPLICATES_MANAGER}")
        }
    }

    /**
     * Endpoints are addressed by the class and the JVM method name; the descriptor endpoint is
     * used above to build the self link.
     */
    object Endpoints {
        val TABLE_VIEW_DESCRIPTOR: Endpoint = Endpoint.of(TaskTableViewResource::class.java, TaskTableViewResource.TABLE_VIEW_DESCRIPTOR)
        val TABLE_VIEW_PREFERENCES: Endpoint = Endpoint.of(TaskTableViewResource::class.java, TaskTableViewResource.TABLE_VIEW_PREFERENCES)
    }

    companion object {
        private const val TABLE_VIEW_DESCRIPTOR = "tableViewDescriptor"
        private const val TABLE_VIEW_PREFERENCES = "tableViewPreferences"
    }
}
