/*
 * Runs read-only queries over the running direct duplicates management loads that the current user
 * created for one data location and application. Each public method wraps its work in a read-only
 * transaction and binds the same named parameters: data location, application, the current user
 * name and status RUNNING. The SQL is assembled from the companion constants. Row mappers turn
 * each returned load id into a repository lookup. Report data pairs the instance definition with a
 * per-manager load count. Instance data adds the type of the current operation and is returned as
 * a page with an optional order-by clause.
 */
package com.drarara.mdm.dataui.services.directdups

import com.drarara.commons.sql.pagination.DataPageJdbcHelper
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport
import com.drarara.commons.util.lang.executeWith
import com.drarara.commons.util.pagination.DataPage
import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.datahub.dups.operation.DupsOperationRepository
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementInstance
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementRepository
import com.drarara.mdm.dataui.services.directdups.criteria.DirectDupsManagementInstanceCriteria
import com.drarara.mdm.dataui.services.directdups.data.DirectDupsManagementInstanceData
import com.drarara.mdm.dataui.services.directdups.data.DirectDupsManagementReportData
import com.drarara.mdm.infra.security.SecurityContextHolder
import javax.sql.DataSource
import org.slf4j.LoggerFactory
import org.springframework.dao.EmptyResultDataAccessException
import org.springframework.jdbc.core.RowMapper
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate
import org.springframework.transaction.PlatformTransactionManager
import org.springframework.transaction.support.DefaultTransactionDefinition
import org.springframework.transaction.support.TransactionTemplate

class DirectDupsManagerQueryService(
    private val transactionManager: PlatformTransactionManager,
    private val repositoryDataSource: DataSource,
    private val directDupsManagementRepository: DirectDupsManagementRepository,
    private val dupsOperationRepository: DupsOperationRepository
) {

    private val logger = LoggerFactory.getLogger(javaClass)

    /**
     * The getter runs on every access, so each query builds a fresh template over
     * repositoryDataSource through CustomExceptionTranslatorSupport.
     */
    private val namedParameterJdbcTemplate: NamedParameterJdbcTemplate
            get() = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(repositoryDataSource)

    private val dataPageQueryHelper = DataPageJdbcHelper(repositoryDataSource)

    /**
     * Maps sort properties to the column aliases selected by SELECT_DIRECT_DUPS, so the generated
     * order-by refers to select-list aliases rather than table columns.
     */
    private val sortablePropertiesMapping: Map<DirectDupsManagementInstanceCriteria.SortableProperty, String> = mapOf(
        DirectDupsManagementInstanceCriteria.SortableProperty.STARTED_ON to IL_CREDATE,
        DirectDupsManagementInstanceCriteria.SortableProperty.COMPLETED_ON to IB_COMPLETED_ON,
    )

    /**
     * Returns one report per direct dups manager name. requireNotNull turns the transaction result
     * into a non-null collection.
     */
    fun inProgressDirectDupsManagementReportsDataOfApplication(
        applicationName: ApplicationName,
        dataLocationName: DataLocationName
    ): Collection<DirectDupsManagementReportData> =
        requireNotNull(doInReadOnlyTransaction {
            try {
                // The group by is appended last, so every where condition applies before grouping.
                // For example, running loads 5 and 9 for manager A give one row with IL_LOADID 9
                // and IL_SIZE 2.
                val query = "$SELECT_AGGREGATED_DIRECT_DUPS$GROUP_BY_DUPSMGR_NAME"
                // filterNotNull drops the rows the report mapper turned into null, so the result
                // can hold fewer reports than there are manager groups.
                namedParameterJdbcTemplate.query(
                    query,
                    mapOf(
                        DATALOCATION_NAME to dataLocationName.nameString(),
                        APPLICATION_NAME to applicationName.nameString(),
                        CREATOR_NAME to SecurityContextHolder.getUserName(),
                        STATUS to "RUNNING",
                    ),
                    directDupsManagementReportDataRowMapper(applicationName, dataLocationName),
                ).filterNotNull()
            } catch (e: EmptyResultDataAccessException) {
                emptyList()
            }
        })

    /**
     * The where clause fixes a single manager name before grouping by that name, so the query
     * yields at most one group. Zero groups, or a group whose instance lookup failed, produce
     * null.
     */
    fun inProgressDirectDupsManagementReportDataOfDupsManagerDefinition(
        applicationName: ApplicationName,
        dataLocationName: DataLocationName,
        directDupsManagerName: String
    ): DirectDupsManagementReportData? =
        doInReadOnlyTransaction {
            try {
                val query =
                    "$SELECT_AGGREGATED_DIRECT_DUPS$AND$DUPSMGR_NAME_CONDITION$GROUP_BY_DUPSMGR_NAME"
                // queryForObject throws EmptyResultDataAccessException when no row matches; the
                // catch below turns that into null.
                namedParameterJdbcTemplate.queryForObject(
                    query,
                    mapOf(
                        DATALOCATION_NAME to dataLocationName.nameString(),
                        APPLICATION_NAME to applicationName.nameString(),
                        CREATOR_NAME to SecurityContextHolder.getUserName(),
                        STATUS to "RUNNING",
                        DUPSMGR_NAME to directDupsManagerName
                    ),
                    directDupsManagementReportDataRowMapper(applicationName, dataLocationName)
                )
            } catch (e: EmptyResultDataAccessException) {
                null
            }
        }

    /**
     * Uses the same filters as the report queries but has no manager condition and no grouping, so
     * it returns one total across all managers.
     */
    fun countAllInProgressDirectDupsManagementsOfApplication(
        applicationName: ApplicationName,
        dataLocationName: DataLocationName
    ): Long =
        requireNotNull(doInReadOnlyTransaction {
            namedParameterJdbcTemplate.queryForObject(
                COUNT_DIRECT_DUPS,
                mapOf(
                    DATALOCATION_NAME to dataLocationName.nameString(),
                    APPLICATION_NAME to applicationName.nameString(),
                    CREATOR_NAME to SecurityContextHolder.getUserName(),
                    STATUS to "RUNNING",
                ),
                Long::class.java
            )
        })


    /**
     * Lists the individual running loads of one manager as a page. The application comes from
     * criteria.startupApplicationName, and the offset and limit are handed to DataPageJdbcHelper.
     */
    fun inProgressDirectDupsManagementInstancesDataOfCriteria(criteria: DirectDupsManagementInstanceCriteria): DataPage<DirectDupsManagementInstanceData> =
        requireNotNull(doInReadOnlyTransaction {
            // The order-by comes after all conditions. For example, STARTED_ON ascending then
            // COMPLETED_ON descending yields " order by IL_CREDATE ASC, IB_COMPLETED_ON DESC".
            val query = "$SELECT_DIRECT_DUPS$AND$DUPSMGR_NAME_CONDITION${constructDirectDupsManagementQueryOrderBy(criteria.orderBy)}"
            dataPageQueryHelper.queryForDataPage(
                query,
                mapOf(
                    DATALOCATION_NAME to criteria.dataLocationName.nameString(),
                    APPLICATION_NAME to criteria.startupApplicationName.nameString(),
                    CREATOR_NAME to SecurityContextHolder.getUserName(),
                    STATUS to "RUNNING",
                    DUPSMGR_NAME to criteria.directDupsManagerName
                ),
                directDupsManagementInstanceDataRowMapper(criteria.startupApplicationName, criteria.dataLocationName),
                criteria.offset,
                criteria.limit,
            )
        })

    // Invalid instances are logged and mapped to null so the caller can skip them.
    private fun directDupsManagementReportDataRowMapper(
        applicationName: ApplicationName,
        dataLocationName: DataLocationName
    ): RowMapper<DirectDupsManagementReportData?> =
        RowMapper { rs, _ ->
            try {
                // IL_LOADID here is MAX(IL.LOADID), so the report takes its definition from the
                // highest load id in the manager group, while the count comes from IL_SIZE.
                val loadId = LoadId.valueOf(rs.getLong(IL_LOADID))
                val directDupsManagementInstance =
                    directDupsManagementRepository.getDupsManagementInstance(
                        DirectDupsManagementInstance.Id.create(dataLocationName, applicationName, loadId)
                    )
                DirectDupsManagementReportData(
                    directDupsManagementInstance.definition,
                    rs.getLong(IL_SIZE)
                )
            } catch (e: Exception) {
                // Logs the load id read as a string, since converting or resolving it may be
                // exactly what failed.
                logger.warn(
                    "The Direct Duplicates Manager Instance [loadId=${rs.getString(IL_LOADID)}] seems invalid.It is removed from the Direct Duplicates Management Report Data",
                    e
                )
                // In the list method this row is removed by filterNotNull; in the single-manager
                // method the null becomes the result.
                null
            }
        }


    /**
     * Unlike the report mapper, this one has no try/catch, so a failing instance or operation
     * lookup propagates out of the paged query and the transaction.
     */
    private fun directDupsManagementInstanceDataRowMapper(
        applicationName: ApplicationName,
        dataLocationName: DataLocationName
    ): RowMapper<DirectDupsManagementInstanceData> =
        RowMapper { rs, _ ->
            val loadId = LoadId.valueOf(rs.getLong(IL_LOADID))
            val directDupsManagementInstance = directDupsManagementRepository.getDupsManagementInstance(
                DirectDupsManagementInstance.Id.create(dataLocationName, applicationName, loadId)
            )
            val currentOperationId = directDupsManagementInstance.currentOperationId
            // When the instance has no current operation id, the Optional is empty and
            // currentDupsOperationData is null. The !! requires the operation repository to find
            // every current operation.
            val currentDupsOperationData = currentOperationId.map { dupsOperationId ->
                val operation =
                    dupsOperationRepository.findDupsOperation(dataLocationName, dupsOperationId)!!
                val type = operation.type
                DirectDupsManagementInstanceData.DupsOperationData(dupsOperationId, type)
            }.orElse(null)
            // Identity, entity name and operation ids come from the repository instance, while
            // status and both timestamps come from the row. completedOn is null when the left join
            // found no batch row.
            DirectDupsManagementInstanceData(
                loadId = directDupsManagementInstance.id.loadId().longValue(),
                entityName = directDupsManagementInstance.definition.entityName,
                operationIds = directDupsManagementInstance.operationIds,
                currentDupsOperationData = currentDupsOperationData,
                status = rs.getString(IL_STATUS),
                startedOn = rs.getTimestamp(IL_CREDATE),
                completedOn = rs.getTimestamp(IB_COMPLETED_ON)
            )
        }


    /**
     * An empty sort list yields an empty string, so the query has no order by and the database
     * chooses the row order.
     */
    private fun constructDirectDupsManagementQueryOrderBy(orderBy: List<DirectDupsManagementInstanceCriteria.PropertySort>): String =
        if (orderBy.isNotEmpty()) {
            orderBy.joinToString(prefix = " order by ") {
                val property = sortablePropertiesMapping[it.sortableProperty]
                val direction = it.sortDirection()
                "$property $direction"
            }
        } else ""

    /**
     * Renders the sort flag as the SQL keyword appended after the column alias.
     */
    private fun DirectDupsManagementInstanceCriteria.PropertySort.sortDirection(): String =
        if (ascending) "ASC" else "DESC"

    /**
     * The row mappers run inside func, so their repository lookups share this read-only
     * transaction. The result of executeWith is cast to R unchecked.
     */
    private fun <R> doInReadOnlyTransaction(func: () -> R): R =
        DefaultTransactionDefinition().apply {
            isReadOnly = true
        }.let { def ->
            TransactionTemplate(transactionManager, def).executeWith {
                func()
            } as R
        }


    /**
     * The column aliases must match the aliases in the SQL read by the row mappers, and the
     * parameter names must match the :NAME placeholders in the queries.
     */
    companion object {
        private const val IL_LOADID = "IL_LOADID"
        private const val IL_CREDATE = "IL_CREDATE"
        private const val IL_STATUS = "IL_STATUS"
        private const val IB_COMPLETED_ON = "IB_COMPLETED_ON"
        private const val IL_SIZE = "IL_SIZE"
        private const val DATALOCATION_NAME = "DATALOCATION_NAME"
        private const val APPLICATION_NAME = "APPLICATION_NAME"
        private const val CREATOR_NAME = "CREATOR_NAME"
        private const val DUPSMGR_NAME = "DUPSMGR_NAME"
        private const val STATUS = "STATUS"

        /**
         * The query ends on the creator condition without a group by, so callers can append
         * further conditions before adding GROUP_BY_DUPSMGR_NAME.
         */
        private const val SELECT_AGGREGATED_DIRECT_DUPS = "select distinct \n" +
                "    MAX(IL.LOADID) IL_LOADID,\n" +
                "    COUNT(IL.DUPSMGR_NAME) as IL_SIZE\n" +
                "from MTA_INTEG_LOAD IL\n" +
                "inner join MTA_DATA_LOCATION DL on (IL.O_DATALOCATION = DL.UUID) \n" +
                "left join MTA_INTEG_BATCH IB on (IL.UUID = IB.R_INTEGLOAD) \n" +
                "where DL.NAME = :DATALOCATION_NAME\n" +
                "    and IL.APP_NAME = :APPLICATION_NAME\n" +
                "    and IL.CLASSNAME = 'DirectDupsManagementLoad'\n" +
                "    and IL.STATUS = :STATUS\n" +
                "    and IL.CREATOR = :CREATOR_NAME"

        private const val COUNT_DIRECT_DUPS = "select distinct\n" +
                "    count(*)\n" +
                "from MTA_INTEG_LOAD IL\n" +
                "inner join MTA_DATA_LOCATION DL on (IL.O_DATALOCATION = DL.UUID) \n" +
                "left join MTA_INTEG_BATCH IB on (IL.UUID = IB.R_INTEGLOAD) \n" +
                "where DL.NAME = :DATALOCATION_NAME\n" +
                "    and IL.APP_NAME = :APPLICATION_NAME\n" +
                "    and IL.CLASSNAME = 'DirectDupsManagementLoad'\n" +
                "    and IL.STATUS = :STATUS\n" +
                "    and IL.CREATOR = :CREATOR_NAME"

        /**
         * Returns one row per joined load and batch pair. IB_COMPLETED_ON is the batch creation
         * date taken from the left join.
         */
        private const val SELECT_DIRECT_DUPS = "select\n" +
                "    IL.LOADID IL_LOADID,\n" +
                "    IL.CREDATE IL_CREDATE,\n" +
                "    IL.STATUS IL_STATUS,\n" +
                "    IB.CREDATE IB_COMPLETED_ON\n" +
                "from MTA_INTEG_LOAD IL\n" +
                "inner join MTA_DATA_LOCATION DL on (IL.O_DATALOCATION = DL.UUID) \n" +
                "left join MTA_INTEG_BATCH IB on (IL.UUID = IB.R_INTEGLOAD) \n" +
                "where DL.NAME = :DATALOCATION_NAME\n" +
                "    and IL.APP_NAME = :APPLICATION_NAME\n" +
                "    and IL.CLASSNAME = 'DirectDupsManagementLoad'\n" +
                "    and IL.STATUS = :STATUS\n" +
                "    and IL.CREATOR = :CREATOR_NAME"

        /**
         * The surrounding spaces keep the concatenated SQL valid between the creator condition and
         * the manager name condition.
         */
        private const val AND = """ and """
        private const val DUPSMGR_NAME_CONDITION = "IL.DUPSMGR_NAME = :DUPSMGR_NAME"
        private const val GROUP_BY_DUPSMGR_NAME = """ group by IL.DUPSMGR_NAME"""
    }
}
