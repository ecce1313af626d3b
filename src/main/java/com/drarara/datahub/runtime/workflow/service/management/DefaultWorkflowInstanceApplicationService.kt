/*
 * Starts, kills and refuses to retry workflow instances. Each start first resolves the definition
 * and runs startEvent, which checks the event's context type and the user's role. It then calls
 * runner.start inside inTransaction. A selection start creates one instance per selected record
 * within a single inTransaction call. Records are selected by selectedRecordIds, which reads the
 * golden records of an entity through the data manager. It returns each record ID as its values
 * joined with "|", which is also the form that startFromParent builds from a given parent ID.
 */
package com.drarara.datahub.runtime.workflow.service.management

import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId
import com.drarara.datahub.runtime.workflow.service.AuthorizationException
import com.drarara.datahub.runtime.workflow.service.InvalidClientRequestException
import com.drarara.datahub.runtime.workflow.service.RequestNotAllowedException
import com.drarara.datahub.runtime.workflow.service.WorkflowInstanceNotFoundException
import com.drarara.datahub.runtime.workflow.service.WorkflowRunner
import com.drarara.datahub.runtime.workflow.service.management.command.KillWorkflowInstanceCommand
import com.drarara.datahub.runtime.workflow.service.management.command.RetryStepInstanceCommand
import com.drarara.datahub.runtime.workflow.service.management.command.StartWorkflowFromNothingCommand
import com.drarara.datahub.runtime.workflow.service.management.command.StartWorkflowFromParentCommand
import com.drarara.datahub.runtime.workflow.service.management.command.StartWorkflowsFromSelectionCommand
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowExtendedStatus
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.datahub.services.query.datamgr.DataManagerFactory
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow
import com.drarara.mdm.datahub.services.query.datamgr.Query
import com.drarara.mdm.infra.security.SecurityContextHolder
import com.drarara.mdm.metamodel.domain.StartupContextType
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.mdm.runtime.model.common.TypedData
import java.util.Date

/**
 * Starts workflow instances from nothing, from a parent record or on each record of a selection of the start event's
 * authored entity (its golden records, read through the data hub's query layer with the
 * selection's and the start event's SemQL conditions), kills them, and refuses retries: the
 * engine records no step error to retry.
 */
class DefaultWorkflowInstanceApplicationService(
    private val runner: WorkflowRunner,
    private val dataManagerFactory: DataManagerFactory
) : WorkflowInstanceApplicationService {

    /**
     * Starts with a null record, since this kind of start has no record.
     */
    override fun startFromNothing(command: StartWorkflowFromNothingCommand): WorkflowInstanceId = with(command) {
        val definition = runner.definitions.definitionOf(dataLocationName, workflowName)
        val startEvent = startEvent(definition, startEventName, StartupContextType.START_FROM_NOTHING)
        runner.store.inTransaction(dataLocationName) { jdbc ->
            WorkflowInstanceId(runner.start(jdbc, dataLocationName, definition, startEvent, startupApplicationName, description,
                priority, dueDate, comment, attachments, nextTaskAssignee, null))
        }
    }

    /**
     * The selection is read and checked for emptiness before the transaction opens. The instances
     * are then started in the order of the selected records.
     */
    override fun startFromSelection(command: StartWorkflowsFromSelectionCommand): Collection<WorkflowInstanceId> = with(command) {
        val definition = runner.definitions.definitionOf(dataLocationName, workflowName)
        val startEvent = startEvent(definition, startEventName, StartupContextType.START_FROM_SELECTION)
        // The entity is the last key of the start event's authored entity map.
        val entityName = startEvent.startupContext.authoredEntity?.keys?.lastOrNull()
            ?: throw InvalidClientRequestException("Start event '$startEventName' of workflow '$workflowName' names no entity")
        // The selection's condition and the start event's conditionOnSelection are combined, with
        // null or blank ones dropped. The limit is applied to the resulting rows.
        val records = selectedRecordIds(dataLocationName, entityName,
            listOfNotNull(recordSelectionData.semqlCondition, startEvent.startupContext.conditionOnSelection).filter { it.isNotBlank() },
            recordSelectionData.semqlLimit, recordSelectionData.semqlConditionBindings)
        if (records.isEmpty()) {
            throw InvalidClientRequestException("The selection holds no $entityName record")
        }
        runner.store.inTransaction(dataLocationName) { jdbc ->
            records.map {
                WorkflowInstanceId(runner.start(jdbc, dataLocationName, definition, startEvent, startupApplicationName, description,
                    priority, dueDate, comment, attachments, nextTaskAssignee, entityName to it))
            }
        }
    }

    /**
     * Starts an instance on a parent record (given by ID, else the first record that the selection
     * selects) of the entity that the start event's reference to parent leads to: its data set holds
     * the parent, and the stepper of its user tasks creates a record attached to it.
     */
    override fun startFromParent(command: StartWorkflowFromParentCommand): WorkflowInstanceId = with(command) {
        // The start event must be of the START_FROM_PARENT type, which startEvent checks.
        val definition = runner.definitions.definitionOf(dataLocationName, workflowName)
        val startEvent = startEvent(definition, startEventName, StartupContextType.START_FROM_PARENT)
        val referenceName = startEvent.startupContext.referenceToParentName
            ?: throw InvalidClientRequestException("Start event '$startEventName' of workflow '$workflowName' names no reference to parent")
        // The parent entity is the target entity of the named reference in the data location's
        // data access model.
        val parentEntity = dataManagerFactory.createDataManager(DataLocationName.valueOf(dataLocationName)).dataAccessModel.model
            .getReference(referenceName).toEntity.name
        // A given parent ID has its values joined with "|", the same form that selectedRecordIds
        // returns. Otherwise the first selected record is used, and an empty selection throws.
        val parentId = parentRecordId?.values?.joinToString("|") ?: selectedRecordIds(dataLocationName, parentEntity,
            listOfNotNull(parentRecordSelectionData?.semqlCondition, startEvent.startupContext.conditionOnSelection).filter { it.isNotBlank() },
            parentRecordSelectionData?.semqlLimit, parentRecordSelectionData?.semqlConditionBindings.orEmpty()).firstOrNull()
            ?: throw InvalidClientRequestException("The selection holds no $parentEntity record")
        // Starts the instance on the pair of parent entity and parent ID.
        runner.store.inTransaction(dataLocationName) { jdbc ->
            WorkflowInstanceId(runner.start(jdbc, dataLocationName, definition, startEvent, startupApplicationName, description,
                priority, dueDate, comment, attachments, nextTaskAssignee, parentEntity to parentId))
        }
    }

    /**
     * The initiator or a workflow administrator can kill an instance, and only while its status is
     * IN_PROGRESS.
     */
    override fun killWorkflowInstance(command: KillWorkflowInstanceCommand) {
        runner.store.inTransaction(command.dataLocationName) { jdbc ->
            val instance = runner.store.instance(jdbc, command.workflowInstanceId.id)
                ?: throw WorkflowInstanceNotFoundException("No workflow instance ${command.workflowInstanceId.id}")
            val definition = runner.definitions.definitionOf(command.dataLocationName, instance.workflowName)
            if (instance.initiatorName != SecurityContextHolder.getUserName() && !runner.isAdministrator(definition)) {
                throw AuthorizationException("Only the initiator or an administrator of workflow '${instance.workflowName}' kills its instances")
            }
            if (instance.status != WorkflowExtendedStatus.IN_PROGRESS.name) {
                throw RequestNotAllowedException("Workflow instance ${instance.id} is ${instance.status}")
            }
            // The same timestamp is used for killing the open steps and for ending the instance.
            val now = Date()
            runner.store.killOpenSteps(jdbc, instance.id, now)
            runner.store.endInstance(jdbc, instance.id, WorkflowExtendedStatus.KILLED.name, now, SecurityContextHolder.getUserName())
        }
    }

    /**
     * Checks the instance first, so an unknown ID gives WorkflowInstanceNotFoundException. Any
     * other call ends in RequestNotAllowedException.
     */
    override fun retryStepInstance(command: RetryStepInstanceCommand) {
        runner.store.inTransaction(command.dataLocationName) { jdbc ->
            runner.store.instance(jdbc, command.workflowInstanceId.id)
                ?: throw WorkflowInstanceNotFoundException("No workflow instance ${command.workflowInstanceId.id}")
        }
        throw RequestNotAllowedException("Step instance ${command.stepInstanceId.id} has no error to retry")
    }

    /**
     * Finds the named start event among the definition's top-level steps, requires it to be of the
     * given context type, and checks its initiator role.
     */
    private fun startEvent(definition: WorkflowDefinition, startEventName: String, type: StartupContextType): WorkflowDefinition.StartEvent {
        val startEvent = definition.steps.filterIsInstance<WorkflowDefinition.StartEvent>().find { it.name == startEventName }
            ?: throw StartEventNotFoundException("Workflow '${definition.name}' has no start event '$startEventName'")
        if (startEvent.startupContext.contextType != type) {
            throw InvalidClientRequestException("Start event '$startEventName' of workflow '${definition.name}' does not start $type")
        }
        val role = startEvent.initiatorRequiredRole?.keys?.lastOrNull()
        // Only the last key of initiatorRequiredRole is checked, and a user admin passes without
        // that role.
        if (role != null && role !in SecurityContextHolder.getUserRoles() && !SecurityContextHolder.isUserAdmin()) {
            throw AuthorizationException("Starting workflow '${definition.name}' needs the role $role")
        }
        return startEvent
    }

    /** The IDs (as text) of the golden records of the entity that all the conditions (with the bindings) select. */
    private fun selectedRecordIds(dataLocationName: String, entityName: String, conditions: List<String>, limit: Int?,
        bindings: Map<String, TypedData>): List<String> {
        // Reads the golden data view of the entity in the given data location.
        val dataManager = dataManagerFactory.createDataManager(DataLocationName.valueOf(dataLocationName))
        val query = Query(dataManager.dataAccessModel.getView(EntityName.valueOf(entityName), DataAccessViewType.GD))
        // Each binding is passed with its data and type so that the SemQL conditions can refer to
        // it by name.
        bindings.forEach { (name, value) -> query.addBinding(name, value.data(), value.type()) }
        if (conditions.isNotEmpty()) {
            // Each condition is wrapped in parentheses before the conditions are joined, so an OR
            // inside one of them stays grouped. For example, ["a = 1", "b or c"] becomes "(a = 1)
            // and (b or c)".
            query.condition = conditions.joinToString(" and ") { "($it)" }
        }
        // Each row is cast to IEntityDataRow, and its ID's attribute values are joined with "|".
        val rows = dataManager.getAllRows(query).map { row ->
            (row as IEntityDataRow).rowID.attributeValuesMap().values.joinToString("|")
        }
        // The limit cuts the list only after all matching rows are loaded. A null limit keeps
        // every row.
        return if (limit != null) rows.take(limit) else rows
    }
}
