/*
 * Exposes workflow instance operations (listing, fetching, killing, retrying a step and starting)
 * by turning plain request values into the workflow runtime's command, criteria and data types,
 * and turning what comes back into REST result objects. Reads go through the instance query
 * service, writes through the application service, and starting also asks the definition query
 * service which kind of start event was named. Listing turns query parameters, sort and paging
 * info into a criteria object before querying. Full results are built by recursive mappers that
 * walk step instances and their branches.
 */
package com.drarara.mdm.api.rest.workflow

import com.drarara.mdm.datahub.admin.model.workflow.Priority
import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId
import com.drarara.datahub.runtime.workflow.service.definition.WorkflowDefinitionQueryService
import com.drarara.datahub.runtime.workflow.service.definition.data.StartEventType
import com.drarara.datahub.runtime.workflow.service.management.WorkflowInstanceApplicationService
import com.drarara.datahub.runtime.workflow.service.management.WorkflowInstanceQueryService
import com.drarara.datahub.runtime.workflow.service.management.command.KillWorkflowInstanceCommand
import com.drarara.datahub.runtime.workflow.service.management.command.RetryStepInstanceCommand
import com.drarara.datahub.runtime.workflow.service.management.command.StartWorkflowFromNothingCommand
import com.drarara.datahub.runtime.workflow.service.management.command.StartWorkflowFromParentCommand
import com.drarara.datahub.runtime.workflow.service.management.command.StartWorkflowsFromSelectionCommand
import com.drarara.datahub.runtime.workflow.service.management.criteria.WorkflowInstanceCriteria
import com.drarara.datahub.runtime.workflow.service.management.data.AttachmentData
import com.drarara.datahub.runtime.workflow.service.management.data.FullWorkflowInstanceData
import com.drarara.datahub.runtime.workflow.service.management.data.RecordSelectionData
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowExtendedStatus
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowInstanceData
import com.drarara.mdm.api.rest.workflow.results.FullWorkflowInstanceResult
import com.drarara.mdm.api.rest.workflow.results.StartWorkflowInstanceResult
import com.drarara.mdm.api.rest.workflow.results.StepInstanceResult
import com.drarara.mdm.api.rest.workflow.results.WorkflowInstanceResult

import jakarta.ws.rs.core.MultivaluedMap

import java.util.Date
import java.util.Locale

class WorkflowInstanceManager(private val workflowInstanceApplicationService: WorkflowInstanceApplicationService,
                              private val workflowInstanceQueryService: WorkflowInstanceQueryService,
                              private val workflowDefinitionQueryService: WorkflowDefinitionQueryService) {
    companion object {
        private const val WORKFLOW_INSTANCE_ID = "workflowInstanceId"
        private const val WORKFLOW_NAME = "workflowName"
        private const val INITIATOR_NAME = "initiatorName"
        private const val STARTUP_APPLICATION_NAME = "startupApplicationName"
        private const val STATUS = "status"
        private const val DESCRIPTION = "description"
        private const val END_DATE = "endDate"
        private const val DUE_DATE = "dueDate"

        /**
         * Only these five request property names can be sorted on; the filter names workflowName,
         * initiatorName and startupApplicationName have no entry here. The keys are passed to
         * getPropertySorts, and getValue below throws NoSuchElementException for any name outside
         * this map.
         */
        private val SORTABLE_PROPERTIES = mapOf(
                WORKFLOW_INSTANCE_ID to WorkflowInstanceCriteria.SortableProperty.WORKFLOW_INSTANCE_ID,
                STATUS to WorkflowInstanceCriteria.SortableProperty.STATUS,
                DESCRIPTION to WorkflowInstanceCriteria.SortableProperty.DESCRIPTION,
                END_DATE to WorkflowInstanceCriteria.SortableProperty.END_DATE,
                DUE_DATE to WorkflowInstanceCriteria.SortableProperty.DUE_DATE
        )
    }

    /**
     * Builds the criteria first, then maps each returned element to a flat result, so the list has
     * the order and size of the page the query service returns.
     */
    fun list(dataLocationName: String,
             locale: Locale,
             queryParameters: MultivaluedMap<String, String>,
             sortingInfo: SortingInfo,
             pageInfo: PageInfo): List<WorkflowInstanceResult> =
            workflowInstanceQueryService.workflowInstancesDataOfCriteria(
                    createWorkflowInstanceCriteria(queryParameters, sortingInfo, pageInfo),
                    dataLocationName,
                    locale
            ).elements.map(::toWorkflowInstanceResult)

    /**
     * Loads one instance with all its step instances and converts it through the recursive mappers
     * below.
     */
    fun get(dataLocationName: String,
            locale: Locale,
            workflowInstanceId: WorkflowInstanceId)
            = toFullWorkflowInstanceResult(
            workflowInstanceQueryService.fullWorkflowInstanceDataOfId(workflowInstanceId, dataLocationName, locale)
    )

    /**
     * Fire-and-forget: the kill is sent as a command and nothing is returned to the caller.
     */
    fun kill(dataLocationName: String,
             workflowInstanceId: WorkflowInstanceId) {
        workflowInstanceApplicationService.killWorkflowInstance(
                KillWorkflowInstanceCommand(dataLocationName, workflowInstanceId)
        )
    }

    /**
     * The step is named by both instance id and step instance id inside a single command.
     */
    fun retry(dataLocationName: String,
              workflowInstanceId: WorkflowInstanceId,
              stepInstanceId: StepInstanceId) {
        workflowInstanceApplicationService.retryStepInstance(
                RetryStepInstanceCommand(dataLocationName, workflowInstanceId, stepInstanceId)
        )
    }

    /**
     * The start event's type is looked up in the deployed definition before any filter is checked,
     * so an unknown workflow or event fails first even when the filters are also wrong. Each type
     * then demands its own filter: a selection filter for FROM_SELECTION, none for FROM_NOTHING, a
     * parent filter for FROM_PARENT.
     */
    fun start(dataLocationName: String, startupApplicationName: String?, workflowDefinitionName: String,
              startEventName: String,
              selectionFilter: String?, parentRecordSelectionFilter: String?,
              priority: Priority?, dueDate: Date?, comment: String?, description: String?, nextTaskAssignee: String?,
              attachments: List<AttachmentData> = emptyList(), locale: Locale): StartWorkflowInstanceResult {
        // Assigned exactly once in each successful branch; the branch that throws leaves it
        // unassigned, which the compiler accepts.
        val result: StartWorkflowInstanceResult
        when (val startEventType = startEventType(startEventName, workflowDefinitionName, dataLocationName, locale)) {
            StartEventType.FROM_SELECTION -> {
                // Blank counts as missing, so a filter of only spaces is rejected like null.
                if (selectionFilter.isNullOrBlank()) {
                    throw IllegalArgumentException("selectionFilter is required " +
                            "for 'Start from Selection' type start event '$startEventName' in workflow '$workflowDefinitionName'")
                }

                // This is the one branch that can report more than one started instance, since the
                // selection start returns a collection.
                result = StartWorkflowInstanceResult(startWorkflowFromSelection(
                        StartWorkflowsFromSelectionCommand(dataLocationName, startupApplicationName, workflowDefinitionName,
                                startEventName, description, locale, priority?.name, dueDate, comment, attachments,
                                nextTaskAssignee,
                                RecordSelectionData(selectionFilter))
                ))
            }
            StartEventType.FROM_NOTHING -> {
                // Only the selection filter is checked here; a parent filter is neither checked
                // nor passed on in this branch.
                if (!selectionFilter.isNullOrBlank()) {
                    throw IllegalArgumentException("selectionFilter is not allowed " +
                            "for 'Start from Nothing' type start event '$startEventName' in workflow '$workflowDefinitionName'")
                }

                result = StartWorkflowInstanceResult(listOf(
                        StartWorkflowInstanceResult.StartedWorkflowInstance(
                                workflowInstanceApplicationService.startFromNothing(StartWorkflowFromNothingCommand(
                                        dataLocationName, startupApplicationName, workflowDefinitionName,
                                        startEventName, description, locale, priority?.name, dueDate, comment, attachments,
                                        nextTaskAssignee)
                                ).id)
                ))
            }
            // The parent filter is wrapped as record selection data, and parentDataLocationName is
            // passed as null.
            StartEventType.FROM_PARENT -> {
                if (parentRecordSelectionFilter.isNullOrBlank()) {
                    throw IllegalArgumentException("parentRecordSelectionFilter is required " +
                            "for 'Start from Parent' type start event '$startEventName' in workflow '$workflowDefinitionName'")
                }

                result = StartWorkflowInstanceResult(listOf(
                        StartWorkflowInstanceResult.StartedWorkflowInstance(
                                workflowInstanceApplicationService.startFromParent(StartWorkflowFromParentCommand(
                                        dataLocationName, startupApplicationName, workflowDefinitionName,
                                        startEventName, description, locale, priority?.name, dueDate, comment, attachments,
                                        nextTaskAssignee, parentDataLocationName = null,
                                        parentRecordSelectionData = RecordSelectionData(parentRecordSelectionFilter)
                                ) ).id
                ))
            )}
            // This type is found in the definition but cannot be started here, so it fails with
            // IllegalStateException instead of IllegalArgumentException.
            StartEventType.ON_BATCH_COMPLETION -> throw IllegalStateException("Unsupported start event type $startEventType for '$startEventName'")
        }

        return result
    }

    /**
     * Both failures throw IllegalArgumentException: no deployed definition with that name, or no
     * step of it that is a start event with that name. Steps with a null start event type are
     * skipped even when their name matches.
     */
    private fun startEventType(startEventName: String, workflowDefinitionName: String,
                               dataLocationName: String, locale: Locale): StartEventType {
        val workflowDefinition = workflowDefinitionQueryService.deployedWorkflowDefinitionDataOfName(
                dataLocationName, workflowDefinitionName, locale
        ) ?: throw IllegalArgumentException("Workflow '$workflowDefinitionName' not found")

        val startEvent = workflowDefinition.stepsData.find { it.startEventType != null && it.name == startEventName }
            ?: throw IllegalArgumentException("Workflow '$workflowDefinitionName': start event '$startEventName' not found")

        // The find predicate already required this value to be non-null.
        return startEvent.startEventType!!
    }

    /**
     * Keeps only the id of each instance the application service started.
     */
    private fun startWorkflowFromSelection(command: StartWorkflowsFromSelectionCommand): Collection<StartWorkflowInstanceResult.StartedWorkflowInstance> {
        return workflowInstanceApplicationService.startFromSelection(
                command
        ).map { StartWorkflowInstanceResult.StartedWorkflowInstance(it.id) }
    }

    /**
     * Single-value filters take only the first value when a parameter repeats, while status
     * accepts every value. A request with two status parameters yields statusIn with two enum
     * values; a name that matches no WorkflowExtendedStatus constant exactly makes valueOf throw
     * IllegalArgumentException.
     */
    private fun createWorkflowInstanceCriteria(queryParameters: MultivaluedMap<String, String>,
                                               sortingInfo: SortingInfo,
                                               pageInfo: PageInfo): WorkflowInstanceCriteria {
        val builder = WorkflowInstanceCriteria.Builder()
        if (queryParameters.containsKey(WORKFLOW_NAME)) {
            builder.workflowName(queryParameters.getFirst(WORKFLOW_NAME))
        }
        if (queryParameters.containsKey(INITIATOR_NAME)) {
            builder.initiatorName(queryParameters.getFirst(INITIATOR_NAME))
        }
        if (queryParameters.containsKey(STARTUP_APPLICATION_NAME)) {
            builder.startupApplicationName(queryParameters.getFirst(STARTUP_APPLICATION_NAME))
        }
        if (queryParameters.containsKey(STATUS)) {
            builder.statusIn(*queryParameters.getValue(STATUS).map {
                WorkflowExtendedStatus.valueOf(it)
            }.toTypedArray()
            )
        }
        // Sort clauses are added in the order getPropertySorts returns them; anything other than
        // ASC is sent as descending.
        sortingInfo.getPropertySorts(SORTABLE_PROPERTIES.keys).forEach{
            builder.orderBy(SORTABLE_PROPERTIES.getValue(it.propertyName), it.sortDirection == SortingInfo.PropertySort.SortDirection.ASC)
        }
        // Paging is always applied, after the filters and sort clauses.
        builder.offset(pageInfo.offset)
        builder.limit(pageInfo.limit)
        return builder.build()
    }

    /**
     * Copies the instance fields into the flat result; when there is no current root step info,
     * the nested current step result is null.
     */
    private fun toWorkflowInstanceResult(data: WorkflowInstanceData) = WorkflowInstanceResult(
            data.workflowInstanceId.id,
            data.workflowName,
            data.workflowLabel,
            data.status,
            data.initiatorName,
            data.startDate,
            data.endDate,
            data.description,
            data.priority,
            data.dueDate,
            data.currentRootStepInfoData?.let { toCurrentStepInfoResult(it) }
    )

    /**
     * Reuses the flat mapping for the header and adds one mapped entry per step instance.
     */
    private fun toFullWorkflowInstanceResult(data: FullWorkflowInstanceData) = FullWorkflowInstanceResult(
            toWorkflowInstanceResult(data.workflowInstanceData),
            data.stepInstancesData.map { toStepInstanceResult(it) }
    )

    private fun toCurrentStepInfoResult(data: WorkflowInstanceData.CurrentRootStepInfoData) =
            WorkflowInstanceResult.CurrentStepInfoResult(data.stepName, data.stepLabel, data.stepType, data.assignee)

    /**
     * Recurses through toBranchInstanceResult, so steps inside branches are mapped with this same
     * method at any depth. errorData stays null in the result when the step has none.
     */
    private fun toStepInstanceResult(data: FullWorkflowInstanceData.StepInstanceData): StepInstanceResult = StepInstanceResult(
            data.stepInstanceId.id,
            data.stepName,
            data.stepLabel,
            data.stepType,
            data.sequenceCounter,
            data.startDate,
            data.endDate,
            data.killed,
            data.errorData?.let { toErrorResult(it) },
            data.transitionName,
            data.transitionLabel,
            previousDataSet = data.previousDataSet,
            currentDataSet = data.currentDataSet,
            branchInstances = data.branchInstancesData.map { toBranchInstanceResult(it)}
    )

    /**
     * Each branch's own step instances go back through toStepInstanceResult, which closes the
     * recursion.
     */
    private fun toBranchInstanceResult(data: FullWorkflowInstanceData.BranchInstanceData) = StepInstanceResult.BranchInstanceResult(
            data.branchName,
            data.branchLabel,
            data.endDate,
            data.stepInstancesData.map { toStepInstanceResult(it) }
    )

    /**
     * Only the error's type and message reach the result.
     */
    private fun toErrorResult(data: FullWorkflowInstanceData.ErrorData) =
            StepInstanceResult.ErrorResult(data.type, data.message)
}
