/*
 * Fetches a given number of values from a named sequence in one query, building dialect-specific
 * SQL that evaluates nextval once per row of a generated row set, and temporarily sets the JDBC
 * fetch size to that count.
 */
package com.drarara.mdm.datahub.grouping.jdbc

import com.drarara.commons.sql.meta.DBType
import java.math.BigDecimal
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate

fun queryMultipleSequenceValues(dbType: DBType, jdbcTemplate: NamedParameterJdbcTemplate, sequenceName: String, nbValues: Int): List<BigDecimal> {
    val sql = when(dbType) {
        DBType.POSTGRESQL -> "select nextval('$sequenceName') from generate_series(1,$nbValues)"
        DBType.SNOWFLAKE -> "select $sequenceName.nextval from table(generator(rowcount=>$nbValues))"
        DBType.ORACLE -> """
                select $sequenceName.nextval
                from dual 
                connect by level <= $nbValues
                """.trimIndent()
        // SQL Server has no row generator here, so a recursive CTE counts from 1 to nbValues;
        // maxrecursion 0 lifts the default depth limit of 100, which would otherwise fail larger
        // batches.
        DBType.SQLSERVER -> """
                WITH cte_numbers(n) 
                AS (
                  SELECT 
                    1
                  UNION ALL
                    SELECT    
                      n + 1
                    FROM    
                      cte_numbers
                    WHERE n < $nbValues
                )
                SELECT 
                    next value for $sequenceName
                FROM 
                    cte_numbers
                OPTION (maxrecursion 0)
                """.trimIndent()
        DBType.UNKNOWN -> throw IllegalArgumentException("Unsupported dbtype $dbType")

    }
    val previousFetchSize = jdbcTemplate.jdbcTemplate.fetchSize
    try {
        jdbcTemplate.jdbcTemplate.fetchSize = nbValues
        return jdbcTemplate.queryForList(sql, emptyMap<String, Any>(), BigDecimal::class.java).filterNotNull()
    } finally {
        // Restored in finally so the shared template keeps its fetch size even when the query
        // fails.
        jdbcTemplate.jdbcTemplate.fetchSize = previousFetchSize
    }

}
