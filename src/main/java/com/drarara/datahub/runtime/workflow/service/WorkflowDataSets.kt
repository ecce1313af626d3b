package com.drarara.datahub.runtime.workflow.service

import com.drarara.datahub.runtime.workflow.service.tasklist.DefaultTaskListQueryService
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.IntegrationJobName
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.core.domain.LoadStatus
import com.drarara.mdm.datahub.dataaccess.ConditionalRecordIDList
import com.drarara.mdm.datahub.dataaccess.DataAccessContext
import com.drarara.mdm.datahub.dataaccess.DataQueryService
import com.drarara.mdm.datahub.dataaccess.DataRow
import com.drarara.mdm.datahub.dataaccess.ExpressionSet
import com.drarara.mdm.datahub.dataaccess.FilterCondition
import com.drarara.mdm.datahub.dataaccess.QueryContext
import com.drarara.mdm.datahub.dataaccess.SortCriteria
import com.drarara.mdm.datahub.dataaccess.RecordID
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringCheckoutService
import com.drarara.mdm.datahub.services.delete.DeleteScope
import com.drarara.mdm.datahub.services.delete.DeleteType
import com.drarara.mdm.datahub.services.delete.DeletionService
import com.drarara.mdm.datahub.services.load.LoadService
import com.drarara.mdm.datahub.services.load.WorkflowSubmitLoadService
import com.drarara.mdm.datahub.services.query.datamgr.DataManagerFactory
import com.drarara.mdm.dataui.usertask.CreateStepperCommand
import com.drarara.mdm.dataui.usertask.InteractionComponentLifecycleHooks
import com.drarara.mdm.dataui.usertask.ReleaseStepperCommand
import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.infra.security.SecurityContextHolder
import com.drarara.mdm.runtime.model.common.TypedData
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants
import com.drarara.mdm.runtime.model.dataaccess.IView
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewStaticSqlMapping
import com.drarara.mdm.runtime.model.physical.TableType
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate
import java.math.BigInteger

/**
 * The data sets of the workflow instances: each is a load ID of the data location whose authoring
 * (SA4L) rows are the records that the instance works on. A start checks out the selected golden
 * records into a new data set, a user task's stepper edits its step's current data set, and a
 * SUBMIT automation copies its root entities' records of the current data set into a
 * WORKFLOW_SUBMIT load that it submits to its integration job, and once the job is done the next
 * user task checks out the golden records of that load as the job published them; a
 * DELETE automation marks records of the current data set for deletion, which the next SUBMIT publishes.
 */
class WorkflowDataSets(
    private val loadService: LoadService,
    private val goldenCheckout: GoldenAuthoringCheckoutService,
    private val submitLoads: WorkflowSubmitLoadService,
    private val hooks: InteractionComponentLifecycleHooks,
    private val dataManagerFactory: DataManagerFactory,
    private val deletionService: DeletionService,
    private val dataQueryService: DataQueryService
) {

    /** A new data set holding the golden records (IDs as text) of the entity, or an empty one. */
    fun create(dataLocationName: String, entityName: String?, recordIds: List<String>): Long {
        val loadId = loadService.nextLoadId()
        if (entityName != null) {
            checkout(dataLocationName, entityName, loadId, recordIds)
        }
        return loadId.longValue()
    }

    /**
     * Once the integration job of the submitted WORKFLOW_SUBMIT load is done, a new data set holding
     * the golden records of the entities' records of that load, as the job published them; else null.
     */
    fun published(dataLocationName: String, entityNames: List<String>, submitted: Long): Long? {
        if (submitLoads.integrationLoadStatusOfLoadId(LoadId.valueOf(submitted)) != LoadStatus.DONE) {
            return null
        }
        val loadId = loadService.nextLoadId()
        entityNames.forEach { entityName ->
            val idName = DataAccessModelConstants.getGoldenIDAttrName(view(dataLocationName, entityName, DataAccessViewType.SA4L))
            checkout(dataLocationName, entityName, loadId,
                records(dataLocationName, entityName, submitted, listOf(idName), null).mapNotNull { it.get(idName)?.toString() })
        }
        return loadId.longValue()
    }

    /** Checks the golden records (IDs as text) of the entity out into the data set. */
    private fun checkout(dataLocationName: String, entityName: String, loadId: LoadId, recordIds: List<String>) {
        if (recordIds.isEmpty()) {
            return
        }
        val view = view(dataLocationName, entityName, DataAccessViewType.GD)
        val idName = DataAccessModelConstants.getGoldenIDAttrName(view)
        val condition = FilterCondition.from(recordIds.indices.joinToString(" or ") { "$idName = :WF_RECORD_ID_$it" },
            recordIds.withIndex().associate { (i, id) ->
                "WF_RECORD_ID_$i" to TypedData.create(DefaultTaskListQueryService.typedId(view, id), view.entity.pkAttribute.logicalType)
            })
        goldenCheckout.checkoutRecords(DataAccessContext.getContext(DataLocationName.valueOf(dataLocationName),
            EntityName.valueOf(entityName), DataAccessViewType.GD), loadId, ConditionalRecordIDList.create(condition),
            SecurityContextHolder.getUserName())
    }

    /** Creates the stepper of the user task on the data set (a multi-record one for a multi-record root entity); returns its ID. */
    fun createStepper(dataLocationName: String, applicationName: String, dataSet: Long, workflowName: String, userTaskName: String,
                      multiRecord: Boolean, parent: Parent?): String {
        val command = CreateStepperCommand(DataLocationName.valueOf(dataLocationName), ApplicationName.valueOf(applicationName),
            LoadId.valueOf(dataSet), workflowName, userTaskName, parent?.recordId, parent?.entityName, parent?.oneToManyRefExpression)
        return if (multiRecord) hooks.createMultiRecordStepper(command) else hooks.createSingleRecordStepper(command)
    }

    /** The parent record (ID as text) of the entity that the reference leads to, with the reference's navigation to its children. */
    fun parent(dataLocationName: String, referenceName: String, parentId: String): Parent {
        val dataAccessModel = dataManagerFactory.createDataManager(DataLocationName.valueOf(dataLocationName)).dataAccessModel
        val reference = dataAccessModel.model.getReference(referenceName)
        val view = dataAccessModel.getView(reference.toEntity.entityName, DataAccessViewType.GD)
        return Parent(RecordID.forGoldenEntity(DataAccessModelConstants.getGoldenIDAttrName(view), DefaultTaskListQueryService.typedId(view, parentId)),
            reference.toEntity.entityName, reference.fromRoleName)
    }

    fun releaseStepper(stepperInstanceId: String) = hooks.releaseStepper(ReleaseStepperCommand(stepperInstanceId))

    /**
     * Copies the entities' records of the data set, with their override flags, into a new WORKFLOW_SUBMIT load and submits it,
     * as the submitter, to the integration job; returns the load's ID.
     */
    fun submit(jdbc: NamedParameterJdbcTemplate, dataLocationName: String, workflowName: String, instanceId: BigInteger,
               automationName: String, stepInstanceId: BigInteger, dataSet: Long, entityNames: List<String>, integrationJob: String,
               submitter: String): Long {
        val loadId = submitLoads.createWorkflowSubmitLoad(dataLocationName, workflowName, instanceId, automationName, stepInstanceId,
            SecurityContextHolder.getUserName())
        entityNames.map { view(dataLocationName, it, DataAccessViewType.SA4L) }.forEach { view ->
            copy(jdbc, (view.sqlMapping as ViewStaticSqlMapping).tableName, dataSet, loadId.longValue())
            if (view.entity.isMultiPub) copy(jdbc, TableType.SF.tableName(view.entity), dataSet, loadId.longValue())
        }
        submitLoads.submitLoad(loadId, IntegrationJobName.valueOf(integrationJob), submitter)
        return loadId.longValue()
    }

    /** The entity's records of the data set that the SemQL condition selects (all when none), with the expressions' values. */
    fun records(dataLocationName: String, entityName: String, dataSet: Long, expressions: Collection<String>, condition: String?): List<DataRow> =
        dataQueryService.queryForList(QueryContext.create(DataAccessContext.getContext(DataLocationName.valueOf(dataLocationName),
            EntityName.valueOf(entityName), DataAccessViewType.SA4L), LoadId.valueOf(dataSet)), ExpressionSet.from(expressions.toSet()),
            FilterCondition.fromNullable(condition), SortCriteria.EMPTY_SORT_CRITERIA, 0, Int.MAX_VALUE)

    /**
     * The texts of the display card (the entity's default one when none is named) of the entity's
     * records of the data set, at most the count: the primary text, then the secondary text.
     */
    fun cardTexts(dataLocationName: String, entityName: String, displayCardName: String?, dataSet: Long, maxCount: Int): List<String> =
        cards(dataLocationName, entityName, displayCardName, dataSet)?.take(maxCount)?.map { listOfNotNull(it.first, it.second).joinToString(" ") }
            .orEmpty()

    /**
     * The primary and secondary texts of the display card (the entity's default one when none is
     * named) of the entity's records of the data set; null when the entity has no display card.
     */
    fun cards(dataLocationName: String, entityName: String, displayCardName: String?, dataSet: Long): List<Pair<String?, String?>>? {
        val entity = dataManagerFactory.createDataManager(DataLocationName.valueOf(dataLocationName)).dataAccessModel.model.getEntity(entityName)
        val card = displayCardName?.let { entity.getDisplayCard(it) } ?: entity.defaultDisplayCard ?: return null
        return records(dataLocationName, entityName, dataSet, listOfNotNull(card.primaryTextExpression, card.secondaryTextExpression), null)
            .map { row -> card.primaryTextExpression?.let { row.get(it)?.toString() } to card.secondaryTextExpression?.let { row.get(it)?.toString() } }
    }

    /** Marks the entity's records of the data set that the condition (all when none) selects for deletion, as the author. */
    fun delete(dataLocationName: String, entityName: String, dataSet: Long, condition: String?, deleteType: DeleteType, author: String) {
        deletionService.markForDeletion(DeleteScope.builder().dataLocation(DataLocationName.valueOf(dataLocationName))
            .loadId(LoadId.valueOf(dataSet)).entity(EntityName.valueOf(entityName)).recordType(DeleteScope.RecordType.GOLDEN)
            .selection(FilterCondition.fromNullable(condition)).build(), deleteType, author)
    }

    /** The rows of the (authoring or override flags) table in the source data set, copied into the target one. */
    private fun copy(jdbc: NamedParameterJdbcTemplate, table: String, source: Long, target: Long) {
        val columns = jdbc.jdbcTemplate.queryForRowSet("select * from $table where 1 = 0").metaData.columnNames.toList()
        jdbc.update("insert into $table (${columns.joinToString(", ")}) select " +
                columns.joinToString(", ") { if (it.equals(LOAD_ID_COLUMN, true)) ":target" else it } +
                " from $table where $LOAD_ID_COLUMN = :source", mapOf("source" to source, "target" to target))
    }

    private fun view(dataLocationName: String, entityName: String, viewType: DataAccessViewType): IView =
        dataManagerFactory.createDataManager(DataLocationName.valueOf(dataLocationName)).dataAccessModel
            .getView(EntityName.valueOf(entityName), viewType)

    /** The parent record that the records of a data set are created under, and its one-to-many reference expression. */
    data class Parent(val recordId: RecordID, val entityName: EntityName, val oneToManyRefExpression: String?)

    companion object {
        private const val LOAD_ID_COLUMN = "B_LOADID"
    }
}
