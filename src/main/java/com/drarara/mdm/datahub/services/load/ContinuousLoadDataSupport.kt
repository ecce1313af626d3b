/*
 * Finds and reassigns rows staged under one continuous load id across a set of load tables.
 * hasDataToSubmit answers whether any of those tables holds such rows, and moveDataToLoad relabels
 * them with an integration load id. Each call runs in its own transaction on the data location
 * data source and uses the shared named-parameter template.
 */
package com.drarara.mdm.datahub.services.load

import com.google.common.collect.ImmutableMap
import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport
import com.drarara.commons.util.lang.executeNonNull
import com.drarara.mdm.core.domain.LoadId
import javax.sql.DataSource
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate
import org.springframework.jdbc.datasource.DataSourceTransactionManager
import org.springframework.transaction.support.TransactionTemplate

class ContinuousLoadDataSupport(private val dataLocationDataSource: DataSource,
                                private val dbType: DBType,
                                private val continuousLoadId: LoadId,
                                private val loadTableNames: Collection<String>) {

    private val jdbcTemplate: NamedParameterJdbcTemplate = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataLocationDataSource)

    fun hasDataToSubmit(): Boolean = TransactionTemplate(DataSourceTransactionManager(dataLocationDataSource)).executeNonNull {
        // Each table adds one OR-ed exists test, so tables T1 and T2 give "exists (... from T1
        // ...) or exists (... from T2 ...)".
        val existClauses = loadTableNames.joinToString(separator = "\n or ") { tableName ->
            "exists (select 1 from $tableName where B_LOADID = :LOADID)"
        }

        // The dialect's select-from-dual form yields one row when any exists test holds and no
        // rows otherwise.
        val sql = dbType.dialect.selectFromDualExpression("1") + " where\n$existClauses"
        val result = jdbcTemplate.queryForList(sql, ImmutableMap.of("LOADID", continuousLoadId.longValue()), Long::class.java)

        // An empty list therefore means no table has rows for the continuous load id.
        result.isNotEmpty()
    }

    /**
     * Move data to select loadId
     */
    fun moveDataToLoad(integrationLoadId: LoadId): Int = TransactionTemplate(DataSourceTransactionManager(dataLocationDataSource)).executeNonNull {
        val params: Map<String, Long> = ImmutableMap.of("INTEG_LOADID", integrationLoadId.longValue(), "CONT_LOADID", continuousLoadId.longValue())
        // Every table is updated with the same parameter map, and the per-table row counts are
        // summed, so 3 rows moved in one table and 2 in another return 5.
        loadTableNames.map { loadTableName ->
            val sql = " update $loadTableName set B_LOADID = :INTEG_LOADID where B_LOADID = :CONT_LOADID"
            jdbcTemplate.update(sql, params)
        }.sum()
    }
}
