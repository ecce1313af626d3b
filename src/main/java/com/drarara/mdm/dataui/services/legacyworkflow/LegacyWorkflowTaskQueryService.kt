/*
 * Reads running legacy workflow tasks of the connected user from the repository database. It
 * returns them either grouped per workflow name and task name as report rows with counts, or as
 * pageable lists of task instances. Each public method builds SQL from a shared base query in the
 * companion object by appending one status condition (in progress, to do or team to do), an
 * optional workflow and task filter, and a grouping or ordering clause, then runs it through
 * doInReadOnlyTransaction. Personal queries bind the user name as ASSIGNEE, while team queries
 * replace the $$USER_ROLES$$ placeholder with one named parameter per role of the user. Row
 * mappers then load each workflow instance from the repository and its definition from the
 * application model to fill in names and localized labels.
 */
package com.drarara.mdm.dataui.services.legacyworkflow

import com.drarara.commons.sql.meta.DBMeta
import com.drarara.commons.sql.meta.SQLDialect
import com.drarara.commons.sql.pagination.DataPageJdbcHelper
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport
import com.drarara.commons.util.lang.executeWith
import com.drarara.commons.util.pagination.DataPage
import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowId
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowRepository
import com.drarara.mdm.dataui.services.legacyworkflow.criteria.LegacyWorkflowTaskInstanceCriteria
import com.drarara.mdm.dataui.services.legacyworkflow.data.LegacyWorkflowTaskInstanceData
import com.drarara.mdm.dataui.services.legacyworkflow.data.LegacyWorkflowTaskReportData
import com.drarara.mdm.infra.locale.LocaleContextHolder
import com.drarara.mdm.infra.security.SecurityContextHolder.getUserName
import com.drarara.mdm.infra.security.SecurityContextHolder.getUserRoles
import java.sql.ResultSet
import javax.sql.DataSource
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.dao.EmptyResultDataAccessException
import org.springframework.jdbc.core.RowMapper
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate
import org.springframework.transaction.PlatformTransactionManager
import org.springframework.transaction.support.DefaultTransactionDefinition
import org.springframework.transaction.support.TransactionTemplate

/**
 * The data source feeds the dialect, the JDBC template and the paging helper; the workflow
 * repository, model provider and message source are used only inside the row mappers, so they are
 * called once per result row.
 */
class LegacyWorkflowTaskQueryService (private val transactionManager: PlatformTransactionManager,
                                      private val repositoryDataSource: DataSource,
                                      private val applicationModelProvider: ApplicationModelProvider,
                                      private val legacyWorkflowRepository: LegacyWorkflowRepository,
                                      private val messageSource: MessageSource) {

    /**
     * Used only by the report row mapper, to log rows it drops.
     */
    private val logger: Logger = LoggerFactory.getLogger(javaClass)

    /**
     * Resolved once from the data source when the service is built; only the team and count
     * queries pass their SQL through it, after the role placeholder has been replaced.
     */
    private val dialect: SQLDialect = DBMeta.getDialect(repositoryDataSource)


    /**
     * The getter calls the factory on every access, so each query gets a newly built template
     * rather than a cached one.
     */
    private val namedParameterJdbcTemplate: NamedParameterJdbcTemplate
        get(){
            return CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(repositoryDataSource)
        }

    /**
     * Runs the instance queries with the offset and limit taken from the criteria and wraps the
     * rows in a DataPage.
     */
    private val dataPageQueryHelper = DataPageJdbcHelper(repositoryDataSource)

    /**
     * Maps each sortable property to a column alias of SELECT_RUNNING_LEGACY_WORKFLOW_TASK, so the
     * generated ORDER BY refers to aliases rather than table columns; only these three properties
     * are mapped.
     */
    private val sortablePropertiesMapping = mapOf(LegacyWorkflowTaskInstanceCriteria.SortableProperty.CREATE_DATE to WF_CREDATE,
            LegacyWorkflowTaskInstanceCriteria.SortableProperty.AVAILABLE_SINCE to WF_AVAILABLE_SINCE,
            LegacyWorkflowTaskInstanceCriteria.SortableProperty.STARTED_ON to WF_STARTED_ON)

    /**
     * Gives one report per workflow name and task name among running instances whose last event is
     * RUNNING and assigned to the user. For example, three such instances of one workflow sitting
     * on the same task give a single report with a count of 3. Groups rejected by the row mapper
     * come back as null and are removed by filterNotNull; a null result from the transaction makes
     * requireNotNull throw IllegalArgumentException.
     */
    fun inProgressLegacyWorkflowTaskReportsDataOfApplication(applicationName: ApplicationName,
                                                             dataLocationName: DataLocationName):Collection<LegacyWorkflowTaskReportData> =
        requireNotNull(doInReadOnlyTransaction {
            try {
                return@doInReadOnlyTransaction namedParameterJdbcTemplate.query(
                        StringBuilder(SELECT_RUNNING_AGGREGATED_LEGACY_WORKFLOW_TASK)
                                .append(AND).append(IN_PROGRESS_CONDITION)
                                .append(GROUP_BY_WORKFLOW_NAME_AND_TASK_NAME)
                                .toString(),
                        mapOf(DATALOCATION_NAME to dataLocationName.nameString(),
                                APPLICATION_NAME to applicationName.nameString(),
                                ASSIGNEE to getUserName()),
                        legacyWorkflowTaskReportDataRowMapper(applicationName,
                                dataLocationName))
                        .filterNotNull()
            } catch (e: EmptyResultDataAccessException) {
                return@doInReadOnlyTransaction emptyList<LegacyWorkflowTaskReportData>()
            }
        })

    /**
     * Adds the workflow and task filter to the in-progress report query; since both grouping keys
     * are fixed, at most one group can match. No matching row makes queryForObject throw
     * EmptyResultDataAccessException, which is turned into a null result.
     */
    fun inProgressLegacyWorkflowTaskReportDataOfLegacyWorkflowTaskDefinition(applicationName: ApplicationName,
                                                                             dataLocationName: DataLocationName,
                                                                             legacyWorkflowName: String,
                                                                             legacyWorkflowTaskName: String):LegacyWorkflowTaskReportData? =
        doInReadOnlyTransaction {
            try {
                return@doInReadOnlyTransaction namedParameterJdbcTemplate.queryForObject(
                        StringBuilder(SELECT_RUNNING_AGGREGATED_LEGACY_WORKFLOW_TASK)
                                .append(AND).append(IN_PROGRESS_CONDITION)
                                .append(AND).append(WORKFLOW_NAME_AND_TASK_NAME_CONDITION)
                                .append(GROUP_BY_WORKFLOW_NAME_AND_TASK_NAME)
                                .toString(),
                        mapOf(DATALOCATION_NAME to dataLocationName.nameString(),
                                APPLICATION_NAME to applicationName.nameString(),
                                ASSIGNEE to getUserName(),
                                WORKFLOW_NAME to legacyWorkflowName,
                                TASK_NAME to legacyWorkflowTaskName),
                        legacyWorkflowTaskReportDataRowMapper(applicationName,
                                dataLocationName))
            } catch (e: EmptyResultDataAccessException) {
                return@doInReadOnlyTransaction null
            }
        }

    /**
     * Pages through in-progress instances of one workflow task. The bindings come from toBindings
     * plus the user name as ASSIGNEE, and the ORDER BY built from the criteria is appended after
     * all conditions so the helper pages over ordered rows.
     */
    fun inProgressLegacyWorkflowTaskInstancesDataOfCriteria(criteria: LegacyWorkflowTaskInstanceCriteria):DataPage<LegacyWorkflowTaskInstanceData> =
        requireNotNull(doInReadOnlyTransaction {
            return@doInReadOnlyTransaction dataPageQueryHelper.queryForDataPage(
                    StringBuilder(SELECT_RUNNING_LEGACY_WORKFLOW_TASK)
                            .append(AND).append(IN_PROGRESS_CONDITION)
                            .append(AND).append(WORKFLOW_NAME_AND_TASK_NAME_CONDITION)
                            .append(criteria.orderBy.toLegacyWorkflowTaskQueryOrderBy())
                            .toString(),
                    toBindings(criteria).plus(mapOf(ASSIGNEE to getUserName())),
                    legacyWorkflowTaskInstanceDataRowMapper(criteria.startupApplicationName,
                            criteria.dataLocationName),
                    criteria.offset,
                    criteria.limit)
        })

    /**
     * Same shape as the in-progress report query, but matches last events that are PENDING and
     * assigned to the user.
     */
    fun todoLegacyWorkflowTaskReportsDataOfApplication(applicationName: ApplicationName,
                                                       dataLocationName: DataLocationName):Collection<LegacyWorkflowTaskReportData> =
        requireNotNull(doInReadOnlyTransaction {
            try {
                return@doInReadOnlyTransaction namedParameterJdbcTemplate.query(
                        StringBuilder(SELECT_RUNNING_AGGREGATED_LEGACY_WORKFLOW_TASK)
                                .append(AND).append(TODO_CONDITION)
                                .append(GROUP_BY_WORKFLOW_NAME_AND_TASK_NAME)
                                .toString(),
                        mapOf(DATALOCATION_NAME to dataLocationName.nameString(),
                                APPLICATION_NAME to applicationName.nameString(),
                                ASSIGNEE to getUserName()),
                        legacyWorkflowTaskReportDataRowMapper(applicationName,
                                dataLocationName))
                        .filterNotNull()
            } catch (e: EmptyResultDataAccessException) {
                return@doInReadOnlyTransaction emptyList<LegacyWorkflowTaskReportData>()
            }
        })

    /**
     * Single-group variant of the to-do report; no matching group gives null.
     */
    fun todoLegacyWorkflowTaskReportDataOfLegacyWorkflowTaskDefinition(applicationName: ApplicationName,
                                                                       dataLocationName: DataLocationName,
                                                                       legacyWorkflowName: String,
                                                                       legacyWorkflowTaskName: String):LegacyWorkflowTaskReportData? =
        doInReadOnlyTransaction {
            try {
                return@doInReadOnlyTransaction namedParameterJdbcTemplate.queryForObject(
                        StringBuilder(SELECT_RUNNING_AGGREGATED_LEGACY_WORKFLOW_TASK)
                                .append(AND).append(TODO_CONDITION)
                                .append(AND).append(WORKFLOW_NAME_AND_TASK_NAME_CONDITION)
                                .append(GROUP_BY_WORKFLOW_NAME_AND_TASK_NAME)
                                .toString(),
                        mapOf(DATALOCATION_NAME to dataLocationName.nameString(),
                                APPLICATION_NAME to applicationName.nameString(),
                                ASSIGNEE to getUserName(),
                                WORKFLOW_NAME to legacyWorkflowName,
                                TASK_NAME to legacyWorkflowTaskName),
                        legacyWorkflowTaskReportDataRowMapper(applicationName,
                                dataLocationName))
            } catch (e: EmptyResultDataAccessException) {
                return@doInReadOnlyTransaction null
            }
        }

    /**
     * To-do counterpart of the in-progress instance page, with the same bindings, ordering and
     * paging.
     */
    fun todoLegacyWorkflowTaskInstancesDataOfCriteria(criteria: LegacyWorkflowTaskInstanceCriteria):DataPage<LegacyWorkflowTaskInstanceData> =
        requireNotNull(doInReadOnlyTransaction {
            return@doInReadOnlyTransaction dataPageQueryHelper.queryForDataPage(
                    StringBuilder(SELECT_RUNNING_LEGACY_WORKFLOW_TASK)
                            .append(AND).append(TODO_CONDITION)
                            .append(AND).append(WORKFLOW_NAME_AND_TASK_NAME_CONDITION)
                            .append(criteria.orderBy.toLegacyWorkflowTaskQueryOrderBy())
                            .toString(),
                    toBindings(criteria).plus(mapOf(ASSIGNEE to getUserName())),
                    legacyWorkflowTaskInstanceDataRowMapper(criteria.startupApplicationName,
                            criteria.dataLocationName),
                    criteria.offset,
                    criteria.limit)
        })

    /**
     * Matches pending last events that have no assignee and whose assigned role is one of the
     * user's roles. No ASSIGNEE is bound here because TEAM_TODO_CONDITION does not reference it.
     */
    fun teamTodoLegacyWorkflowTaskReportsDataOfApplication(applicationName: ApplicationName,
                                                           dataLocationName: DataLocationName):Collection<LegacyWorkflowTaskReportData> =
        requireNotNull(doInReadOnlyTransaction {
            try {
                // Computed once so the parameter names written into the SQL text and the bindings
                // passed with it come from the same map. With roles ADMIN and EDITOR, the
                // placeholder becomes ":ROLE_0, :ROLE_1"; with no roles it becomes "null", and "in
                // (null)" matches no row in SQL.
                val connectedUserRoleBindings:Map<String, String> = connectedUserRolesBindings()
                return@doInReadOnlyTransaction namedParameterJdbcTemplate.query(
                        dialect.resolveTemplatedRequest(
                                StringBuilder(SELECT_RUNNING_AGGREGATED_LEGACY_WORKFLOW_TASK)
                                        .append(AND).append(TEAM_TODO_CONDITION)
                                        .append(GROUP_BY_WORKFLOW_NAME_AND_TASK_NAME)
                                        .toString()
                                        .replace(USER_ROLES,
                                                connectedUserRoleBindings.keys.joinToString(transform = {":$it"}).ifEmpty { "null" })),
                        mapOf(DATALOCATION_NAME to dataLocationName.nameString(),
                                APPLICATION_NAME to applicationName.nameString())
                                .plus(connectedUserRoleBindings),
                        legacyWorkflowTaskReportDataRowMapper(applicationName,
                                dataLocationName))
                        .filterNotNull()
            } catch (e: EmptyResultDataAccessException) {
                return@doInReadOnlyTransaction emptyList<LegacyWorkflowTaskReportData>()
            }
        })

    /**
     * Single-group variant of the team to-do report; the role list is expanded the same way and no
     * matching group gives null.
     */
    fun teamTodoLegacyWorkflowTaskReportDataOfLegacyWorkflowTaskDefinition(applicationName: ApplicationName,
                                                                           dataLocationName: DataLocationName,
                                                                           legacyWorkflowName: String,
                                                                           legacyWorkflowTaskName: String):LegacyWorkflowTaskReportData? =
        doInReadOnlyTransaction {
            try {
                val connectedUserRoleBindings = connectedUserRolesBindings()
                return@doInReadOnlyTransaction namedParameterJdbcTemplate.queryForObject(
                        dialect.resolveTemplatedRequest(
                                StringBuilder(SELECT_RUNNING_AGGREGATED_LEGACY_WORKFLOW_TASK)
                                        .append(AND).append(TEAM_TODO_CONDITION)
                                        .append(AND).append(WORKFLOW_NAME_AND_TASK_NAME_CONDITION)
                                        .append(GROUP_BY_WORKFLOW_NAME_AND_TASK_NAME)
                                        .toString()
                                        .replace(USER_ROLES,
                                                connectedUserRoleBindings.keys.joinToString(transform = {":$it"}).ifEmpty { "null" })),
                        mapOf(DATALOCATION_NAME to dataLocationName.nameString(),
                                APPLICATION_NAME to applicationName.nameString(),
                                WORKFLOW_NAME to legacyWorkflowName,
                                TASK_NAME to legacyWorkflowTaskName)
                                .plus(connectedUserRoleBindings),
                        legacyWorkflowTaskReportDataRowMapper(applicationName,
                                dataLocationName))
            } catch (e: EmptyResultDataAccessException) {
                return@doInReadOnlyTransaction null
            }
        }

    /**
     * Team to-do instance page; the role bindings are added to those from toBindings in place of
     * an ASSIGNEE binding.
     */
    fun teamTodoLegacyWorkflowTaskInstancesDataOfCriteria(criteria: LegacyWorkflowTaskInstanceCriteria):DataPage<LegacyWorkflowTaskInstanceData> =
        requireNotNull(doInReadOnlyTransaction {
            val connectedUserRoleBindings = connectedUserRolesBindings()
            return@doInReadOnlyTransaction dataPageQueryHelper.queryForDataPage(
                    dialect.resolveTemplatedRequest(
                            StringBuilder(SELECT_RUNNING_LEGACY_WORKFLOW_TASK)
                                    .append(AND).append(TEAM_TODO_CONDITION)
                                    .append(AND).append(WORKFLOW_NAME_AND_TASK_NAME_CONDITION)
                                    .append(criteria.orderBy.toLegacyWorkflowTaskQueryOrderBy())
                                    .toString()
                                    .replace(USER_ROLES,
                                            connectedUserRoleBindings.keys.joinToString(transform = {":$it"}).ifEmpty { "null" })),
                    toBindings(criteria).plus(connectedUserRoleBindings),
                    legacyWorkflowTaskInstanceDataRowMapper(criteria.startupApplicationName,
                            criteria.dataLocationName),
                    criteria.offset,
                    criteria.limit)
        })

    /**
     * Counts running instances whose last event is assigned to the user, or is unassigned and
     * assigned to one of the user's roles. There is no task status filter, so pending and running
     * tasks are both counted. Both ASSIGNEE and the role parameters are bound because the count
     * query uses both.
     */
    fun countAllRunningLegacyWorkflowTasksOfApplication(applicationName: ApplicationName, dataLocationName: DataLocationName):Long =
        requireNotNull(doInReadOnlyTransaction{
            val connectedUserRoleBindings = connectedUserRolesBindings()
            return@doInReadOnlyTransaction namedParameterJdbcTemplate.queryForObject(
                    dialect.resolveTemplatedRequest(
                            COUNT_RUNNING_LEGACY_WORKFLOW_TASK
                                .replace(USER_ROLES,
                                        connectedUserRoleBindings.keys.joinToString(transform = {":$it"}).ifEmpty { "null" })),
                    mapOf(DATALOCATION_NAME to dataLocationName.nameString(),
                            APPLICATION_NAME to applicationName.nameString(),
                            ASSIGNEE to getUserName())
                    .plus(connectedUserRoleBindings), Long::class.java)
        })

    /**
     * Builds a report row for one group; any failure turns the row into null instead of failing
     * the whole query.
     */
    private fun legacyWorkflowTaskReportDataRowMapper(applicationName: ApplicationName,
                                                      dataLocationName: DataLocationName) :RowMapper<LegacyWorkflowTaskReportData?> {
        return RowMapper<LegacyWorkflowTaskReportData?> { rs: ResultSet, _ ->
            try {
                // This is MAX(IL.LOADID) of the group, so one instance stands for all instances
                // counted in the row.
                val loadId = rs.getLong(IL_LOADID)
                    .let { LoadId.valueOf(it) }

                // The instance is loaded from the repository to get its name and current task,
                // which the SQL row does not carry.
                val legacyWorkflowInstance =
                    LegacyWorkflowId.create(dataLocationName, applicationName, loadId)
                        .let {
                            legacyWorkflowRepository.getWorkflowInstance(it)
                        }

                val legacyWorkflowName = legacyWorkflowInstance.name()
                // The definition supplies the label keys of the workflow and of its tasks for the
                // message source.
                val legacyWorkflowDefinition = applicationModelProvider.getApplicationModel(dataLocationName,
                        applicationName)
                        .findWorkflowDefinition(legacyWorkflowName)


                // The task name comes from the loaded instance's current task, not from the SQL
                // grouping column; labels are resolved in the locale from LocaleContextHolder, and
                // IL_SIZE supplies the group count.
                legacyWorkflowInstance.currentTaskName.map { task ->
                    LegacyWorkflowTaskReportData(legacyWorkflowName.nameString(),
                            messageSource.getMessage(legacyWorkflowDefinition.labelKey(),
                                    LocaleContextHolder.getLocale()),
                            task.nameString(),
                            messageSource.getMessage(legacyWorkflowDefinition.getDefinition(task).labelKey(),
                                    LocaleContextHolder.getLocale()),
                            rs.getLong(IL_SIZE))

                }.orElseThrow {
                    // Thrown when the instance has no current task, then caught below like any
                    // other failure.
                    IllegalArgumentException("No Task found for Legacy Workflow with " + "name " + legacyWorkflowName)
                }

            } catch (e: Exception) {
                // Every exception, including lookups in the repository or application model, is
                // logged with the row's load id, and null is returned; list callers drop it, while
                // single-group callers receive it as their result.
                logger.warn("The Legacy Workflow Task Instance [loadId=${rs.getString(IL_LOADID)}] seems invalid." +
                        "It is removed from the Legacy Workflow Task Report Data",
                            e)
                null
            }

        }
    }

    /**
     * Unlike the report mapper, it has no catch, so one failing row aborts the whole page query.
     */
    private fun legacyWorkflowTaskInstanceDataRowMapper(applicationName: ApplicationName,
                                                        dataLocationName: DataLocationName) :RowMapper<LegacyWorkflowTaskInstanceData> {
        return RowMapper { rs, _ ->

            val loadId = rs.getLong(IL_LOADID)
                    .let { LoadId.valueOf(it) }

            val legacyWorkflowInstance =
                    LegacyWorkflowId.create(dataLocationName, applicationName, loadId)
                            .let {
                                legacyWorkflowRepository.getWorkflowInstance(it)
                            }

            val legacyWorkflowDefinition =
                    applicationModelProvider.getApplicationModel(dataLocationName, applicationName)
                            .findWorkflowDefinition(legacyWorkflowInstance.name())


            // The creation date is the first event's date, available since is the last transition
            // event's date, and started on is the last event's date; priority and initiator come
            // from the loaded instance.
            LegacyWorkflowTaskInstanceData(
                    loadId.longValue(),
                    legacyWorkflowInstance,
                    rs.getTimestamp(WF_CREDATE),
                    rs.getTimestamp(WF_AVAILABLE_SINCE),
                    rs.getTimestamp(WF_STARTED_ON),
                    rs.getString(WF_LABEL),
                    messageSource.getMessage(legacyWorkflowDefinition.labelKey(),
                            LocaleContextHolder.getLocale()),
                    legacyWorkflowInstance.priority().name,
                    legacyWorkflowInstance.getInitiator())
        }
    }

    /**
     * Holds the four bindings shared by the instance queries; callers add ASSIGNEE or role
     * bindings as their condition needs.
     */
    private fun toBindings(criteria: LegacyWorkflowTaskInstanceCriteria):Map<String, String> {
        return mapOf(DATALOCATION_NAME to criteria.dataLocationName.nameString(),
                APPLICATION_NAME to criteria.startupApplicationName.nameString(),
                WORKFLOW_NAME to criteria.legacyWorkflowName,
                TASK_NAME to criteria.legacyWorkflowTaskName)
    }

    /**
     * Compute the bindings for $$USER_ROLES$$: one binding per role of the connected user.
     *
     * @return A map of bindings.
     */
    private fun connectedUserRolesBindings():Map<String, String> {
        // Each key uses the current map size as its index, so roles ADMIN and EDITOR give
        // ROLE_0=ADMIN and ROLE_1=EDITOR; the LinkedHashMap keeps that insertion order for the
        // placeholder list.
        val roleBindings= LinkedHashMap<String,String>()
        getUserRoles()
                .forEach{ role ->
                    roleBindings["ROLE_${roleBindings.size}"]=role
                }
        return roleBindings
    }

    /**
     * Turns the sort list into an ORDER BY clause; for example CREATE_DATE ascending then
     * STARTED_ON descending gives " order by WF_CREDATE ASC, WF_STARTED_ON DESC". An empty list
     * gives an empty string, so no clause is appended.
     */
    private fun List<LegacyWorkflowTaskInstanceCriteria.PropertySort>.toLegacyWorkflowTaskQueryOrderBy(): String {
        return this.takeIf { it.isNotEmpty() }
                ?.joinToString (prefix = " order by ",
                        transform = { "${sortablePropertiesMapping[it.sortableProperty]} ${it.sortDirection()}" }
                )
                ?: ""
    }

    private fun LegacyWorkflowTaskInstanceCriteria.PropertySort.sortDirection():String {
        return if(this.ascending) "ASC" else "DESC"
    }

    /**
     * Executes in a readOnly transaction the method call outputted by the given supplier
     * @param func The supplier of the method call to execute
     * @return The results of the method call
     */
    private fun <R> doInReadOnlyTransaction(func: () -> R):R? {

        // Only the read-only flag is set; other settings keep Spring's defaults, so the default
        // REQUIRED propagation joins a transaction already in progress.
        val transactionDefinition = DefaultTransactionDefinition()
        transactionDefinition.isReadOnly= true

        // The result is nullable, so public methods that promise a non-null value wrap the call in
        // requireNotNull.
        return TransactionTemplate(transactionManager,
                transactionDefinition)
                .executeWith { func() }



    }

    /**
     * The alias constants are shared by the SQL text and the row mappers, and the parameter
     * constants by the SQL text and the binding maps, so renaming one side requires renaming the
     * other.
     */
    companion object {
        /**
         * Column aliases read by the row mappers and, for the three date aliases, used in ORDER
         * BY.
         */
        private const val IL_LOADID: String = "IL_LOADID"
        private const val WF_LABEL: String = "WF_LABEL"
        private const val WF_CREDATE: String = "WF_CREDATE"
        private const val WF_STARTED_ON: String = "WF_STARTED_ON"
        private const val WF_AVAILABLE_SINCE: String = "WF_AVAILABLE_SINCE"
        private const val IL_SIZE: String = "IL_SIZE"
        /**
         * Names of the named parameters, written into SQL as ":NAME" and used as keys of the
         * binding maps.
         */
        private const val DATALOCATION_NAME: String = "DATALOCATION_NAME"
        private const val APPLICATION_NAME: String = "APPLICATION_NAME"
        private const val TASK_NAME: String = "TASK_NAME"
        private const val WORKFLOW_NAME: String = "WORKFLOW_NAME"
        private const val ASSIGNEE: String = "ASSIGNEE"
        /**
         * The escapes yield literal dollar signs. This is a text placeholder replaced before
         * execution by a list of role parameters, not a bound parameter itself.
         */
        private const val USER_ROLES: String = "\$\$USER_ROLES\$\$"

        /**
         * FIRST_EV is the event with sequence 0. LAST_EV is kept only when no event has the next
         * sequence, and LAST_TR_EV only when no later TRANSITION event exists. For events 0
         * (TRANSITION), 1, 2 (TRANSITION), 3, LAST_EV is 3 and LAST_TR_EV is 2. After grouping,
         * MAX picks one load id and COUNT gives the group size.
         */
        private const val SELECT_RUNNING_AGGREGATED_LEGACY_WORKFLOW_TASK:String = "select distinct \n" +
                "    MAX(IL.LOADID) IL_LOADID,\n" +
                "    COUNT(IL.WORKFLOW_NAME) as IL_SIZE\n" +
                "from MTA_INTEG_LOAD IL\n" +
                "inner join MTA_DATA_LOCATION DL on (IL.O_DATALOCATION = DL.UUID) \n" +
                "left join MTA_WFI_EVENT FIRST_EV on (FIRST_EV.O_WF_INSTANCE = IL.UUID and FIRST_EV.EVENT_SEQUENCE = 0) \n" +
                "inner join MTA_WFI_EVENT LAST_EV on (LAST_EV.O_WF_INSTANCE = IL.UUID)\n" +
                "left join MTA_WFI_EVENT NEXT_EV on (NEXT_EV.O_WF_INSTANCE = IL.UUID and NEXT_EV.EVENT_SEQUENCE = LAST_EV.EVENT_SEQUENCE + 1)\n" +
                "left join MTA_WFI_EVENT LAST_TR_EV on (LAST_TR_EV.O_WF_INSTANCE = IL.UUID and LAST_TR_EV.EVENT_TYPE='TRANSITION')\n" +
                "left join MTA_WFI_EVENT NEXT_TR_EV on (NEXT_TR_EV.O_WF_INSTANCE = IL.UUID and NEXT_TR_EV.EVENT_TYPE = 'TRANSITION' and NEXT_TR_EV.EVENT_SEQUENCE > LAST_TR_EV.EVENT_SEQUENCE)\n" +
                "where DL.NAME = :$DATALOCATION_NAME\n" +
                "    and IL.APP_NAME = :$APPLICATION_NAME\n" +
                "    and IL.CLASSNAME = 'WorkflowInstance'\n" +
                "    and IL.STATUS = 'RUNNING'\n" +
                "    -- Restrict LAST_EV to be last event by making sure there NEXT_EV resolve to null\n" +
                "    and NEXT_EV.UUID is null\n" +
                "    -- Restrict LAST_TR_EV to be last transition event by making sure NEXT_TR_EV resolve to null\n" +
                "    and NEXT_TR_EV.UUID is null"

        /**
         * Uses the same joins as the other base queries, with the user-or-role condition built in,
         * so callers append nothing and only replace the role placeholder.
         */
        private const val COUNT_RUNNING_LEGACY_WORKFLOW_TASK: String = "select distinct \n" +
                "    count(*)\n" +
                "from MTA_INTEG_LOAD IL\n" +
                "inner join MTA_DATA_LOCATION DL on (IL.O_DATALOCATION = DL.UUID) \n" +
                "left join MTA_WFI_EVENT FIRST_EV on (FIRST_EV.O_WF_INSTANCE = IL.UUID and FIRST_EV.EVENT_SEQUENCE = 0) \n" +
                "inner join MTA_WFI_EVENT LAST_EV on (LAST_EV.O_WF_INSTANCE = IL.UUID)\n" +
                "left join MTA_WFI_EVENT NEXT_EV on (NEXT_EV.O_WF_INSTANCE = IL.UUID and NEXT_EV.EVENT_SEQUENCE = LAST_EV.EVENT_SEQUENCE + 1)\n" +
                "left join MTA_WFI_EVENT LAST_TR_EV on (LAST_TR_EV.O_WF_INSTANCE = IL.UUID and LAST_TR_EV.EVENT_TYPE='TRANSITION')\n" +
                "left join MTA_WFI_EVENT NEXT_TR_EV on (NEXT_TR_EV.O_WF_INSTANCE = IL.UUID and NEXT_TR_EV.EVENT_TYPE = 'TRANSITION' and NEXT_TR_EV.EVENT_SEQUENCE > LAST_TR_EV.EVENT_SEQUENCE)\n" +
                "where DL.NAME = :$DATALOCATION_NAME\n" +
                "    and IL.APP_NAME = :$APPLICATION_NAME\n" +
                "    and IL.CLASSNAME = 'WorkflowInstance'\n" +
                "    and IL.STATUS = 'RUNNING'\n" +
                "    -- Restrict LAST_EV to be last event by making sure there NEXT_EV resolve to null\n" +
                "    and NEXT_EV.UUID is null\n" +
                "    -- Restrict LAST_TR_EV to be last transition event by making sure NEXT_TR_EV resolve to null\n" +
                "    and NEXT_TR_EV.UUID is null\n" +
                "    -- Condition on last event\n" +
                "    and ((LAST_EV.ASSIGNEE is not null and LAST_EV.ASSIGNEE = :$ASSIGNEE) or (LAST_EV.ASSIGNEE is null and LAST_EV.ASSIGNED_TO_ROLE in ($USER_ROLES)))"

        /**
         * Returns one row per running instance, with dates taken from its first, last and last
         * transition events. With no transition event, LAST_TR_EV stays null and the row is kept
         * with a null available-since date.
         */
        private const val SELECT_RUNNING_LEGACY_WORKFLOW_TASK: String = "select \n" +
                "    IL.LOADID $IL_LOADID,\n" +
                "    IL.WORKFLOW_LABEL $WF_LABEL,\n" +
                "    FIRST_EV.EVENT_DATE $WF_CREDATE,\n" +
                "    LAST_EV.EVENT_DATE $WF_STARTED_ON,\n" +
                "    LAST_TR_EV.EVENT_DATE $WF_AVAILABLE_SINCE\n" +
                "from MTA_INTEG_LOAD IL\n" +
                "inner join MTA_DATA_LOCATION DL on (IL.O_DATALOCATION = DL.UUID) \n" +
                "left join MTA_WFI_EVENT FIRST_EV on (FIRST_EV.O_WF_INSTANCE = IL.UUID and FIRST_EV.EVENT_SEQUENCE = 0) \n" +
                "inner join MTA_WFI_EVENT LAST_EV on (LAST_EV.O_WF_INSTANCE = IL.UUID)\n" +
                "left join MTA_WFI_EVENT NEXT_EV on (NEXT_EV.O_WF_INSTANCE = IL.UUID and NEXT_EV.EVENT_SEQUENCE = LAST_EV.EVENT_SEQUENCE + 1)\n" +
                "left join MTA_WFI_EVENT LAST_TR_EV on (LAST_TR_EV.O_WF_INSTANCE = IL.UUID and LAST_TR_EV.EVENT_TYPE='TRANSITION')\n" +
                "left join MTA_WFI_EVENT NEXT_TR_EV on (NEXT_TR_EV.O_WF_INSTANCE = IL.UUID and NEXT_TR_EV.EVENT_TYPE = 'TRANSITION' and NEXT_TR_EV.EVENT_SEQUENCE > LAST_TR_EV.EVENT_SEQUENCE)\n" +
                "where DL.NAME = :$DATALOCATION_NAME\n" +
                "    and IL.APP_NAME = :$APPLICATION_NAME\n" +
                "    and IL.CLASSNAME = 'WorkflowInstance'\n" +
                "    and IL.STATUS = 'RUNNING'\n" +
                "    -- Restrict LAST_EV to be last event by making sure there NEXT_EV resolve to null\n" +
                "    and NEXT_EV.UUID is null\n" +
                "    -- Restrict LAST_TR_EV to be last transition event by making sure NEXT_TR_EV resolve to null\n" +
                "    and NEXT_TR_EV.UUID is null"

        /**
         * Each condition begins with an SQL line comment; the newline after it ends the comment,
         * so removing the newline would comment out the condition appended after AND.
         */
        private const val IN_PROGRESS_CONDITION: String = "-- Condition on last event\n" +
                "(LAST_EV.TASK_STATUS = 'RUNNING' and LAST_EV.ASSIGNEE is not null and LAST_EV.ASSIGNEE = :$ASSIGNEE)"

        private const val TODO_CONDITION:String = "-- Condition on last event\n" +
                "(LAST_EV.TASK_STATUS = 'PENDING' and LAST_EV.ASSIGNEE is not null and LAST_EV.ASSIGNEE = :$ASSIGNEE)"

        /**
         * Requires an unassigned pending last event whose role is in the list that replaces
         * $$USER_ROLES$$.
         */
        private const val TEAM_TODO_CONDITION:String = "-- Condition on last event\n" +
                "(LAST_EV.TASK_STATUS = 'PENDING' and LAST_EV.ASSIGNEE is null and LAST_EV.ASSIGNED_TO_ROLE in ($USER_ROLES))"

        /**
         * The surrounding spaces keep the appended fragments from running into each other.
         */
        private const val AND:String = " and "

        /**
         * Filters on the instance's workflow name and the last event's task name.
         */
        private const val WORKFLOW_NAME_AND_TASK_NAME_CONDITION:String = "(IL.WORKFLOW_NAME = :$WORKFLOW_NAME and LAST_EV.TASK_NAME = :$TASK_NAME)"

        /**
         * The leading space separates it from the preceding condition; grouping is by the
         * instance's workflow name and the last event's task name.
         */
        private const val GROUP_BY_WORKFLOW_NAME_AND_TASK_NAME = " group by IL.WORKFLOW_NAME, LAST_EV.TASK_NAME"
    }

}
