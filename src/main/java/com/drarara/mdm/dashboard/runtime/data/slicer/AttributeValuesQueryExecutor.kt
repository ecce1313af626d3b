/*
 * Fetches the distinct non-null values of one attribute from a dashboard data source.
 * queryAttributeValues picks a SQL dialect from the source's database type and wraps it in a
 * SqlSupport. buildSqlQuery uses that to render a select-distinct statement: its FROM clause wraps
 * the query's own SQL and its where clause comes from the query's filter. executeQuery then runs
 * it with named parameters against the JDBC data source found by the platform data source name.
 * Each row's first column is converted to the attribute's dashboard type before the values are
 * collected into a set.
 */
package com.drarara.mdm.dashboard.runtime.data.slicer

import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport
import com.drarara.mdm.dashboard.core.db.DashboardJdbcDataSourceProvider
import com.drarara.mdm.dashboard.core.db.dialect.Dialect
import com.drarara.mdm.dashboard.runtime.data.SqlQuery
import com.drarara.mdm.dashboard.runtime.data.SqlSupport
import com.drarara.mdm.dashboard.runtime.data.WhereWithParameters
import com.drarara.mdm.dashboard.runtime.data.tx.RolledbackTransactionsTemplate
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.sql.ResultSet

class AttributeValuesQueryExecutor(
        val dataSourceProvider: DashboardJdbcDataSourceProvider
) {
    private val logger : Logger= LoggerFactory.getLogger(javaClass)

    fun queryAttributeValues(attributeValuesQuery: AttributeDistinctValuesQuery) : Set<Any> {
        val sqlDialect = Dialect.getDialect(attributeValuesQuery.dataSource.databaseType)
        val sqlSupport = SqlSupport(sqlDialect)

        val query : SqlQuery = buildSqlQuery(attributeValuesQuery, sqlSupport)

        logger.debug("Fetching attribute distinct values [{}]...", attributeValuesQuery)
        val queryStart = System.currentTimeMillis()
        // The logged duration covers only running the query, not building the SQL.
        val result = executeQuery(attributeValuesQuery, query, sqlSupport)
        logger.debug("Fetching attribute distinct values [{}] took {}ms", attributeValuesQuery, System.currentTimeMillis() - queryStart)
        return result


    }

    private fun executeQuery(
            attributeValuesQuery: AttributeDistinctValuesQuery,
            query: SqlQuery,
            sqlSupport: SqlSupport
    ): Set<Any> {
        val jdbcDataSource = dataSourceProvider.getDataSource(attributeValuesQuery.dataSource.platformDataSourceName)

        // The JDBC template is created inside the execute block, so the query runs within
        // RolledbackTransactionsTemplate's handling of the data source.
        return RolledbackTransactionsTemplate(jdbcDataSource).execute<Set<Any>> {
            val jdbcTemplate = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(jdbcDataSource)

            // Only column 1 is read, because the generated select has a single distinct column.
            var list: List<Any?> =
                    jdbcTemplate.query(query.sql, query.params){rs: ResultSet, _: Int ->
                        sqlSupport.convertValueFromDb(rs.getObject(1), attributeValuesQuery.queryAttributeDataType)
                    }
            // Nulls are dropped, whether stored nulls or values that convertValueFromDb returns as
            // null. toSet also merges rows that become equal after conversion.
            list.filterNotNull().toSet()
        }
    }

    private fun buildSqlQuery(attributeValuesQuery: AttributeDistinctValuesQuery, sqlSupport: SqlSupport): SqlQuery {
        val qf : WhereWithParameters = sqlSupport.buildWhereWithParameters(attributeValuesQuery.filter)


        // When the filter renders to an empty predicate, the where keyword is left out, since a
        // bare "where" would be invalid SQL.
        val whereClause = if (qf.where.isEmpty()) "" else "where ${qf.where}"
        // trimMargin strips everything up to the @@@@ marker and removes the blank first and last
        // lines. An empty whereClause only leaves a trailing empty line.
        val select = """
            @@@@select distinct(${sqlSupport.attributeExpression(attributeValuesQuery.queryAttributeName)})
            @@@@${sqlSupport.buildFromClause(attributeValuesQuery.sql)}
            @@@@$whereClause
            """.trimMargin("@@@@")
        return SqlQuery.create(

                select,
                qf.parameters
        )
    }

}
