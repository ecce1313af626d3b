package com.drarara.datahub.runtime.workflow.service

import com.drarara.datahub.runtime.workflow.domain.core.definition.StepType
import com.drarara.datahub.runtime.workflow.service.definition.DeployedWorkflowDefinitions
import com.drarara.datahub.runtime.workflow.service.management.data.AttachmentData
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowExtendedStatus
import com.drarara.datahub.runtime.workflow.service.tasklist.DefaultTaskListQueryService
import com.drarara.engine.plugins.email.notifications.NotificationServerProvider
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.datahub.services.query.datamgr.DataManagerFactory
import com.drarara.mdm.datahub.services.query.datamgr.IDataManager
import com.drarara.mdm.datahub.services.query.datamgr.Query
import com.drarara.mdm.infra.security.SecurityContextHolder
import com.drarara.mdm.metamodel.domain.AutomationType
import com.drarara.mdm.metamodel.domain.Cardinality
import com.drarara.mdm.metamodel.domain.StartupContextType
import com.drarara.mdm.runtime.model.logical.IModelJob
import com.drarara.mdm.metamodel.domain.EmailBuiltinParameters
import com.drarara.mdm.metamodel.domain.EmailContentType
import com.drarara.mdm.metamodel.domain.EmailCustomParameterType
import com.drarara.mdm.metamodel.domain.EmailRecipientSourceType
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.mdm.metamodel.domain.WorkflowMetadata
import com.drarara.notifications.message.NotificationMessage
import com.drarara.platform.idm.service.user.UserQueryService
import com.drarara.platform.infra.data.PreferenceStoreProvider
import org.slf4j.LoggerFactory
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate
import java.math.BigInteger
import java.util.Date

/**
 * Runs workflow instances through the steps of their deployed definition: a start event leads
 * through its transition, a user task waits for one of its candidates (the users of its assignee
 * role) to complete it with one of its transitions, a router takes its first route whose SemQL
 * condition holds on the instance's record (else its last route, the default), an automation sets
 * the instance's metadata to SemQL expressions on the record, calls a database procedure with
 * them as arguments or e-mails its recipients through the default notification server, a parallel
 * block runs each of its branches from its start event and goes on when every branch has reached
 * its end event, an end event completes the instance. A step of a branch is recorded under its
 * path in the definition (block, branch and step names joined by dots) with its block's step
 * instance and its branch.
 * Each step instance keeps its previous and current data sets (see [WorkflowDataSets], when the
 * start sets them): the start's holds the selected record or parent record (none from nothing), a step passes its
 * current data set on, a SUBMIT automation submits it to its integration job and goes on with the
 * submitted load (a user task started once the job is done works on a checkout of the golden
 * records that the job published), a DELETE automation marks records of it for deletion. A user task's stepper is
 * made on its current data set when its assignee starts it and released when it is released or
 * completed.
 */
class WorkflowRunner(
    val definitions: DeployedWorkflowDefinitions,
    val store: WorkflowStore,
    private val userQueryService: UserQueryService,
    private val dataManagerFactory: DataManagerFactory,
    private val notificationServers: NotificationServerProvider,
    private val preferences: PreferenceStoreProvider
) {
    private val logger = LoggerFactory.getLogger(WorkflowRunner::class.java)

    /** The data sets of the instances and the steppers of their user tasks; none until the start sets them. */
    var dataSets: WorkflowDataSets? = null

    /** Starts an instance at the start event and runs it up to its first user tasks (or its end); returns its ID. */
    fun start(jdbc: NamedParameterJdbcTemplate, dataLocationName: String, definition: WorkflowDefinition,
              startEvent: WorkflowDefinition.StartEvent, startupApplicationName: String?, description: String?, priority: String?,
              dueDate: Date?, comment: String?, attachments: List<AttachmentData>, nextTaskAssignee: String?,
              rootRecord: Pair<String, String>?): BigInteger {
        val now = Date()
        // A start from a parent record checks the parent out, where its stepper creates the parent's child.
        val dataSet = dataSets?.create(dataLocationName, rootRecord?.first, listOfNotNull(rootRecord?.second)) ?: 0
        val instanceId = store.nextId(dataLocationName, WorkflowStore.WORKFLOW_INSTANCE_SEQUENCE)
        store.insertInstance(jdbc, WorkflowStore.InstanceRow(instanceId, definition.name, startEvent.name,
            priority ?: startEvent.defaultPriority.name, dueDate, description ?: definition.label, SecurityContextHolder.getUserName(),
            startupApplicationName, now, null, comment, WorkflowExtendedStatus.IN_PROGRESS.name, null,
            rootRecord?.first, rootRecord?.second))
        val startStep = WorkflowStore.StepRow(store.nextId(dataLocationName, WorkflowStore.STEP_INSTANCE_SEQUENCE), instanceId,
            startEvent.name, definition.name, START_EVENT, 0, startEvent.transition.name, now, now, false, null, null, null, null, null,
            currentDataSet = dataSet)
        store.insertStep(jdbc, startStep)
        attachments.forEach { store.insertAttachment(jdbc, instanceId, null, it.name, it.content) }
        proceed(jdbc, dataLocationName, definition, startStep, startEvent.transition, nextTaskAssignee)
        return instanceId
    }

    /** Runs on from a step instance that leaves by the transition, to the transition's step in the same branch. */
    fun proceed(jdbc: NamedParameterJdbcTemplate, dataLocationName: String, definition: WorkflowDefinition, from: WorkflowStore.StepRow,
                transition: WorkflowDefinition.Transition, nextTaskAssignee: String?) {
        enter(jdbc, dataLocationName, definition, from.workflowInstanceId, targetOf(definition, from.stepName, transition),
            from.sequenceCounter + 1, nextTaskAssignee, from.parentStepInstanceId, from.parentBranchName, from.currentDataSet)
    }

    /**
     * Creates the step instance of the step at the path, and runs on through the steps that do
     * not wait for a user.
     */
    private fun enter(jdbc: NamedParameterJdbcTemplate, dataLocationName: String, definition: WorkflowDefinition, instanceId: BigInteger,
                      path: String, sequenceCounter: Int, nextTaskAssignee: String?, parentStepInstanceId: BigInteger?,
                      parentBranchName: String?, dataSet: Long) {
        val now = Date()
        val step = stepOf(definition, path)
        val row = WorkflowStore.StepRow(store.nextId(dataLocationName, WorkflowStore.STEP_INSTANCE_SEQUENCE), instanceId, path,
            definition.name, StepType.USER_TASK.name, sequenceCounter, null, now, now, false, null, null, null, null, null,
            emptyList(), parentStepInstanceId, parentBranchName, dataSet, dataSet)
        when (step) {
            is WorkflowDefinition.UserTask -> store.insertStep(jdbc, row.copy(endDate = null, userTaskCreateDate = now,
                assignee = nextTaskAssignee, candidates = candidatesOf(step).toList()))
            is WorkflowDefinition.EndEvent -> {
                store.insertStep(jdbc, row.copy(stepType = END_EVENT))
                store.endInstance(jdbc, instanceId, WorkflowExtendedStatus.COMPLETED.name, now, null)
            }
            is WorkflowDefinition.Router -> {
                val instance = store.instance(jdbc, instanceId)!!
                val route = step.routes.firstOrNull { it != step.routes.last() && holds(dataLocationName, definition, instance, it.condition!!, dataSet) }
                    ?: step.routes.lastOrNull() ?: throw WorkflowEngineException("Router '$path' of workflow '${definition.name}' has no route")
                val routed = row.copy(stepType = StepType.ROUTER.name, selectedTransitionName = route.name)
                store.insertStep(jdbc, routed)
                proceed(jdbc, dataLocationName, definition, routed, route, nextTaskAssignee)
            }
            is WorkflowDefinition.Automation -> {
                val instance = store.instance(jdbc, instanceId)!!
                val submitted = if (step.type == AutomationType.SUBMIT) submit(jdbc, dataLocationName, definition, instance, step, row) else null
                if (step.type == AutomationType.DELETE) {
                    delete(dataLocationName, definition, instance, step, dataSet)
                }
                val assignee = if (submitted != null || step.type == AutomationType.DELETE) nextTaskAssignee
                    else automate(jdbc, dataLocationName, definition, instance, step, nextTaskAssignee, dataSet)
                val automated = row.copy(stepType = StepType.AUTOMATION.name, selectedTransitionName = step.transition.name,
                    currentDataSet = submitted ?: dataSet, gdSnapshotDataSet = submitted)
                store.insertStep(jdbc, automated)
                proceed(jdbc, dataLocationName, definition, automated, step.transition, assignee)
            }
            is WorkflowDefinition.ParallelBlock -> {
                store.insertStep(jdbc, row.copy(stepType = StepType.PARALLEL_BLOCK.name, endDate = null))
                step.branches.forEach { branch ->
                    val branchStart = branch.steps.filterIsInstance<WorkflowDefinition.BranchStartEvent>().single()
                    proceed(jdbc, dataLocationName, definition, row.copy(stepName = "$path.${branch.name}.${branchStart.name}",
                        parentStepInstanceId = row.id, parentBranchName = branch.name), branchStart.transition, nextTaskAssignee)
                }
            }
            is WorkflowDefinition.BranchEndEvent -> {
                store.insertStep(jdbc, row.copy(stepType = BRANCH_END_EVENT))
                store.lockStep(jdbc, parentStepInstanceId!!)
                val block = store.step(jdbc, parentStepInstanceId)!!
                val blockStep = stepOf(definition, block.stepName) as WorkflowDefinition.ParallelBlock
                val ended = store.steps(jdbc, "PARENT_STEP_INSTANCE_ID = :id and STEP_TYPE = :type",
                    mapOf("id" to block.id, "type" to BRANCH_END_EVENT)).map { it.parentBranchName }
                if (blockStep.branches.all { it.name in ended }) {
                    store.endStep(jdbc, block.id, blockStep.transition.name, now)
                    proceed(jdbc, dataLocationName, definition, block.copy(sequenceCounter = sequenceCounter, currentDataSet = dataSet), blockStep.transition,
                        nextTaskAssignee)
                }
            }
            else -> throw WorkflowEngineException("Step '$path' of workflow '${definition.name}' is a ${step::class.simpleName}, " +
                    "which no transition enters")
        }
    }

    /**
     * Submits the current data set's records of the SUBMIT automation's root entity (of every root
     * entity when it names none) to its integration job (the workflow's submit job when it names
     * none), as the user that its submitUserExpression gives (the current user when it gives none);
     * returns the submitted load's ID.
     */
    private fun submit(jdbc: NamedParameterJdbcTemplate, dataLocationName: String, definition: WorkflowDefinition,
                       instance: WorkflowStore.InstanceRow, automation: WorkflowDefinition.Automation, row: WorkflowStore.StepRow): Long {
        val dataSets = dataSets ?: throw WorkflowEngineException("Automation '${automation.name}' of workflow '${definition.name}': " +
                "no data sets to submit")
        val job = automation.integrationJob?.keys?.lastOrNull() ?: IModelJob.workflowSubmitJobName(definition.name)
        val rootEntities = automation.rootEntity?.keys?.lastOrNull()?.let { name -> definition.rootEntities.filter { it.name == name } }
            ?: definition.rootEntities
        val submitter = automation.submitUserExpression?.takeIf { it.isNotBlank() }
            ?.let { valuesOnRecord(dataLocationName, definition, instance, listOf(it), row.currentDataSet)[it]?.toString() }
            ?: SecurityContextHolder.getUserName()
        return dataSets.submit(jdbc, dataLocationName, definition.name, instance.id, automation.name, row.id, row.currentDataSet,
            rootEntities.map { it.entity.keys.lastOrNull() ?: it.name }, job, submitter)
    }

    /**
     * Marks the records of the DELETE automation's root entity in the current data set that its
     * conditionForDeletion selects for deletion, with its deleteType, as the author that its
     * deleteAuthorExpression gives (the current user when it gives none).
     */
    private fun delete(dataLocationName: String, definition: WorkflowDefinition, instance: WorkflowStore.InstanceRow,
                       automation: WorkflowDefinition.Automation, dataSet: Long) {
        val dataSets = dataSets ?: throw WorkflowEngineException("Automation '${automation.name}' of workflow '${definition.name}': " +
                "no data sets to delete from")
        val rootEntityName = automation.rootEntity?.keys?.lastOrNull()
        val rootEntity = definition.rootEntities.find { it.name == rootEntityName }
            ?: throw WorkflowEngineException("Automation '${automation.name}' of workflow '${definition.name}' names no root entity")
        val author = automation.deleteAuthorExpression?.takeIf { it.isNotBlank() }
            ?.let { valuesOnRecord(dataLocationName, definition, instance, listOf(it), dataSet)[it]?.toString() }
            ?: SecurityContextHolder.getUserName()
        dataSets.delete(dataLocationName, rootEntity.entity.keys.lastOrNull() ?: rootEntity.name, dataSet, automation.conditionForDeletion,
            com.drarara.mdm.datahub.services.delete.DeleteType.valueOf(automation.deleteType.name), author)
    }

    /** Creates the user task's stepper on its current data set, once, when its assignee starts it. */
    fun startComponent(jdbc: NamedParameterJdbcTemplate, dataLocationName: String, definition: WorkflowDefinition,
                       task: WorkflowStore.StepRow, userTask: WorkflowDefinition.UserTask) {
        val dataSets = dataSets ?: return
        if (task.componentId != null || userTask.stepper == null) {
            return
        }
        val instance = store.instance(jdbc, task.workflowInstanceId)!!
        val application = userTask.application?.keys?.lastOrNull() ?: instance.startupApplicationName
            ?: throw WorkflowEngineException("User task '${userTask.name}' of workflow '${definition.name}' names no application")
        val rootEntityName = userTask.entity?.keys?.lastOrNull()
        val rootEntity = definition.rootEntities.find { it.name == rootEntityName }
        val startupContext = (findStep(definition, instance.initialStepName) as? WorkflowDefinition.StartEvent)?.startupContext
        val parent = startupContext?.referenceToParentName?.takeIf { startupContext.contextType == StartupContextType.START_FROM_PARENT }
            ?.let { dataSets.parent(dataLocationName, it, instance.rootRecordId!!) }
        // After a SUBMIT, the task works on the golden data as the job published it, once the job is done.
        val submitted = store.steps(jdbc, "WORKFLOW_INSTANCE_ID = :id and GD_SNAPSHOT_DATASET_LOAD_ID = :dataSet",
            mapOf("id" to task.workflowInstanceId, "dataSet" to task.currentDataSet)).isNotEmpty()
        val dataSet = (if (submitted) dataSets.published(dataLocationName,
            definition.rootEntities.map { it.entity.keys.lastOrNull() ?: it.name }, task.currentDataSet) else null)
            ?.also { store.updateCurrentDataSet(jdbc, task.id, it) } ?: task.currentDataSet
        val id = dataSets.createStepper(dataLocationName, application, dataSet, definition.name, task.stepName,
            rootEntity?.cardinality == Cardinality.MULTI_RECORD, parent)
        store.updateComponent(jdbc, task.id, STEPPER, id)
    }

    /** Releases the user task's stepper, if it has one. */
    fun releaseComponent(jdbc: NamedParameterJdbcTemplate, task: WorkflowStore.StepRow) {
        val id = task.componentId ?: return
        dataSets?.releaseStepper(id)
        store.updateComponent(jdbc, task.id, null, null)
    }

    /** Runs the automation; returns the assignee of the next user task. */
    private fun automate(jdbc: NamedParameterJdbcTemplate, dataLocationName: String, definition: WorkflowDefinition,
                         instance: WorkflowStore.InstanceRow, automation: WorkflowDefinition.Automation, nextTaskAssignee: String?,
                         dataSet: Long): String? {
        if (automation.type == AutomationType.CALL_DATABASE_PROCEDURE) {
            val arguments = automation.databaseProcedureArguments
            val values = valuesOnRecord(dataLocationName, definition, instance, arguments.map { it.expression }, dataSet)
            store.procedureExecutor(dataLocationName).execute(automation.databaseProcedureName + arguments.joinToString(", ", "(", ")") {
                ":${it.name}" }, arguments.associate { it.name to values[it.expression] })
            return nextTaskAssignee
        }
        if (automation.type == AutomationType.EMAIL) {
            email(dataLocationName, definition, instance, automation, dataSet)
            return nextTaskAssignee
        }
        if (automation.type != AutomationType.SET_WORKFLOW_METADATA) {
            throw WorkflowEngineException("Automation '${automation.name}' of workflow '${definition.name}' is a " +
                    "${automation.type} automation, which this engine does not run")
        }
        val values = valuesOnRecord(dataLocationName, definition, instance, automation.workflowMetadataChanges.map { it.expression }, dataSet)
        var assignee = nextTaskAssignee
        automation.workflowMetadataChanges.forEach {
            val value = values[it.expression]
            when (val metadata = WorkflowMetadata.valueOf(it.name)) {
                WorkflowMetadata.NEXT_TASK_ASSIGNEE -> assignee = value?.toString()
                WorkflowMetadata.DUE_DATE -> store.setInstanceValue(jdbc, instance.id, metadata.name, value)
                else -> store.setInstanceValue(jdbc, instance.id, metadata.name, value?.toString())
            }
        }
        return assignee
    }

    /**
     * Sends the e-mail automation's subject and body, with their {parameters} filled, to each of its
     * recipients (at most its maximum count) through the default notification server: the custom
     * parameters and the SemQL recipients (e-mail addresses, or user names) are read on the
     * instance's record, a role's users and the workflow's administrators by their e-mail address.
     * A failed delivery fails the request only when the automation fails on error.
     */
    private fun email(dataLocationName: String, definition: WorkflowDefinition, instance: WorkflowStore.InstanceRow,
                      automation: WorkflowDefinition.Automation, dataSet: Long) {
        automation.customParameters.firstOrNull { it.parameterType != EmailCustomParameterType.SEMQL && dataSets == null }?.let {
            throw WorkflowEngineException("Parameter '${it.name}' of automation '${automation.name}' of workflow '${definition.name}' " +
                    "is a ${it.parameterType} parameter, which this engine does not fill")
        }
        val semqlParameters = automation.customParameters.filter { it.parameterType == EmailCustomParameterType.SEMQL }
        val expressions = automation.to.mapNotNull { it.semqlValue } + semqlParameters.mapNotNull { it.expression }
        val values = if (expressions.isEmpty()) emptyMap() else valuesOnRecord(dataLocationName, definition, instance, expressions, dataSet)
        fun listed(expression: String?) = values[expression]?.toString()?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        fun roleUsers(role: String?) = role?.let { userQueryService.allUsernamesInEffectiveRole(it) }.orEmpty()
        val recipients = automation.to.flatMap { source ->
            when (source.sourceType) {
                EmailRecipientSourceType.SEMQL_EMAILS -> listed(source.semqlValue).map { it to null }
                EmailRecipientSourceType.SEMQL_USERNAMES -> listed(source.semqlValue).map { null to it }
                EmailRecipientSourceType.USERS_FROM_ROLE -> roleUsers(source.roleValue?.keys?.lastOrNull()).map { null to it }
                EmailRecipientSourceType.WORKFLOW_ADMINS -> roleUsers(definition.workflowAdminRole?.keys?.lastOrNull()).map { null to it }
            }
        }.mapNotNull { (address, user) ->
            val person = user?.let { userQueryService.personalInformationOfUsername(it) }
            (address ?: person?.emailAddress?.address)?.let { Triple(it, user, person) }
        }.distinctBy { it.first }.take(automation.recipientMaxCount)
        val parameters = semqlParameters.associate { it.name to values[it.expression]?.toString().orEmpty() } +
                automation.customParameters.filter { it.parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS }.associate {
                    it.name to chips(dataLocationName, definition, it, dataSet) } +
                (EmailBuiltinParameters.PARAM_B_SERVER_BASE_URL.name to preferences.preferences().serverBaseUrl.orEmpty())
        try {
            val server = notificationServers.default
                ?: throw WorkflowEngineException("No notification server is the default one, which sends the workflows' e-mails")
            val sender = notificationServers.createNotificationServer(server)
            recipients.forEach { (address, user, person) ->
                val all = parameters + mapOf(EmailBuiltinParameters.PARAM_B_RECIPIENT_FIRST_NAME.name to person?.firstName.orEmpty(),
                    EmailBuiltinParameters.PARAM_B_RECIPIENT_LAST_NAME.name to person?.lastName.orEmpty(),
                    EmailBuiltinParameters.PARAM_B_RECIPIENT_USERNAME.name to user.orEmpty())
                fun fill(text: String?) = Regex("\\{(.+?)}").replace(text.orEmpty()) { all[it.groupValues[1]] ?: it.value }
                val body = fill(automation.body).let { if (automation.contentType == EmailContentType.HTML_PREFORMATTED) "<pre>$it</pre>" else it }
                try {
                    sender.send(NotificationMessage(server.serverPluginID, mapOf("PARAM_SUBJECT" to fill(automation.subject),
                        "PARAM_TO" to address, "PARAM_CONTENT_TYPE" to "text/html; charset=\"UTF-8\""), body, null))
                } catch (e: RuntimeException) {
                    if (automation.failOnError) throw e
                    logger.warn("Automation '${automation.name}' of workflow '${definition.name}' could not e-mail a recipient: ${e.message}", e)
                }
            }
        } catch (e: RuntimeException) {
            val message = "Automation '${automation.name}' of workflow '${definition.name}' could not e-mail: ${e.message}"
            if (automation.failOnError) throw WorkflowEngineException(message, e)
            logger.warn(message, e)
        }
    }

    /**
     * The display card texts of the current data set's records of the parameter's root entity (the
     * workflow's first when it names none), at most its maximum count, its maximum per row on a line.
     */
    private fun chips(dataLocationName: String, definition: WorkflowDefinition, parameter: WorkflowDefinition.EmailCustomParameter,
                      dataSet: Long): String {
        val rootEntity = parameter.rootEntity?.keys?.lastOrNull()?.let { name -> definition.rootEntities.find { it.name == name } }
            ?: definition.rootEntities.firstOrNull() ?: return ""
        return dataSets!!.cardTexts(dataLocationName, rootEntity.entity.keys.lastOrNull() ?: rootEntity.name,
            rootEntity.displayCard?.keys?.lastOrNull(), dataSet, parameter.maxRecordCount ?: Int.MAX_VALUE)
            .chunked((parameter.maxChipsPerRow ?: 0).takeIf { it > 0 } ?: Int.MAX_VALUE).joinToString("\n") { it.joinToString(", ") }
    }

    /**
     * Whether the SemQL condition holds on the golden record that the instance was started on; on an
     * instance started on no record, on a record of its first root entity in the current data set.
     */
    private fun holds(dataLocationName: String, definition: WorkflowDefinition, instance: WorkflowStore.InstanceRow, condition: String,
                      dataSet: Long): Boolean {
        dataSetEntity(definition, instance)?.let { return dataSets!!.records(dataLocationName, it, dataSet, emptyList(), condition).isNotEmpty() }
        val (dataManager, query) = recordOf(dataLocationName, instance, emptyList())
        query.condition = "($condition) and ${query.condition}"
        return dataManager.getRowCount(query) > 0
    }

    /**
     * The values of the SemQL expressions on the golden record that the instance was started on; on
     * an instance started on no record, on the first record of its first root entity in the current
     * data set (none when it holds none).
     */
    private fun valuesOnRecord(dataLocationName: String, definition: WorkflowDefinition, instance: WorkflowStore.InstanceRow,
                               expressions: List<String>, dataSet: Long): Map<String, Any?> {
        dataSetEntity(definition, instance)?.let { entity ->
            val row = dataSets!!.records(dataLocationName, entity, dataSet, expressions, null).firstOrNull()
            return expressions.associateWith { row?.get(it) }
        }
        val (dataManager, query) = recordOf(dataLocationName, instance, expressions)
        val row = dataManager.queryRow(query.apply { isQueryRowLevelPrivs = true })
            ?: throw WorkflowEngineException("Workflow instance ${instance.id}: no ${instance.rootRecordEntity} record ${instance.rootRecordId}")
        return expressions.associateWith { row.getValue(it) }
    }

    /** The entity whose records of the current data set SemQL reads: the first root entity of an instance started on no record. */
    private fun dataSetEntity(definition: WorkflowDefinition, instance: WorkflowStore.InstanceRow): String? =
        definition.rootEntities.firstOrNull()?.takeIf { instance.rootRecordId == null && dataSets != null }?.let { it.entity.keys.lastOrNull() ?: it.name }

    private fun recordOf(dataLocationName: String, instance: WorkflowStore.InstanceRow, expressions: List<String>): Pair<IDataManager, Query> {
        if (instance.rootRecordEntity == null || instance.rootRecordId == null) {
            throw WorkflowEngineException("Workflow instance ${instance.id} was started on no record to evaluate SemQL on")
        }
        val dataManager = dataManagerFactory.createDataManager(DataLocationName.valueOf(dataLocationName))
        val view = dataManager.dataAccessModel.getView(EntityName.valueOf(instance.rootRecordEntity), DataAccessViewType.GD)
        return dataManager to DefaultTaskListQueryService.byIdQuery(view, instance.rootRecordId, expressions)
    }

    /** The users of the user task's assignee role (every user when it names none). */
    fun candidatesOf(userTask: WorkflowDefinition.UserTask): Set<String> =
        userTask.assigneeRequiredRole?.keys?.lastOrNull()?.let { userQueryService.allUsernamesInEffectiveRole(it) }
            ?: userQueryService.allUsernames()

    /** The path of the step that the transition of the step at the path leads to, in the same branch. */
    fun targetOf(definition: WorkflowDefinition, fromPath: String, transition: WorkflowDefinition.Transition): String {
        val name = transition.toStep?.keys?.lastOrNull()
            ?: throw WorkflowEngineException("A transition of step '$fromPath' of workflow '${definition.name}' leads nowhere")
        return fromPath.substringBeforeLast('.', "").let { if (it.isEmpty()) name else "$it.$name" }
    }

    fun stepOf(definition: WorkflowDefinition, stepName: String): WorkflowDefinition.Step =
        findStep(definition, stepName) ?: throw WorkflowEngineException("Workflow '${definition.name}' has no step '$stepName'")

    /** Whether the current user administers the workflow (its admin role, or the platform's administrator). */
    fun isAdministrator(definition: WorkflowDefinition): Boolean =
        SecurityContextHolder.isUserAdmin() || definition.workflowAdminRole?.keys?.lastOrNull() in SecurityContextHolder.getUserRoles()

    companion object {
        const val START_EVENT = "START_EVT"
        const val END_EVENT = "END_EVT"
        const val BRANCH_END_EVENT = "BRANCH_END_EVT"
        const val STEPPER = "STEPPER"

        /** The step at the path: a step name, or parallel block, branch and step names joined by dots. */
        fun findStep(definition: WorkflowDefinition, path: String): WorkflowDefinition.Step? {
            val names = path.split('.')
            var steps = definition.steps
            for (i in 0 until names.size - 1 step 2) {
                steps = (steps.find { it.name == names[i] } as? WorkflowDefinition.ParallelBlock)?.branches
                    ?.find { it.name == names[i + 1] }?.steps ?: return null
            }
            return steps.find { it.name == names.last() }
        }
    }
}
