/*
 * Records a new workflow submit load as one row in the MTA_INTEG_LOAD table of the repository
 * database. createWorkflowSubmitLoad takes a load id from LoadService, looks up the data
 * location's UUID by name, draws a revision from the SEQ_REVISION sequence, then inserts the row
 * with status RUNNING. The repository data source's database dialect supplies both the sequence
 * access and the converter that every UUID written or read passes through.
 */
package com.drarara.mdm.datahub.services.load.impl

import com.drarara.commons.sql.helper.SimpleJdbcHelper
import com.drarara.commons.sql.meta.DBMeta
import com.drarara.commons.util.time.CurrentDateProvider
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.datahub.services.load.LoadService
import com.drarara.mdm.datahub.services.load.WorkflowSubmitLoadRepository
import com.drarara.platform.repository.domain.repository.WorkflowSubmitLoad
import java.math.BigDecimal
import java.math.BigInteger
import java.sql.ResultSet
import java.util.UUID
import javax.sql.DataSource

class JdbcWorkflowSubmitLoadRepository(
        private val repositoryDataSource: DataSource,
        private val loadService: LoadService,
        private val currentDateProvider: CurrentDateProvider
) : WorkflowSubmitLoadRepository {

    /**
     * The converter depends on the database dialect and is resolved once, when the repository is
     * built.
     */
    private val uuidConverter = DBMeta.getDialect(repositoryDataSource).uuidConverter()

    override fun createWorkflowSubmitLoad(dataLocationName: String, workflowName: String, workflowInstanceId: BigInteger, submitAutomationName: String, submitAutomationInstanceId: BigInteger, loadCreator: String): LoadId {

        val loadId = loadService.nextLoadId()

        // Maps column names to values for SimpleJdbcHelper.insert; a LinkedHashMap keeps the
        // columns in the order they are set below.
        val workflowLoad: MutableMap<String, Any?> = LinkedHashMap()

        // A fresh random UUID identifies the row itself; it is separate from the load id that is
        // returned.
        workflowLoad[UUID_COLUMN] = uuidConverter.convertToDB(UUID.randomUUID())
        // The data location is resolved before a revision is drawn from the sequence
        val dataLocationDbUUID = uuidConverter.convertToDB(dataLocationUUID(DataLocationName.valueOf(dataLocationName)))
        workflowLoad[REVISION] = nextRevision()
        workflowLoad[CREDATE] = currentDateProvider.currentDate
        workflowLoad[CREATOR] = loadCreator
        // Stores only the simple class name, without its package.
        workflowLoad[CLASSNAME] = WorkflowSubmitLoad::class.java.simpleName

        workflowLoad[O_DATALOCATION] = dataLocationDbUUID
        workflowLoad[LOADID] = loadId.longValue()
        // Every load created here starts as RUNNING.
        workflowLoad[STATUS] = "RUNNING"
        workflowLoad[WORKFLOW_NAME] = workflowName
        workflowLoad[WORKFLOW_INSTANCE_ID] = workflowInstanceId
        workflowLoad[SUBMIT_AUTOMATION_NAME] = submitAutomationName
        workflowLoad[SUBMIT_AUTOMATION_INSTANCE_ID] = submitAutomationInstanceId

        SimpleJdbcHelper.insert(repositoryDataSource, MTA_INTEG_LOAD, workflowLoad)

        // Callers get the LoadService id, not the row UUID.
        return loadId
    }

    private fun nextRevision(): BigDecimal {
        // Unlike the UUID converter, the dialect is looked up again on each call.
        return DBMeta.getDialect(repositoryDataSource).nextSeqVal(repositoryDataSource, "SEQ_REVISION")
    }

    private fun dataLocationUUID(dataLocationName: DataLocationName): UUID {
        // Selects the MTA_DATA_LOCATION row whose NAME equals the location's name string and maps
        // its UUID column back to a UUID.
        return SimpleJdbcHelper.select(
                repositoryDataSource, MTA_DATA_LOCATION,
                mapOf("NAME" to dataLocationName.nameString()),
                { rs: ResultSet, _: Int -> uuidConverter.convertFromDB(rs.getObject(UUID_COLUMN), UUID::class.java) })
    }

    companion object {
        private const val MTA_INTEG_LOAD = "MTA_INTEG_LOAD"

        private const val UUID_COLUMN = "UUID"
        private const val REVISION = "REVISION"
        private const val CREDATE = "CREDATE"
        private const val CREATOR = "CREATOR"
        private const val CLASSNAME = "CLASSNAME"
        private const val O_DATALOCATION = "O_DATALOCATION"
        private const val LOADID = "LOADID"
        private const val STATUS = "STATUS"
        private const val WORKFLOW_NAME = "WORKFLOW_NAME"
        private const val WORKFLOW_INSTANCE_ID = "WORKFLOW_INSTANCE_ID"
        private const val SUBMIT_AUTOMATION_NAME = "SUBMIT_AUTOMATION_NAME"
        private const val SUBMIT_AUTOMATION_INSTANCE_ID = "SUBMIT_AUTOMATION_INSTANCE_ID"
        private const val MTA_DATA_LOCATION = "MTA_DATA_LOCATION"
    }


}
