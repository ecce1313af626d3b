/*
 * Reads the current user's running stepper loads from the repository tables and turns each row
 * into report or instance data by loading the full instance from the stepper instance repository.
 * Each public method starts from one of three base queries and may append a stepper-name filter, a
 * group-by or an order-by. It binds data location, application, creator (the security context user
 * name) and status "RUNNING", then runs inside doInReadOnlyTransaction. The report row mapper
 * drops rows it cannot resolve. The instance row mapper lets failures propagate. No mutable state
 * is shared between calls.
 */
package com.drarara.mdm.dataui.services.directauthoring

import com.drarara.commons.sql.pagination.DataPageJdbcHelper
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport
import com.drarara.commons.util.lang.executeWith
import com.drarara.commons.util.pagination.DataPage
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringStepperInstanceRepository
import com.drarara.mdm.dataui.services.directauthoring.criteria.DirectAuthoringInstanceCriteria
import com.drarara.mdm.dataui.services.directauthoring.criteria.DirectAuthoringInstanceCriteria.PropertySort
import com.drarara.mdm.dataui.services.directauthoring.criteria.DirectAuthoringInstanceCriteria.SortableProperty.COMPLETED_ON
import com.drarara.mdm.dataui.services.directauthoring.criteria.DirectAuthoringInstanceCriteria.SortableProperty.STARTED_ON
import com.drarara.mdm.dataui.services.directauthoring.data.DirectAuthoringInstanceData
import com.drarara.mdm.dataui.services.directauthoring.data.DirectAuthoringReportData
import com.drarara.mdm.infra.security.SecurityContextHolder
import javax.sql.DataSource
import org.slf4j.LoggerFactory
import org.springframework.dao.EmptyResultDataAccessException
import org.springframework.jdbc.core.RowMapper
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate
import org.springframework.transaction.PlatformTransactionManager
import org.springframework.transaction.support.DefaultTransactionDefinition
import org.springframework.transaction.support.TransactionTemplate

/**
 * Stateless apart from its injected collaborators, so one instance can serve concurrent callers,
 * each getting its own read-only transaction.
 */
class DirectAuthoringQueryService(private val transactionManager: PlatformTransactionManager, private val repositoryDataSource: DataSource, private val directAuthoringStepperInstanceRepository: DirectAuthoringStepperInstanceRepository) {

    companion object {
        private const val IL_LOADID = "IL_LOADID"
        private const val IL_CREDATE = "IL_CREDATE"
        private const val IL_STATUS = "IL_STATUS"
        private const val IB_COMPLETED_ON = "IB_COMPLETED_ON"
        private const val IL_SIZE = "IL_SIZE"
        private const val DATALOCATION_NAME = "DATALOCATION_NAME"
        private const val APPLICATION_NAME = "APPLICATION_NAME"
        private const val STATUS = "STATUS"
        private const val CREATOR_NAME = "CREATOR_NAME"
        private const val STEPPER_NAME = "STEPPER_NAME"
        /**
         * Has no GROUP BY of its own, so callers must append GROUP_BY_STEPPER_NAME last, after any
         * extra AND condition; grouped, it gives one row per stepper name, with the highest load
         * id and the number of joined rows for it.
         */
        private const val SELECT_AGGREGATED_DIRECT_AUTHORING = "select distinct \n" +
                "    MAX(IL.LOADID) IL_LOADID,\n" +
                "    COUNT(IL.STEPPER_NAME) as IL_SIZE\n" +
                "from MTA_INTEG_LOAD IL\n" +
                "inner join MTA_DATA_LOCATION DL on (IL.O_DATALOCATION = DL.UUID) \n" +
                "left join MTA_INTEG_BATCH IB on (IL.UUID = IB.R_INTEGLOAD) \n" +
                "where DL.NAME = :$DATALOCATION_NAME\n" +
                "    and IL.APP_NAME = :$APPLICATION_NAME\n" +
                "    and IL.CLASSNAME = 'MainStepperInstance'\n" +
                "    and IL.STATUS = :$STATUS\n" +
                "    and IL.CREATOR = :$CREATOR_NAME"
        /**
         * Yields a single row with one count over all matching joined rows, ungrouped, read as a
         * Long by countAllInProgressDirectAuthoringsOfApplication.
         */
        private const val COUNT_DIRECT_AUTHORING = "select distinct\n" +
                "    count(*)\n" +
                "from MTA_INTEG_LOAD IL\n" +
                "inner join MTA_DATA_LOCATION DL on (IL.O_DATALOCATION = DL.UUID) \n" +
                "left join MTA_INTEG_BATCH IB on (IL.UUID = IB.R_INTEGLOAD) \n" +
                "where DL.NAME = :$DATALOCATION_NAME\n" +
                "    and IL.APP_NAME = :$APPLICATION_NAME\n" +
                "    and IL.CLASSNAME = 'MainStepperInstance'\n" +
                "    and IL.STATUS = :$STATUS\n" +
                "    and IL.CREATOR = :$CREATOR_NAME"
        /**
         * One row per joined load and batch; because of the left join, IB_COMPLETED_ON is SQL NULL
         * for loads that have no batch row yet.
         */
        private const val SELECT_DIRECT_AUTHORING = "select\n" +
                "    IL.LOADID IL_LOADID,\n" +
                "    IL.CREDATE IL_CREDATE,\n" +
                "    IL.STATUS IL_STATUS,\n" +
                "    IB.CREDATE IB_COMPLETED_ON\n" +
                "from MTA_INTEG_LOAD IL\n" +
                "inner join MTA_DATA_LOCATION DL on (IL.O_DATALOCATION = DL.UUID)\n" +
                "left join MTA_INTEG_BATCH IB on (IL.UUID = IB.R_INTEGLOAD)\n" +
                "where DL.NAME = :$DATALOCATION_NAME\n" +
                "    and IL.APP_NAME = :$APPLICATION_NAME\n" +
                "    and IL.CLASSNAME = 'MainStepperInstance'\n" +
                "    and IL.STATUS = :$STATUS\n" +
                "    and IL.CREATOR = :$CREATOR_NAME"
        /**
         * Fragments are concatenated in a fixed order: AND, then the stepper condition, then
         * group-by or order-by, since SQL rejects a WHERE term after those clauses.
         */
        private const val AND = " and "
        private const val STEPPER_NAME_CONDITION = "IL.STEPPER_NAME = :$STEPPER_NAME"
        private const val GROUP_BY_STEPPER_NAME = " group by IL.STEPPER_NAME"
    }

    private val logger = LoggerFactory.getLogger(javaClass)

    /**
     * The getter runs on every access, so each query obtains a template from the helper rather
     * than reusing a stored one.
     */
    private val namedParameterJdbcTemplate: NamedParameterJdbcTemplate
        get() = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(repositoryDataSource)

    /**
     * Built once, unlike the template above, and used only for the paged instance query.
     */
    private val dataPageQueryHelper: DataPageJdbcHelper =
            DataPageJdbcHelper(repositoryDataSource)

    /**
     * Translates criteria sort properties into the column aliases of SELECT_DIRECT_AUTHORING; only
     * these two properties have a mapping.
     */
    private val sortablePropertiesMapping = mapOf(
            STARTED_ON to IL_CREDATE,
            COMPLETED_ON to IB_COMPLETED_ON
    )

    /**
     * The result of doInReadOnlyTransaction is nullable, so requireNotNull turns an unexpected
     * null into an IllegalArgumentException rather than returning null.
     */
    fun inProgressDirectAuthoringReportsDataOfApplication(applicationName: String, dataLocationName: String): Collection<DirectAuthoringReportData> {
        return requireNotNull(doInReadOnlyTransaction {
            try {
                val query = StringBuilder(SELECT_AGGREGATED_DIRECT_AUTHORING)
                        .append(GROUP_BY_STEPPER_NAME)
                        .toString()
                // filterNotNull removes rows the report mapper could not resolve, so the
                // collection can be shorter than the number of stepper groups.
                namedParameterJdbcTemplate.query(query,
                        mapOf(DATALOCATION_NAME to dataLocationName,
                                APPLICATION_NAME to applicationName,
                                CREATOR_NAME to SecurityContextHolder.getUserName(),
                                STATUS to "RUNNING"),
                        directAuthoringReportDataRowMapper()
                ).filterNotNull()
            } catch (e: EmptyResultDataAccessException) {
                // An empty result is reported as an empty collection rather than an error.
                emptyList()
            }
        })
    }

    /**
     * Returns null when the stepper has no running loads for this user.
     */
    fun inProgressDirectAuthoringReportDataOfDirectAuthoringDefinition(applicationName: String, dataLocationName: String, stepperName: String): DirectAuthoringReportData? {
        return doInReadOnlyTransaction {
            try {
                // The stepper filter plus grouping by stepper name leaves at most one row, which
                // queryForObject expects.
                val query = StringBuilder(SELECT_AGGREGATED_DIRECT_AUTHORING)
                        .append(AND)
                        .append(STEPPER_NAME_CONDITION)
                        .append(GROUP_BY_STEPPER_NAME)
                        .toString()
                namedParameterJdbcTemplate.queryForObject(query,
                        mapOf(DATALOCATION_NAME to dataLocationName,
                                APPLICATION_NAME to applicationName,
                                CREATOR_NAME to SecurityContextHolder.getUserName(),
                                STATUS to "RUNNING",
                                STEPPER_NAME to stepperName),
                        directAuthoringReportDataRowMapper())
            } catch (e: EmptyResultDataAccessException) {
                // Zero rows make queryForObject throw EmptyResultDataAccessException, which is
                // mapped here to null.
                null
            }
        }
    }

    /**
     * Both requireNotNull calls assert that a count row came back and that the transaction
     * returned it.
     */
    fun countAllInProgressDirectAuthoringsOfApplication(applicationName: String, dataLocationName: String): Long {
        return requireNotNull(doInReadOnlyTransaction {
            requireNotNull(namedParameterJdbcTemplate.queryForObject(COUNT_DIRECT_AUTHORING,
                    mapOf(DATALOCATION_NAME to dataLocationName,
                            APPLICATION_NAME to applicationName,
                            CREATOR_NAME to SecurityContextHolder.getUserName(),
                            STATUS to "RUNNING"),
                    Long::class.java))
        })
    }

    /**
     * Unlike the report methods, this returns individual loads filtered by stepper name, sorted by
     * the criteria and cut to criteria.offset and criteria.limit by the paging helper.
     */
    fun inProgressDirectAuthoringInstancesDataOfCriteria(criteria: DirectAuthoringInstanceCriteria): DataPage<DirectAuthoringInstanceData> {
        return requireNotNull(doInReadOnlyTransaction {
            val query = StringBuilder(SELECT_DIRECT_AUTHORING)
                    .append(AND)
                    .append(STEPPER_NAME_CONDITION)
                    .append(constructDirectAuthoringQueryOrderBy(criteria.orderBy))
                    .toString()
            dataPageQueryHelper.queryForDataPage(query,
                    mapOf(DATALOCATION_NAME to criteria.dataLocationName,
                            APPLICATION_NAME to criteria.startupApplicationName,
                            CREATOR_NAME to SecurityContextHolder.getUserName(),
                            STATUS to "RUNNING",
                            STEPPER_NAME to criteria.stepperName),
                    directAuthoringInstancesDataRowMapper(),
                    criteria.offset,
                    criteria.limit)
        })
    }

    // Rows whose instance cannot be loaded are mapped to null and filtered out by the callers.
    private fun directAuthoringReportDataRowMapper(): RowMapper<DirectAuthoringReportData?> {
        // Each row costs a repository lookup. Any exception, from the lookup or from reading the
        // row, is logged and turned into null, so one broken instance does not fail the whole
        // report.
        return RowMapper { rs, _ ->
            try {
                // IL_LOADID here is the MAX load id of the stepper group, so the report's
                // definition comes from the most recent load.
                val loadId = LoadId.valueOf(rs.getLong(IL_LOADID))
                val directAuthoringInstance = directAuthoringStepperInstanceRepository.getDirectAuthoringInstance(loadId)
                val directAuthoringDefinition = directAuthoringInstance.getDirectAuthoringDefinition()
                // IL_SIZE is the grouped count, carried as the report's size.
                DirectAuthoringReportData(directAuthoringDefinition, rs.getLong(IL_SIZE))
            } catch (e: Exception) {
                // getString is used only to put the raw load id into the warning.
                logger.warn("The Direct Authoring Instance [loadId=${rs.getString(IL_LOADID)}] seems invalid." +
                        "It is removed from the Direct Authoring Report Data", e)
                null
            }
        }
    }

    private fun directAuthoringInstancesDataRowMapper(): RowMapper<DirectAuthoringInstanceData> {
        // There is no try/catch here, so a failed repository lookup propagates and aborts the
        // whole page query.
        return RowMapper { rs, _ ->
            val loadId = rs.getLong(IL_LOADID)
            val directAuthoringInstance = directAuthoringStepperInstanceRepository.getDirectAuthoringInstance(LoadId.valueOf(loadId))
            val stepperDefinition = directAuthoringInstance.getStepperDefinition()
            val currentLevel = directAuthoringInstance.getCurrentLevel()
            val entityName = stepperDefinition.entityName
            val startMode = currentLevel.stepperInstance.startMode
            // Resolves the current step by name against the stepper definition.
            val step = stepperDefinition.findStep(currentLevel.currentStep.name)
            val status = rs.getString(IL_STATUS)
            val startedOn = rs.getTimestamp(IL_CREDATE)
            // SQL NULL comes back as a null Timestamp, so completedOn is null for loads without a
            // batch row.
            val completedOn = rs.getTimestamp(IB_COMPLETED_ON)
            DirectAuthoringInstanceData(loadId, entityName, startMode, step, status, startedOn, completedOn)
        }
    }

    /**
     * Empty sort list gives "". For example, [STARTED_ON ascending, COMPLETED_ON descending] gives
     * " order by IL_CREDATE ASC, IB_COMPLETED_ON DESC", using joinToString's default ", "
     * separator.
     */
    private fun constructDirectAuthoringQueryOrderBy(orderBy: List<PropertySort>) =
            orderBy.takeIf { it.isNotEmpty() }?.joinToString(prefix = " order by ", transform = { sortablePropertiesMapping[it.sortableProperty] + " " + sortDirection(it) }) ?: ""

    /**
     * Maps the ascending flag to the SQL keyword: true gives ASC, false gives DESC.
     */
    private fun sortDirection(propertySort: PropertySort) =
            if (propertySort.ascending) {
                "ASC"
            } else {
                "DESC"
            }

    /**
     * Otherwise default transaction settings with the read-only flag set; the nullable return is
     * why the public methods wrap calls in requireNotNull.
     */
    private fun <R> doInReadOnlyTransaction(func: () -> R): R? {
        val transactionDefinition = DefaultTransactionDefinition()
        transactionDefinition.isReadOnly = true
        return TransactionTemplate(transactionManager, transactionDefinition).executeWith {
            func.invoke()
        }
    }
}
