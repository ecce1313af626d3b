/*
 * Maps workflow instances, step instances with their user-task candidates, attachments and
 * per-user notification settings to and from a data location's tables using plain SQL over
 * Spring's NamedParameterJdbcTemplate. A caller opens a transaction with inTransaction and passes
 * the template it receives to the insert, update and query methods, so the statements of one
 * action commit or roll back together. New instance and step IDs come from nextId with the
 * sequence names in the companion object. Every update of an instance or step row raises
 * REVISION_ID by one, starting from the 0 that the inserts write. IDs are bound as BigDecimal
 * through params and read back as BigInteger by the row mappers.
 */
package com.drarara.datahub.runtime.workflow.service

import com.drarara.commons.sql.meta.DBMeta
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider
import com.drarara.mdm.datahub.infra.jdbc.StoredProcedureExecutor
import com.drarara.mdm.datahub.infra.jdbc.StoredProcedureExecutorFactory
import org.springframework.jdbc.core.RowMapper
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate
import org.springframework.jdbc.datasource.DataSourceUtils
import org.springframework.transaction.support.TransactionTemplate
import java.math.BigInteger
import java.sql.ResultSet
import java.util.Date
import java.util.UUID

/**
 * Reads and writes the workflow tables of a data location (WF_WORKFLOW_INSTANCE,
 * WF_STEP_INSTANCE, WF_USER_TASK_CANDIDATE, WF_ATTACHMENT, WF_USER_NOTIFICATION_SETTINGS), each
 * call in the data location's transaction.
 */
class WorkflowStore(private val dataLocationDataSourceProvider: DataLocationDataSourceProvider) {

    /** A row of WF_WORKFLOW_INSTANCE. */
    data class InstanceRow(
        val id: BigInteger,
        val workflowName: String,
        val initialStepName: String,
        val priority: String,
        val dueDate: Date?,
        val description: String,
        val initiatorName: String,
        val startupApplicationName: String?,
        val startDate: Date,
        val endDate: Date?,
        val startComment: String?,
        val status: String,
        val killRequestor: String?,
        val rootRecordEntity: String?,
        val rootRecordId: String?
    )

    /**
     * A row of WF_STEP_INSTANCE with the candidates of its user task; a step of a parallel branch
     * names its parallel block's step instance and its branch.
     */
    data class StepRow(
        val id: BigInteger,
        val workflowInstanceId: BigInteger,
        val stepName: String,
        val workflowName: String,
        val stepType: String,
        val sequenceCounter: Int,
        val selectedTransitionName: String?,
        val startDate: Date?,
        val endDate: Date?,
        val killed: Boolean,
        val userTaskCreateDate: Date?,
        val assignee: String?,
        val userTaskStartDate: Date?,
        val userTaskEndDate: Date?,
        val comment: String?,
        val candidates: List<String> = emptyList(),
        val parentStepInstanceId: BigInteger? = null,
        val parentBranchName: String? = null,
        val previousDataSet: Long = 0,
        val currentDataSet: Long = 0,
        val gdSnapshotDataSet: Long? = null,
        val componentType: String? = null,
        val componentId: String? = null
    )

    /** A file attached to an instance or to a user task. */
    data class AttachmentRow(val id: String, val fileName: String, val content: ByteArray)

    /**
     * Runs the action in a new or joined transaction of the named data location and returns the
     * action's result; each call builds a fresh TransactionTemplate and template, so nothing is
     * cached between calls.
     */
    fun <T> inTransaction(dataLocationName: String, action: (NamedParameterJdbcTemplate) -> T): T {
        val name = DataLocationName.valueOf(dataLocationName)
        val dataSource = dataLocationDataSourceProvider.getDataSource(name)
        // TransactionTemplate commits when the action returns and rolls back when it throws a
        // runtime exception or error; execute is nullable for Kotlin, hence the unchecked cast
        // back to T.
        return TransactionTemplate(dataLocationDataSourceProvider.getTransactionManager(name)).execute {
            action(NamedParameterJdbcTemplate(dataSource))
        } as T
    }

    /** Calls the data location's stored procedures in the data location's transaction. */
    fun procedureExecutor(dataLocationName: String): StoredProcedureExecutor =
        StoredProcedureExecutorFactory(dataLocationDataSourceProvider, dataLocationDataSourceProvider)
            .createStoredProcedureExecutor(DataLocationName.valueOf(dataLocationName))

    /**
     * Fetches the next value of a database sequence through the data location's SQL dialect, for
     * example WORKFLOW_INSTANCE_SEQUENCE before insertInstance.
     */
    fun nextId(dataLocationName: String, sequenceName: String): BigInteger {
        val dataSource = dataLocationDataSourceProvider.getDataSource(DataLocationName.valueOf(dataLocationName))
        // DataSourceUtils hands out the connection already bound to the current thread's
        // transaction when there is one, so a call inside inTransaction uses that transaction's
        // connection.
        val connection = DataSourceUtils.getConnection(dataSource)
        try {
            return DBMeta.getDialect(dataSource).nextSeqVal(connection, sequenceName).toBigInteger()
        } finally {
            // Closes the connection only when it was opened here; a transaction-bound connection
            // stays open for the rest of the transaction.
            DataSourceUtils.releaseConnection(connection, dataSource)
        }
    }

    /**
     * END_DATE and KILL_REQUESTOR are left unwritten here and the row's endDate and killRequestor
     * are ignored; endInstance sets them.
     */
    fun insertInstance(jdbc: NamedParameterJdbcTemplate, row: InstanceRow) {
        jdbc.update("insert into WF_WORKFLOW_INSTANCE (ID, WORKFLOW_DEF_NAME, INITIAL_STEP_NAME, PRIORITY, DUE_DATE, DESCRIPTION, " +
                "INITIATOR_NAME, START_APP_NAME, START_DATE, START_COMMENT, STATUS, ROOT_RECORD_ENTITY, ROOT_RECORD_ID, REVISION_ID) " +
                "values (:id, :workflowName, :initialStepName, :priority, :dueDate, :description, :initiatorName, :appName, " +
                ":startDate, :startComment, :status, :rootRecordEntity, :rootRecordId, 0)",
            params("id" to row.id, "workflowName" to row.workflowName, "initialStepName" to row.initialStepName,
                "priority" to row.priority, "dueDate" to row.dueDate, "description" to row.description,
                "initiatorName" to row.initiatorName, "appName" to row.startupApplicationName, "startDate" to row.startDate,
                "startComment" to row.startComment, "status" to row.status, "rootRecordEntity" to row.rootRecordEntity,
                "rootRecordId" to row.rootRecordId))
    }

    /**
     * Writes the step row and then one candidate row per user name. The row's userTaskStartDate,
     * userTaskEndDate, comment and component values are not written; updateAssignment,
     * completeUserTask and updateComponent set those columns later.
     */
    fun insertStep(jdbc: NamedParameterJdbcTemplate, row: StepRow) {
        jdbc.update("insert into WF_STEP_INSTANCE (ID, WORKFLOW_INSTANCE_ID, STEP_NAME, WORKFLOW_DEF_NAME, STEP_TYPE, " +
                "SEQUENCE_COUNTER, SELECTED_TRANSITION_NAME, START_DATE, END_DATE, KILLED, USER_TASK_CREATE_DATE, " +
                "USER_TASK_ASSIGNEE, PARENT_STEP_INSTANCE_ID, PARENT_BRANCH_NAME, PREV_DATASET_LOAD_ID, CURR_DATASET_LOAD_ID, " +
                "GD_SNAPSHOT_DATASET_LOAD_ID, REVISION_ID) values (:id, :instanceId, :stepName, " +
                ":workflowName, :stepType, :counter, :transition, :startDate, :endDate, :killed, :createDate, :assignee, :parentId, " +
                ":branchName, :previousDataSet, :currentDataSet, :gdSnapshot, 0)",
            params("id" to row.id, "instanceId" to row.workflowInstanceId, "stepName" to row.stepName,
                "workflowName" to row.workflowName, "stepType" to row.stepType, "counter" to row.sequenceCounter,
                "transition" to row.selectedTransitionName, "startDate" to row.startDate, "endDate" to row.endDate,
                "killed" to row.killed, "createDate" to row.userTaskCreateDate, "assignee" to row.assignee,
                "parentId" to row.parentStepInstanceId, "branchName" to row.parentBranchName, "previousDataSet" to row.previousDataSet,
                "currentDataSet" to row.currentDataSet, "gdSnapshot" to row.gdSnapshotDataSet))
        // One insert per candidate; an empty list inserts none, and a name listed twice is
        // inserted twice.
        row.candidates.forEach {
            jdbc.update("insert into WF_USER_TASK_CANDIDATE (STEP_INSTANCE_ID, USERNAME) values (:id, :username)",
                params("id" to row.id, "username" to it))
        }
    }

    /**
     * Makes the given candidates the step's whole candidate list; an empty collection leaves the
     * step with no candidates.
     */
    fun replaceCandidates(jdbc: NamedParameterJdbcTemplate, stepInstanceId: BigInteger, candidates: Collection<String>) {
        // The delete must run before the inserts so that old candidates do not survive alongside
        // the new ones.
        jdbc.update("delete from WF_USER_TASK_CANDIDATE where STEP_INSTANCE_ID = :id", params("id" to stepInstanceId))
        candidates.forEach {
            jdbc.update("insert into WF_USER_TASK_CANDIDATE (STEP_INSTANCE_ID, USERNAME) values (:id, :username)",
                params("id" to stepInstanceId, "username" to it))
        }
    }

    /** Sets the user task's assignee and start date (null clears them). */
    fun updateAssignment(jdbc: NamedParameterJdbcTemplate, stepInstanceId: BigInteger, assignee: String?, userTaskStartDate: Date?) {
        // Both columns are always overwritten together, so passing nulls releases the task back to
        // its candidates.
        jdbc.update("update WF_STEP_INSTANCE set USER_TASK_ASSIGNEE = :assignee, USER_TASK_START_DATE = :startDate, " +
                "REVISION_ID = REVISION_ID + 1 where ID = :id",
            params("id" to stepInstanceId, "assignee" to assignee, "startDate" to userTaskStartDate))
    }

    /** Sets the step instance's current data set. */
    fun updateCurrentDataSet(jdbc: NamedParameterJdbcTemplate, stepInstanceId: BigInteger, dataSet: Long) {
        // Leaves PREV_DATASET_LOAD_ID as inserted; only the current data set moves.
        jdbc.update("update WF_STEP_INSTANCE set CURR_DATASET_LOAD_ID = :dataSet, REVISION_ID = REVISION_ID + 1 where ID = :id",
            params("id" to stepInstanceId, "dataSet" to dataSet))
    }

    /** Sets the user task's interaction component (its type and ID; nulls when it is released). */
    fun updateComponent(jdbc: NamedParameterJdbcTemplate, stepInstanceId: BigInteger, componentType: String?, componentId: String?) {
        // Type and ID are written as a pair; passing one null and one value stores exactly that.
        jdbc.update("update WF_STEP_INSTANCE set USER_TASK_COMPONENT_TYPE = :type, USER_TASK_COMPONENT_ID = :componentId, " +
                "REVISION_ID = REVISION_ID + 1 where ID = :id", params("id" to stepInstanceId, "type" to componentType, "componentId" to componentId))
    }

    /**
     * Ends a user task with the chosen transition, its comment and the assignee proposed for the
     * next task.
     */
    fun completeUserTask(jdbc: NamedParameterJdbcTemplate, stepInstanceId: BigInteger, transition: String, comment: String?,
                         nextTaskAssignee: String?, endDate: Date) {
        // The end date and transition go into both the user-task columns and the step columns, so
        // the step itself reads as ended; assignee and USER_TASK_START_DATE are kept.
        jdbc.update("update WF_STEP_INSTANCE set USER_TASK_END_DATE = :endDate, END_DATE = :endDate, " +
                "USER_TASK_SELECTED_TRANSITION = :transition, SELECTED_TRANSITION_NAME = :transition, " +
                "USER_TASK_COMMENT = :comment, NEXT_TASK_ASSIGNEE = :nextTaskAssignee, REVISION_ID = REVISION_ID + 1 where ID = :id",
            params("id" to stepInstanceId, "endDate" to endDate, "transition" to transition, "comment" to comment,
                "nextTaskAssignee" to nextTaskAssignee))
    }

    /** Locks a step instance's row until the transaction ends (the branches of a parallel block end one at a time). */
    fun lockStep(jdbc: NamedParameterJdbcTemplate, stepInstanceId: BigInteger) {
        // The update changes nothing but the revision, yet the database holds its row lock until
        // commit or rollback, so a second transaction calling this for the same step waits until
        // the first ends.
        jdbc.update("update WF_STEP_INSTANCE set REVISION_ID = REVISION_ID + 1 where ID = :id", params("id" to stepInstanceId))
    }

    /** Ends a step instance (a parallel block) with the transition that it leaves by. */
    fun endStep(jdbc: NamedParameterJdbcTemplate, stepInstanceId: BigInteger, transition: String, endDate: Date) {
        // Only END_DATE and SELECTED_TRANSITION_NAME change; KILLED and the user-task columns stay
        // as they are.
        jdbc.update("update WF_STEP_INSTANCE set END_DATE = :endDate, SELECTED_TRANSITION_NAME = :transition, " +
                "REVISION_ID = REVISION_ID + 1 where ID = :id", params("id" to stepInstanceId, "endDate" to endDate, "transition" to transition))
    }

    /** Sets a column of WF_WORKFLOW_INSTANCE (one that a workflow metadata names) to the value. */
    fun setInstanceValue(jdbc: NamedParameterJdbcTemplate, instanceId: BigInteger, column: String, value: Any?) {
        // The column name becomes part of the SQL text rather than a bound parameter, so it must
        // be an actual column of WF_WORKFLOW_INSTANCE; only the value is bound.
        jdbc.update("update WF_WORKFLOW_INSTANCE set $column = :value, REVISION_ID = REVISION_ID + 1 where ID = :id",
            params("id" to instanceId, "value" to value))
    }

    /** Applies the workflow values that a start or a transition gives; null keeps the current value. */
    fun updateInstanceProperties(jdbc: NamedParameterJdbcTemplate, instanceId: BigInteger, description: String?, priority: String?,
                                 dueDate: Date?) {
        // coalesce keeps a column when its parameter is null: with description "Q3 review" and
        // priority and dueDate null, only DESCRIPTION changes, and this method can never clear a
        // value.
        jdbc.update("update WF_WORKFLOW_INSTANCE set DESCRIPTION = coalesce(:description, DESCRIPTION), " +
                "PRIORITY = coalesce(:priority, PRIORITY), DUE_DATE = coalesce(:dueDate, DUE_DATE), REVISION_ID = REVISION_ID + 1 " +
                "where ID = :id",
            params("id" to instanceId, "description" to description, "priority" to priority, "dueDate" to dueDate))
    }

    /**
     * Closes an instance with the given status; unlike updateInstanceProperties a null
     * killRequestor is written as null. Open steps are not touched here, which is what
     * killOpenSteps is for.
     */
    fun endInstance(jdbc: NamedParameterJdbcTemplate, instanceId: BigInteger, status: String, endDate: Date, killRequestor: String?) {
        jdbc.update("update WF_WORKFLOW_INSTANCE set STATUS = :status, END_DATE = :endDate, KILL_REQUESTOR = :killRequestor, " +
                "REVISION_ID = REVISION_ID + 1 where ID = :id",
            params("id" to instanceId, "status" to status, "endDate" to endDate, "killRequestor" to killRequestor))
    }

    /**
     * Marks every step of the instance that has no END_DATE as killed and ended at the given date.
     */
    fun killOpenSteps(jdbc: NamedParameterJdbcTemplate, instanceId: BigInteger, endDate: Date) {
        // The END_DATE is null condition leaves already ended steps with their own end dates and
        // KILLED value.
        jdbc.update("update WF_STEP_INSTANCE set KILLED = :killed, END_DATE = :endDate, REVISION_ID = REVISION_ID + 1 " +
                "where WORKFLOW_INSTANCE_ID = :id and END_DATE is null",
            params("id" to instanceId, "killed" to true, "endDate" to endDate))
    }

    /**
     * Stores a file for an instance or for a step instance, whichever ID the caller gives, and
     * returns the new attachment's ID.
     */
    fun insertAttachment(jdbc: NamedParameterJdbcTemplate, instanceId: BigInteger?, stepInstanceId: BigInteger?, fileName: String,
                         content: ByteArray): String {
        // The ID is a random UUID made here rather than a sequence value, so it is known before
        // the insert and returned to the caller.
        val id = UUID.randomUUID().toString()
        jdbc.update("insert into WF_ATTACHMENT (ID, WORKFLOW_INSTANCE_ID, STEP_INSTANCE_ID, FILE_NAME, CONTENT) " +
                "values (:id, :instanceId, :stepInstanceId, :fileName, :content)",
            params("id" to id, "instanceId" to instanceId, "stepInstanceId" to stepInstanceId, "fileName" to fileName,
                "content" to content))
        return id
    }

    /**
     * Finds an attachment only when it also belongs to the given owner: ownerColumn, which becomes
     * SQL text, names the owner column and ownerId its value, so an ID of another owner's
     * attachment gives null.
     */
    fun attachment(jdbc: NamedParameterJdbcTemplate, ownerColumn: String, ownerId: BigInteger, attachmentId: String): AttachmentRow? =
        jdbc.query("select ID, FILE_NAME, CONTENT from WF_ATTACHMENT where ID = :id and $ownerColumn = :ownerId",
            params("id" to attachmentId, "ownerId" to ownerId)) { rs, _ ->
            AttachmentRow(rs.getString("ID"), rs.getString("FILE_NAME"), rs.getBytes("CONTENT"))
        }.firstOrNull()

    /**
     * The instance with the ID, or null when there is none.
     */
    fun instance(jdbc: NamedParameterJdbcTemplate, instanceId: BigInteger): InstanceRow? =
        jdbc.query("$SELECT_INSTANCE where ID = :id", params("id" to instanceId), INSTANCE_MAPPER).firstOrNull()

    /** The instances that the condition (on WF_WORKFLOW_INSTANCE's columns) selects, in the given order. */
    fun instances(jdbc: NamedParameterJdbcTemplate, condition: String, values: Map<String, Any?>, orderBy: String): List<InstanceRow> =
        jdbc.query("$SELECT_INSTANCE where $condition order by $orderBy", params(*values.toList().toTypedArray()), INSTANCE_MAPPER)

    /**
     * The step instance with the ID, with its candidates, or null when there is none.
     */
    fun step(jdbc: NamedParameterJdbcTemplate, stepInstanceId: BigInteger): StepRow? =
        steps(jdbc, "ID = :stepId", params("stepId" to stepInstanceId)).firstOrNull()

    /**
     * All step instances of the instance with their candidates, in the order that steps gives.
     */
    fun stepsOfInstance(jdbc: NamedParameterJdbcTemplate, instanceId: BigInteger): List<StepRow> =
        steps(jdbc, "WORKFLOW_INSTANCE_ID = :instanceId", params("instanceId" to instanceId))

    /** The step instances that the condition (on WF_STEP_INSTANCE's columns) selects, oldest first. */
    fun steps(jdbc: NamedParameterJdbcTemplate, condition: String, values: Map<String, Any?>): List<StepRow> {
        // Condition and values come from the caller; the values go through params so BigInteger
        // IDs are bound as BigDecimal. Ordering by instance, then SEQUENCE_COUNTER, then ID keeps
        // the result stable when counters are equal.
        val steps = jdbc.query("select * from WF_STEP_INSTANCE where $condition order by WORKFLOW_INSTANCE_ID, SEQUENCE_COUNTER, ID",
            params(*values.toList().toTypedArray()), STEP_MAPPER)
        // Returns before the candidate query, whose in-list would otherwise be expanded from an
        // empty list.
        if (steps.isEmpty()) {
            return steps
        }
        // Loads the candidates of all found steps in one query; ordered by USERNAME and grouped
        // while keeping that order, so each step's list comes out sorted.
        val candidates = jdbc.query("select STEP_INSTANCE_ID, USERNAME from WF_USER_TASK_CANDIDATE where STEP_INSTANCE_ID in (:ids) " +
                "order by USERNAME", params("ids" to steps.map { it.id })) { rs, _ ->
            rs.getBigDecimal("STEP_INSTANCE_ID").toBigInteger() to rs.getString("USERNAME")
        }.groupBy({ it.first }, { it.second })
        // Steps 5 and 7 with candidate rows (7, ann), (5, bob), (7, carl) get [bob] and [ann,
        // carl]; a step without candidate rows gets an empty list.
        return steps.map { it.copy(candidates = candidates[it.id] ?: emptyList()) }
    }

    /**
     * Four flags in column order (candidate, assignee, task time, due date), or null when the user
     * has no settings row for the application; a SQL NULL flag reads as false.
     */
    fun notificationSettings(jdbc: NamedParameterJdbcTemplate, applicationName: String, username: String): List<Boolean>? =
        jdbc.query("select ENABLE_CANDIDATE_NOTIFICATIONS, ENABLE_ASSIGNEE_NOTIFICATIONS, ENABLE_TASK_TIME_NOTIFICATIONS, " +
                "ENABLE_DUE_DATE_NOTIFICATIONS from WF_USER_NOTIFICATION_SETTINGS where APPLICATION_NAME = :app and USERNAME = :username",
            params("app" to applicationName, "username" to username)) { rs, _ ->
            (1..4).map { rs.getBoolean(it) }
        }.firstOrNull()

    /**
     * Expects the flags in the order that notificationSettings returns; a list shorter than four
     * throws IndexOutOfBoundsException before any SQL runs, and entries past the fourth are
     * ignored.
     */
    fun saveNotificationSettings(jdbc: NamedParameterJdbcTemplate, applicationName: String, username: String, settings: List<Boolean>) {
        val params = params("app" to applicationName, "username" to username, "candidate" to settings[0], "assignee" to settings[1],
            "taskTime" to settings[2], "dueDate" to settings[3])
        // The update changes an existing row; its count tells whether the row exists.
        val updated = jdbc.update("update WF_USER_NOTIFICATION_SETTINGS set ENABLE_CANDIDATE_NOTIFICATIONS = :candidate, " +
                "ENABLE_ASSIGNEE_NOTIFICATIONS = :assignee, ENABLE_TASK_TIME_NOTIFICATIONS = :taskTime, " +
                "ENABLE_DUE_DATE_NOTIFICATIONS = :dueDate where APPLICATION_NAME = :app and USERNAME = :username", params)
        // No row matched, so the settings are inserted with the same parameters.
        if (updated == 0) {
            jdbc.update("insert into WF_USER_NOTIFICATION_SETTINGS (APPLICATION_NAME, USERNAME, ENABLE_CANDIDATE_NOTIFICATIONS, " +
                    "ENABLE_ASSIGNEE_NOTIFICATIONS, ENABLE_TASK_TIME_NOTIFICATIONS, ENABLE_DUE_DATE_NOTIFICATIONS) " +
                    "values (:app, :username, :candidate, :assignee, :taskTime, :dueDate)", params)
        }
    }

    /** The SQL parameters, with the IDs as BigDecimal, which every JDBC driver binds. */
    private fun params(vararg pairs: Pair<String, Any?>): Map<String, Any?> = pairs.associate { (name, value) ->
        name to when (value) {
            is BigInteger -> value.toBigDecimal()
            is Collection<*> -> value.map { if (it is BigInteger) it.toBigDecimal() else it }
            else -> value
        }
    }

    /**
     * Sequence names for nextId, the shared instance query and the row mappers.
     */
    companion object {
        /**
         * Sequence for new WF_WORKFLOW_INSTANCE IDs.
         */
        const val WORKFLOW_INSTANCE_SEQUENCE = "WF_SEQ_WORKFLOW_INST_ID"
        /**
         * Sequence for new WF_STEP_INSTANCE IDs.
         */
        const val STEP_INSTANCE_SEQUENCE = "WF_SEQ_STEP_INST_ID"

        /**
         * Base query that instance and instances extend with their where clause.
         */
        private const val SELECT_INSTANCE = "select * from WF_WORKFLOW_INSTANCE"

        /**
         * Builds an InstanceRow from every column; getTimestamp returns java.sql.Timestamp, a
         * subclass of Date, and null for empty date columns.
         */
        private val INSTANCE_MAPPER = RowMapper { rs: ResultSet, _: Int ->
            InstanceRow(rs.getBigDecimal("ID").toBigInteger(), rs.getString("WORKFLOW_DEF_NAME"), rs.getString("INITIAL_STEP_NAME"),
                rs.getString("PRIORITY"), rs.getTimestamp("DUE_DATE"), rs.getString("DESCRIPTION"), rs.getString("INITIATOR_NAME"),
                rs.getString("START_APP_NAME"), rs.getTimestamp("START_DATE"), rs.getTimestamp("END_DATE"),
                rs.getString("START_COMMENT"), rs.getString("STATUS"), rs.getString("KILL_REQUESTOR"),
                rs.getString("ROOT_RECORD_ENTITY"), rs.getString("ROOT_RECORD_ID"))
        }

        /**
         * Builds a StepRow with an empty candidate list, which steps fills afterwards. getLong
         * turns a NULL data set ID into 0, while GD_SNAPSHOT_DATASET_LOAD_ID goes through
         * getBigDecimal so that NULL stays null.
         */
        private val STEP_MAPPER = RowMapper { rs: ResultSet, _: Int ->
            StepRow(rs.getBigDecimal("ID").toBigInteger(), rs.getBigDecimal("WORKFLOW_INSTANCE_ID").toBigInteger(),
                rs.getString("STEP_NAME"), rs.getString("WORKFLOW_DEF_NAME"), rs.getString("STEP_TYPE"), rs.getInt("SEQUENCE_COUNTER"),
                rs.getString("SELECTED_TRANSITION_NAME"), rs.getTimestamp("START_DATE"), rs.getTimestamp("END_DATE"),
                rs.getBoolean("KILLED"), rs.getTimestamp("USER_TASK_CREATE_DATE"), rs.getString("USER_TASK_ASSIGNEE"),
                rs.getTimestamp("USER_TASK_START_DATE"), rs.getTimestamp("USER_TASK_END_DATE"), rs.getString("USER_TASK_COMMENT"),
                emptyList(), rs.getBigDecimal("PARENT_STEP_INSTANCE_ID")?.toBigInteger(), rs.getString("PARENT_BRANCH_NAME"),
                rs.getLong("PREV_DATASET_LOAD_ID"), rs.getLong("CURR_DATASET_LOAD_ID"), rs.getBigDecimal("GD_SNAPSHOT_DATASET_LOAD_ID")?.toLong(),
                rs.getString("USER_TASK_COMPONENT_TYPE"), rs.getString("USER_TASK_COMPONENT_ID"))
        }
    }
}
