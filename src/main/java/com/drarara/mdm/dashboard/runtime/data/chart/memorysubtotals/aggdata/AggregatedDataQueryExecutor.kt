/*
 * Builds one SELECT over a dashboard query's SQL, wrapped as a derived table by SqlSupport, with
 * all filters in one WHERE condition and a GROUP BY of the expressions that have no aggregation
 * type. The SQL runs through RolledbackTransactionsTemplate on the JDBC data source named by the
 * dashboard data source. Each result column is converted to the data type of its expression, and
 * column i of every row belongs to expression i.
 */
package com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.aggdata

import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport
import com.drarara.mdm.dashboard.core.db.DashboardJdbcDataSourceProvider
import com.drarara.mdm.dashboard.runtime.data.SqlSupport
import com.drarara.mdm.dashboard.runtime.data.tx.RolledbackTransactionsTemplate
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataType
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.QueryFilter
import org.slf4j.LoggerFactory

/**
 * Runs an [AggregatedDataQuery] on the JDBC data source of its dashboard data source, grouping by
 * the non-aggregated expressions, and converts each value to its dashboard data type.
 */
class AggregatedDataQueryExecutor(private val dataSourceProvider: DashboardJdbcDataSourceProvider) {

    private val logger = LoggerFactory.getLogger(javaClass)

    fun executeQuery(query: AggregatedDataQuery): AggregatedData {
        val sqlSupport = SqlSupport(SqlSupport.getSqlDialect(query.dataSource))
        val where = sqlSupport.buildWhereWithParameters(QueryFilter.and(query.filters))
        val groupBy = query.expressions.filter { it.aggregationType == null }
            .map { sqlSupport.attributeExpression(it.attribute) }
        val select = query.expressions.joinToString(", ") {
            val type = it.aggregationType
            if (type == null) sqlSupport.attributeExpression(it.attribute)
            else sqlSupport.aggregatedAttributeExpression(it.attribute, type)
        }
        // listOfNotNull drops the group-by line when every expression is aggregated, which SQL
        // answers with a single row over all source rows.
        val sql = listOfNotNull(
            "select $select",
            sqlSupport.buildFromClause(query.dashboardQuery.sql),
            "where ${where.where}",
            if (groupBy.isEmpty()) null else "group by " + groupBy.joinToString(", "),
        ).joinToString("\n")
        // An attribute missing from the dashboard query is typed TEXT; an aggregated expression
        // takes the type its aggregation derives from the attribute's type.
        val dataTypes = query.expressions.map { expr ->
            val attributeType = query.dashboardQuery.getAttribute(expr.attribute)
                .map { it.dataType }.orElse(DashboardDataType.TEXT)
            expr.aggregationType?.aggregationDataType(attributeType) ?: attributeType
        }
        logger.debug("Executing aggregated data query:\n{}", sql)

        val jdbcDataSource = dataSourceProvider.getDataSource(query.dataSource.platformDataSourceName)
        // JDBC columns are numbered from 1, hence i + 1 for expression i.
        val rows = RolledbackTransactionsTemplate(jdbcDataSource).execute {
            CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(jdbcDataSource)
                .query(sql, where.parameters) { rs, _ ->
                    dataTypes.mapIndexed { i, dataType -> sqlSupport.convertValueFromDb(rs.getObject(i + 1), dataType) }
                }
        }
        return AggregatedData(query.expressions, rows)
    }
}
