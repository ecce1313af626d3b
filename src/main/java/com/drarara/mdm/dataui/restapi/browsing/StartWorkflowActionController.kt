/*
 * Handles a start-workflow action from the data browsing REST API. It splits the multipart form
 * parts into known start parameters (read as text) and file attachments. It then looks up the type
 * of the configured start event in the deployed workflow definition and builds the matching start
 * command: from nothing, from the current row selection, or from a parent record or selection. Row
 * selections are turned into a SemQL condition, bindings, sort and limit for the workflow service.
 * The response reports how many workflows started and adds a continuation link only when exactly
 * one was started.
 */
package com.drarara.mdm.dataui.restapi.browsing

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.commons.util.time.DateUtils
import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId
import com.drarara.datahub.runtime.workflow.service.AuthorizationException
import com.drarara.datahub.runtime.workflow.service.InvalidClientRequestException
import com.drarara.datahub.runtime.workflow.service.ObjectNotFoundException
import com.drarara.datahub.runtime.workflow.service.definition.WorkflowDefinitionQueryService
import com.drarara.datahub.runtime.workflow.service.definition.data.StartEventType
import com.drarara.datahub.runtime.workflow.service.management.WorkflowInstanceApplicationService
import com.drarara.datahub.runtime.workflow.service.management.command.StartWorkflowFromNothingCommand
import com.drarara.datahub.runtime.workflow.service.management.command.StartWorkflowFromParentCommand
import com.drarara.datahub.runtime.workflow.service.management.command.StartWorkflowsFromSelectionCommand
import com.drarara.datahub.runtime.workflow.service.management.data.AttachmentData
import com.drarara.datahub.runtime.workflow.service.management.data.RecordSelectionData
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.datahub.dataaccess.DataQueryService
import com.drarara.mdm.datahub.dataaccess.FilterCondition
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.StartWorkflowAction
import com.drarara.mdm.dataui.domain.browsing.BrowsingContext
import com.drarara.mdm.dataui.domain.browsing.impl.BrowsingQueryContextProvider
import com.drarara.mdm.dataui.domain.browsing.impl.CollectionDataFilteringHelper
import com.drarara.mdm.dataui.domain.browsing.impl.CollectionDataSortingHelper
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService
import com.drarara.mdm.dataui.restapi.core.DataUILinkRels
import com.drarara.mdm.dataui.restapi.util.createAttachmentData
import com.drarara.mdm.dataui.restapi.util.inputStreamToString
import com.drarara.mdm.dataui.restapi.workflow.WorkflowContinuationResource
import com.drarara.mdm.runtime.model.common.TypedData
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider

import jakarta.ws.rs.BadRequestException
import jakarta.ws.rs.ForbiddenException
import jakarta.ws.rs.NotFoundException
import jakarta.ws.rs.core.Response

import java.io.IOException
import java.text.ParseException
import java.util.Date
import java.util.Locale
import java.util.stream.Collectors

import org.springframework.transaction.PlatformTransactionManager

/**
 * Passes the browsing and data access dependencies to the base item-processing controller and
 * keeps only the two workflow services for its own use.
 */
internal class StartWorkflowActionController(
    private val workflowInstanceApplicationService: WorkflowInstanceApplicationService,
    private val workflowDefinitionQueryService: WorkflowDefinitionQueryService,
    dataQueryService: DataQueryService,
    dataModelService: DataModelService,
    repositoryTransactionManager: PlatformTransactionManager,
    dataLocationTransactionManagerProvider: DataLocationTransactionManagerProvider,
    browsingQueryContextProvider: BrowsingQueryContextProvider,
    collectionDataFilteringHelper: CollectionDataFilteringHelper,
    collectionDataSortingHelper: CollectionDataSortingHelper,
    action: StartWorkflowAction,
    browsingContext: BrowsingContext,
    targetDetail: TargetDetail?,
    formCollectionName: String?
) : ItemProcessingActionController<StartWorkflowAction>(
    dataQueryService,
    dataModelService,
    repositoryTransactionManager,
    dataLocationTransactionManagerProvider,
    browsingQueryContextProvider,
    collectionDataFilteringHelper,
    collectionDataSortingHelper,
    action,
    browsingContext,
    targetDetail,
    formCollectionName
) {

    /**
     * Form part names that count as workflow start parameters rather than uploaded files.
     */
    companion object {
        private const val DESCRIPTION = "description"
        private const val PRIORITY = "priority"
        private const val DUE_DATE = "dueDate"
        private const val COMMENT = "comment"
        private const val NEXT_TASK_ASSIGNEE = "nextTaskAssignee"

        /**
         * Matching is exact on the part name, so a part named "Description" would be treated as a
         * file attachment, not as the description parameter.
         */
        private val START_WORKFLOW_PARAMETER_NAMES = setOf(
            DESCRIPTION,
            PRIORITY,
            DUE_DATE,
            COMMENT,
            NEXT_TASK_ASSIGNEE
        )

        /**
         * View types accepted by checkRequest; any other view type of the data access context is
         * answered with 404.
         */
        private val SUPPORTED_VIEW_TYPES = setOf(
            DataAccessViewType.GD,
            DataAccessViewType.GDWE,
            DataAccessViewType.SAWE
        )
    }

    override fun doPerform(payload: ActionPerformParams): Response {
        try {
            // IllegalArgumentException is not among the exceptions caught below, so this error
            // leaves the method unmapped.
            val formAttachments = payload.formAttachments
                ?: run { throw IllegalArgumentException("Missing formAttachments in payload") }
            // For example, parts named "description", "dueDate" and "report.pdf" give two
            // parameter parts and one file part.
            val (parameterAttachments, fileAttachments) = formAttachments.partition {
                START_WORKFLOW_PARAMETER_NAMES.contains(it.dataHandler.name)
            }
            // associate keeps the last value when two parts share a name; an IOException raised
            // while reading reaches the catch below and becomes 400.
            val parameterMap = parameterAttachments.associate {
                it.dataHandler.name to inputStreamToString(it.dataHandler.inputStream)
            }
            val attachments = createAttachmentData(fileAttachments)
            val locale = payload.locale
                ?: run { throw IllegalArgumentException("Missing locale in payload") }

            // The start event type is resolved from the deployed definition before any workflow is
            // started, so an unknown start event fails without side effects here.
            val startEventType = startEventType()

            // Every branch yields a collection of instance ids, so the response code below works
            // the same for single and multiple starts.
            val workflowInstanceIds: Collection<WorkflowInstanceId> = when (startEventType) {
                StartEventType.FROM_NOTHING -> {
                    listOf(startWorkflowFromNothing(parameterMap, attachments, locale))
                }
                StartEventType.FROM_SELECTION -> {
                    // The whole selection goes into one command, and the service returns a
                    // collection of ids rather than a single id.
                    val dataRowSelection = getProcessableRecordsSelection(payload)!!
                    startWorkflowsFromSelection(
                        dataRowSelection,
                        parameterMap,
                        attachments,
                        locale
                    )
                }
                // A selection whose filter is FilterCondition.FALSE matches nothing, so it is
                // treated as "no selection".
                StartEventType.FROM_PARENT -> {
                    // Try "to selection" first, fallback to "to parent"
                    val processableRecordsSelection = getProcessableRecordsSelection(payload)
                    // For example, with two rows selected the selection is passed on; with none
                    // selected the filter is FALSE and this becomes null.
                    val parentRecordIdSelection =
                        if (processableRecordsSelection.filterCondition() != FilterCondition.FALSE) {
                            // Apply action to current selection
                            processableRecordsSelection
                        } else {
                            // Apply action to parent recordID (parent view context)
                            null
                        }
                    // The parent record id is used only when there is no usable selection and the
                    // action runs on a child record. In every other case it is null, and both
                    // values may be null together.
                    val parentRecordId = if (parentRecordIdSelection == null) {
                        if (isChildRecordAction) {
                            getParentRecordHandle(
                                payload.parentRecordId
                            )?.recordId?.asMap()
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                    listOf(
                        startWorkflowFromParent(
                            parameterMap,
                            attachments,
                            locale,
                            parentRecordId,
                            parentRecordIdSelection
                        )
                    )
                }
                // This start event type cannot be triggered from a browsing action; the
                // IllegalStateException is not mapped to an HTTP error.
                StartEventType.ON_BATCH_COMPLETION -> {
                    throw IllegalStateException("Unsupported start event type: $startEventType")
                }
            }

            // An empty id collection is reported as an error instead of a response with a count of
            // zero.
            if (workflowInstanceIds.isEmpty()) {
                throw IllegalArgumentException("Failed to start the workflow(s)")
            }
            // singleOrNull gives null both for zero ids and for more than one id. The continuation
            // link is therefore built only when exactly one workflow was started.
            val id = workflowInstanceIds.singleOrNull()
            val workflowContinuationLink = id
                ?.let {
                    // Targets the initialContinuationState operation of
                    // WorkflowContinuationResource; the map below fills its path variables from
                    // the browsing context and the new instance id.
                    val endpoint = Endpoint.of(
                        WorkflowContinuationResource::class.java,
                        WorkflowContinuationResource::initialContinuationState.name
                    )
                    linkTo(
                        endpoint,
                        mapOf(
                            "dlocName" to browsingContext.dataLocationName,
                            "appName" to browsingContext.applicationName,
                            "workflowInstanceId" to it.id
                        )
                    ).withRel(DataUILinkRels.CONTINUATION)
                }
            // The response body always carries the started count, for example 3 after starting
            // from a three-record selection.
            val representation = Representation(
                mapOf(
                    "startedWorkflowCount" to workflowInstanceIds.size
                )
            )
            workflowContinuationLink?.let { representation.addLinks(it) }
            return Response
                .ok(
                    representation
                )
                .build()
        } catch (e: ObjectNotFoundException) {
            // Service exceptions become JAX-RS errors. Missing objects give 404. Invalid client
            // requests, unparseable due dates and unreadable form parts give 400. Authorization
            // failures give 403. Any other exception passes through unchanged.
            throw NotFoundException(e)
        } catch (e: InvalidClientRequestException) {
            throw BadRequestException(e)
        } catch (e: ParseException) {
            throw BadRequestException(e)
        } catch (e: IOException) {
            throw BadRequestException(e)
        } catch (e: AuthorizationException) {
            throw ForbiddenException(e)
        }
    }

    /**
     * Link relation name that this controller supplies to the base controller for proceeding with
     * the action.
     */
    override fun getProceedWithActionRel(): String {
        return "proceed-workflow"
    }

    /**
     * The base checks run first. A child record action also needs parentRecordId, because the
     * FROM_PARENT branch falls back to that parent record when nothing is selected.
     */
    override fun checkPayload(payload: ActionPerformParams) {
        super.checkPayload(payload)
        if (isChildRecordAction && payload.parentRecordId == null) {
            // we expect parentId parameter in the payload.
            throw BadRequestException("parentId is missing from payload")
        }
    }

    /**
     * Only the view type of the data access context is checked here.
     */
    override fun checkRequest() {
        if (!SUPPORTED_VIEW_TYPES.contains(dataAccessContext.viewType)) {
            throw NotFoundException("Invalid view type for workflow")
        }
    }

    /**
     * Builds the from-nothing command and returns the single instance id the service creates.
     */
    private fun startWorkflowFromNothing(
        parameterMap: Map<String, String?>,
        attachments: List<AttachmentData>,
        locale: Locale
    ): WorkflowInstanceId {
        val command = createStartWorkflowFromNothingCommand(
            parameterMap,
            attachments,
            locale
        )
        return workflowInstanceApplicationService.startFromNothing(command)
    }

    /**
     * Converts the browsing selection into service selection data before building the command.
     */
    private fun startWorkflowsFromSelection(
        dataRowSelection: ItemProcessingActionController.DataRowSelection,
        parameterMap: Map<String, String?>,
        attachments: List<AttachmentData>,
        locale: Locale
    ): Collection<WorkflowInstanceId> {
        val recordSelectionData = createRecordSelectionData(dataRowSelection)
        val startWorkflowsFromSelectionCommand = createStartWorkflowFromSelectionCommand(
            parameterMap,
            attachments,
            locale,
            recordSelectionData
        )
        return workflowInstanceApplicationService.startFromSelection(
            startWorkflowsFromSelectionCommand
        )
    }

    /**
     * The selection is converted only when present; otherwise the command carries the parent
     * record id map, or neither value.
     */
    private fun startWorkflowFromParent(
        parameterMap: Map<String, String?>,
        attachments: List<AttachmentData>,
        locale: Locale,
        parentRecordId: Map<String, Any?>?,
        parentRecordIdSelection:
        ItemProcessingActionController.DataRowSelection?
    ): WorkflowInstanceId {
        val parentRecordIdSelectionData = parentRecordIdSelection?.let {
            createRecordSelectionData(it)
        }
        val command = createStartWorkflowFromParentCommand(
            parameterMap,
            attachments,
            locale,
            parentRecordId,
            parentRecordIdSelectionData
        )
        return workflowInstanceApplicationService.startFromParent(command)
    }

    private fun createStartWorkflowFromSelectionCommand(
        parameterMap: Map<String, String?>,
        attachments: List<AttachmentData>,
        locale: Locale,
        recordSelectionData: RecordSelectionData
    ): StartWorkflowsFromSelectionCommand {
        // Destructuring a List uses its positions, so these five names must stay in the same order
        // as the entries built by commonParameters. Reordering either side silently swaps values.
        val (
            description,
            priority,
            dueDate,
            comment,
            nextTaskAssignee
        ) = parameterMap.commonParameters()
        // Location and application come from the browsing context, while the workflow and start
        // event names come from the configured action. The due date, if present, is parsed as ISO
        // 8601, and a malformed value raises ParseException.
        val dataLocationName = browsingContext.dataLocationName.nameString()
        val applicationName = browsingContext.applicationName.nameString()
        val workflowName = action.workflowName
        val startEventName = action.startEventName
        return StartWorkflowsFromSelectionCommand(
            dataLocationName,
            applicationName,
            workflowName,
            startEventName,
            description,
            locale,
            priority,
            dueDate?.toDate(),
            comment,
            attachments,
            nextTaskAssignee,
            recordSelectionData
        )
    }

    private fun createStartWorkflowFromParentCommand(
        parameterMap: Map<String, String?>,
        attachments: List<AttachmentData>,
        locale: Locale,
        parentRecordId: Map<String, Any?>?,
        parentRecordIdSelectionData: RecordSelectionData?
    ): StartWorkflowFromParentCommand {
        // Same positional destructuring as the selection command, so the order must match
        // commonParameters.
        val (
            description,
            priority,
            dueDate,
            comment,
            nextTaskAssignee
        ) = parameterMap.commonParameters()
        // The parent command differs from the selection command only in its last two arguments,
        // the parent record id and the optional selection data.
        val dataLocationName = browsingContext.dataLocationName.nameString()
        val applicationName = browsingContext.applicationName.nameString()
        val workflowName = action.workflowName
        val startEventName = action.startEventName
        return StartWorkflowFromParentCommand(
            dataLocationName,
            applicationName,
            workflowName,
            startEventName,
            description,
            locale,
            priority,
            dueDate?.toDate(),
            comment,
            attachments,
            nextTaskAssignee,
            parentRecordId,
            parentRecordIdSelectionData
        )
    }

    private fun createStartWorkflowFromNothingCommand(
        parameterMap: Map<String, String?>,
        attachments: List<AttachmentData>,
        locale: Locale
    ): StartWorkflowFromNothingCommand {
        // Same positional destructuring as the other command builders.
        val (
            description,
            priority,
            dueDate,
            comment,
            nextTaskAssignee
        ) = parameterMap.commonParameters()
        val dataLocationName = browsingContext.dataLocationName.nameString()
        val applicationName = browsingContext.applicationName.nameString()
        val workflowName = action.workflowName
        val startEventName = action.startEventName
        // Carries no record reference at all: only context names, the action's workflow and start
        // event, and the form parameters.
        return StartWorkflowFromNothingCommand(
            dataLocationName,
            applicationName,
            workflowName,
            startEventName,
            description,
            locale,
            priority,
            dueDate?.toDate(),
            comment,
            attachments,
            nextTaskAssignee
        )
    }

    /**
     * Missing parameters yield null entries. The list always has exactly five elements in this
     * fixed order, which the destructuring in the command builders relies on.
     */
    private fun Map<String, String?>.commonParameters() = listOf(
        get(DESCRIPTION),
        get(PRIORITY),
        get(DUE_DATE),
        get(COMMENT),
        get(NEXT_TASK_ASSIGNEE)
    )

    /**
     * Reads the deployed definition of the action's workflow in the browsing locale, falling back
     * to English when none is set.
     */
    private fun startEventType(): StartEventType {
        val dataLocationName = browsingContext.dataLocationName.nameString()
        val workflowName = action.workflowName
        val workflowDefinition =
            workflowDefinitionQueryService.deployedWorkflowDefinitionDataOfName(
                dataLocationName,
                workflowName,
                browsingContext.locale ?: Locale.ENGLISH
            )
        // Only steps with a start event type are candidates. For example, a user task step that
        // shares the start event's name is skipped, and if no step matches, an
        // IllegalArgumentException names the workflow and the event.
        val startEvent = workflowDefinition.stepsData
            .find {
                it.startEventType != null &&
                    it.name == action.startEventName
            }
            ?: throw IllegalArgumentException(
                "Workflow '${action.workflowName}': " +
                    "start event '${action.startEventName}' not found"
            )
        // Non-null because find accepts only steps whose startEventType is set.
        return startEvent.startEventType!!
    }

    /**
     * Flattens the browsing selection into the service form: the SemQL condition text, its
     * bindings, the sort criteria and the row limit.
     */
    private fun createRecordSelectionData(
        dataRowSelection: ItemProcessingActionController.DataRowSelection
    ): RecordSelectionData {
        val semqlCondition = dataRowSelection.filterCondition().condition
        val semqlConditionBindings: Map<String, TypedData> =
            createSemqlConditionBindings(dataRowSelection.filterCondition())
        // Sort criteria keep their original order, so the first criterion stays the primary sort
        // key.
        val semqlSort = dataRowSelection.sortCriteria().stream().map { sortCriterion ->
            RecordSelectionData.SortCriterionData(
                semqlExpression = sortCriterion.expression,
                ascending = sortCriterion.isAscending
            )
        }.collect(Collectors.toList())
        val recordSelectionData = RecordSelectionData(
            semqlCondition = semqlCondition,
            semqlConditionBindings = semqlConditionBindings,
            semqlSort = semqlSort,
            semqlLimit = dataRowSelection.limit()
        )
        return recordSelectionData
    }

    /**
     * Copies each binding into a new map. A value that is not TypedData makes the cast throw
     * ClassCastException.
     */
    private fun createSemqlConditionBindings(filterCondition: FilterCondition): Map<String, TypedData> {
        val bindings = mutableMapOf<String, TypedData>()
        filterCondition.bindings.keys.forEach {
            val value = filterCondition.bindings.getValue(it)
            bindings[it] = value as TypedData
        }
        return bindings
    }

    /**
     * A new ISO 8601 format is created on each call, and ParseException on bad input is mapped to
     * 400 by doPerform.
     */
    private fun String.toDate(): Date {
        return DateUtils.createIso8601DateFormat()
            .parse(this)
    }
}
