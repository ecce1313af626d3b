/*
 * Builds SQL fragments around a source query that is wrapped as a derived table under
 * sourceSqlAlias, and converts JDBC values back to dashboard data types. buildFromClause produces
 * the wrapping. Every column reference in WHERE, ORDER BY and aggregate expressions goes through
 * attributeExpression, which prefixes the alias to the dialect-quoted attribute name. A
 * QueryFilter tree is walked twice, once for the condition text and once for the named parameters,
 * with binding names derived from each filter's position so that the two line up. The dialect
 * supplies quoting, aliasing, aggregate functions and timestamp conversion, and getSqlDialect
 * picks it from a data source's database type.
 */
package com.drarara.mdm.dashboard.runtime.data

import com.drarara.commons.sql.SQLConversionUtils
import com.drarara.commons.util.lang.ObjectUtils
import com.drarara.commons.util.lang.StringUtils
import com.drarara.mdm.dashboard.core.db.dialect.Dialect
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataSource
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataType
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.AggregationType
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.QueryFilter
import com.drarara.mdm.dashboard.runtime.domain.query.ColumnSort
import com.drarara.mdm.dashboard.runtime.domain.query.ColumnSortDirection

import java.math.BigDecimal

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource

/**
 * Blank or whitespace-only strings become defaultValue; other strings are kept untrimmed.
 */
private fun String.defaultTo(defaultValue: String) = if (trim().isEmpty()) defaultValue else this

/**
 * Same text as the constructor's default sourceSqlAlias; the constructor uses a literal, so
 * changing one does not change the other.
 */
const val SQ: String = "SQ"

/**
 * Column references from attributeExpression use sourceSqlAlias, so they only resolve against the
 * derived table that buildFromClause names with the same alias.
 */
class SqlSupport @JvmOverloads constructor(
        val dialect: Dialect,
        private val sourceSqlAlias: String = "SQ",
) {

    /**
     * The indent prefix begins with the '|' margin marker, so trimMargin strips it along with the
     * template's own markers and leaves the source query four spaces in, inside the parentheses.
     * The last line appends the dialect's alias text for sourceSqlAlias, which attributeExpression
     * relies on.
     */
    fun buildFromClause(sourceQuerySql: String) =
            """
                |from
                |  (
                ${StringUtils.indent(sourceQuerySql, "|    ")}
                |  ) ${dialect.getTableAliasString(sourceSqlAlias)}
            """.trimMargin()


    /**
     * The list is combined by QueryFilter.and and then handled like a single filter, so its
     * binding names start under the same "B" prefix.
     */
    @Deprecated(
            "Use buildWhereWithParameters with an And filter instead",
            replaceWith = ReplaceWith("buildWhereWithParameters(filter: QueryFilter): WhereWithParameters")
    )
    fun buildWhereWithParameters(
            queryFilters: List<QueryFilter>
    ) = buildWhereWithParameters(QueryFilter.and(queryFilters))

    /**
     * The condition and the parameters come from two separate walks of the same filter tree. Both
     * walks must name bindings identically, or the placeholders will not match any parameter.
     */
    fun buildWhereWithParameters(
            filter: QueryFilter
    ) = WhereWithParameters(
            where = buildWhereCondition(filter),
            parameters = buildParameters(filter),
    )


    /**
     * Binding names follow the filter's position in the tree. A child at index i gets prefix
     * "<prefix>_i". A single-value leaf binds "<prefix>_0", and an In/NotIn value at index j binds
     * "<prefix>_j". For example, And[Equals, In[a, b]] binds B_0_0, B_1_0 and B_1_1.
     */
    private fun buildParameters(
            filter: QueryFilter,
            params: DashboardMapSqlParameterSource = DashboardMapSqlParameterSource(),
            bindingPrefix: String = "B",
    ): MapSqlParameterSource {
        // One params instance is passed down the recursion, so all bindings from nested filters
        // end up in a single source.
        when (filter) {
            is QueryFilter.In -> filter.values.forEachIndexed { i, value ->
                params.addValue("${bindingPrefix}_$i", value, filter.dashboardDataType)
            }
            is QueryFilter.NotIn -> filter.values.forEachIndexed { i, value ->
                params.addValue("${bindingPrefix}_$i", value, filter.dashboardDataType)
            }

            is QueryFilter.GreaterThan -> params.addValue("${bindingPrefix}_0", filter.value, filter.dashboardDataType)
            is QueryFilter.GreaterThanOrEqualTo -> params.addValue("${bindingPrefix}_0", filter.value, filter.dashboardDataType)
            is QueryFilter.LessThan -> params.addValue("${bindingPrefix}_0", filter.value, filter.dashboardDataType)
            is QueryFilter.LessThanOrEqualTo -> params.addValue("${bindingPrefix}_0", filter.value, filter.dashboardDataType)

            is QueryFilter.Equals -> params.addValue("${bindingPrefix}_0", filter.value, filter.dashboardDataType)
            is QueryFilter.NotEquals -> params.addValue("${bindingPrefix}_0", filter.value, filter.dashboardDataType)

            // no parameter
            is QueryFilter.IsNull -> Unit
            is QueryFilter.IsNotNull -> Unit

            is QueryFilter.Contains -> params.addValue("${bindingPrefix}_0", "%${filter.value}%", DashboardDataType.TEXT)
            is QueryFilter.DoesNotContain -> params.addValue("${bindingPrefix}_0", "%${filter.value}%", DashboardDataType.TEXT)
            is QueryFilter.BeginsWith -> params.addValue("${bindingPrefix}_0", "${filter.value}%", DashboardDataType.TEXT)
            is QueryFilter.EndsWith -> params.addValue("${bindingPrefix}_0", "%${filter.value}", DashboardDataType.TEXT)

            is QueryFilter.Or -> filter.filters.forEachIndexed { i, f -> buildParameters(f, params, "${bindingPrefix}_$i") }
            is QueryFilter.And -> filter.filters.forEachIndexed { i, f -> buildParameters(f, params, "${bindingPrefix}_$i") }
        }
        return params.params
    }

    /**
     * Recurses in the same order and with the same prefixes as buildParameters, so each :name here
     * has a matching value there. Each child of And or Or is wrapped in parentheses, which keeps
     * the nesting intact whatever the children contain. With prefix B, And[Equals x, Or[IsNull y,
     * In z [a, b]]] gives (SQ.x = :B_0_0) AND ((SQ.y IS NULL) OR (SQ.z IN (:B_1_1_0, :B_1_1_1))),
     * with the names quoted by the dialect. An empty And or Or joins to the empty string and
     * becomes 1 = 1, so even an empty Or passes every row.
     */
    private fun buildWhereCondition(filter: QueryFilter, bindingPrefix: String = "B"): String {
        // Contains, BeginsWith and EndsWith render the same LIKE text; which match applies comes
        // from where buildParameters puts the % signs in the bound value. With ignoreCase, UPPER
        // is applied to both the column and the bound pattern.
        return when (filter) {
            is QueryFilter.In -> {
                // An empty value list would produce invalid SQL like "IN ()", so the filter
                // becomes an always-true condition instead.
                if (filter.values.isNotEmpty())
                    // One placeholder per value, by index, matching the bindings that
                    // buildParameters adds: three values under prefix B_2 give IN (:B_2_0, :B_2_1,
                    // :B_2_2).
                    filter.queryAttributeName.let(::attributeExpression) + " IN (" + filter.values.mapIndexed { i, _ -> ":${bindingPrefix}_$i" }.joinToString(", ") + ")"
                else
                    "1 = 1"
            }
            is QueryFilter.NotIn -> {
                // An empty exclusion list also becomes always true, so nothing is excluded.
                if (filter.values.isNotEmpty())
                    // Under SQL's three-valued logic, a row whose attribute is NULL does not
                    // satisfy NOT IN, so such rows drop out whatever the list holds.
                    filter.queryAttributeName.let(::attributeExpression) + " NOT IN (" + filter.values.mapIndexed { i, _ -> ":${bindingPrefix}_$i" }.joinToString(", ") + ")"
                else
                    "1 = 1"
            }

            is QueryFilter.GreaterThan -> filter.queryAttributeName.let(::attributeExpression) + " > :${bindingPrefix}_0"
            is QueryFilter.GreaterThanOrEqualTo -> filter.queryAttributeName.let(::attributeExpression) + " >= :${bindingPrefix}_0"
            is QueryFilter.LessThan -> filter.queryAttributeName.let(::attributeExpression) + " < :${bindingPrefix}_0"
            is QueryFilter.LessThanOrEqualTo -> filter.queryAttributeName.let(::attributeExpression) + " <= :${bindingPrefix}_0"

            is QueryFilter.Equals -> filter.queryAttributeName.let(::attributeExpression) + " = :${bindingPrefix}_0"
            is QueryFilter.NotEquals -> filter.queryAttributeName.let(::attributeExpression) + " <> :${bindingPrefix}_0"

            is QueryFilter.IsNull -> filter.queryAttributeName.let(::attributeExpression) + " IS NULL"
            is QueryFilter.IsNotNull -> filter.queryAttributeName.let(::attributeExpression) + " IS NOT NULL"

            is QueryFilter.Contains -> if (filter.ignoreCase)
                "UPPER(" + filter.queryAttributeName.let(::attributeExpression) + ") LIKE UPPER(:${bindingPrefix}_0)"
            else
                filter.queryAttributeName.let(::attributeExpression) + " LIKE :${bindingPrefix}_0"

            is QueryFilter.DoesNotContain -> if (filter.ignoreCase)
                "UPPER(" + filter.queryAttributeName.let(::attributeExpression) + ") NOT LIKE UPPER(:${bindingPrefix}_0)"
            else
                filter.queryAttributeName.let(::attributeExpression) + " NOT LIKE :${bindingPrefix}_0"

            is QueryFilter.BeginsWith -> if (filter.ignoreCase)
                "UPPER(" + filter.queryAttributeName.let(::attributeExpression) + ") LIKE UPPER(:${bindingPrefix}_0)"
            else
                filter.queryAttributeName.let(::attributeExpression) + " LIKE :${bindingPrefix}_0"

            is QueryFilter.EndsWith -> if (filter.ignoreCase)
                "UPPER(" + filter.queryAttributeName.let(::attributeExpression) + ") LIKE UPPER(:${bindingPrefix}_0)"
            else
                filter.queryAttributeName.let(::attributeExpression) + " LIKE :${bindingPrefix}_0"

            is QueryFilter.And -> filter.filters
                    .mapIndexed { i, f -> "(" + buildWhereCondition(f, "${bindingPrefix}_$i") + ")" }
                    .joinToString(" AND ")
                    .ifEmpty { "1 = 1" }
            is QueryFilter.Or -> filter.filters
                    .mapIndexed { i, f -> "(" + buildWhereCondition(f, "${bindingPrefix}_$i") + ")" }
                    .joinToString(" OR ")
                    .ifEmpty { "1 = 1" }
        }
    }

    /**
     * Only the attribute name is quoted by the dialect; the alias is written as given, giving SQ,
     * a dot and the quoted name with the default alias.
     */
    fun attributeExpression(qa: QueryAttribute.Name) = "$sourceSqlAlias.${dialect.quote(qa.value)}"

    /**
     * An empty list gives an empty string, so callers can append the result without a check; no
     * direction is written, which SQL treats as ascending.
     */
    fun buildOrderByClause(order: List<QueryAttribute.Name>) = if (order.isEmpty()) "" else "order by " + order.joinToString(", ") { attributeExpression(it) }
    /**
     * Any direction other than ColumnSortDirection.ASC is written as DESC, and each attribute's
     * place in the list is its sort priority.
     */
    fun buildOrderByAscDescClause(order: List<ColumnSort>) = if (order.isEmpty()) "" else "order by " + order.joinToString(", ") { attributeExpression(it.attribute) + " " + if (it.direction == ColumnSortDirection.ASC) "ASC" else "DESC" }


    /**
     * Picks the conversion from the value's runtime class: numbers go through
     * ObjectUtils.numberToBigDecimal, strings pass unchanged, and everything else, null included,
     * goes to the dialect's timestamp converter.
     */
    @Deprecated("Deprecated use signature with data type", ReplaceWith("convertValueFromDb(dbValue, dataType)"))
    fun convertValueFromDb(dbValue: Any?) = when (dbValue) {
        is Number -> ObjectUtils.numberToBigDecimal(dbValue)
        is BigDecimal, is String -> dbValue
        else -> dialect.timestampConverter().convertFromDB(dbValue, java.sql.Timestamp::class.java)
    }

    /**
     * A null value comes back as null for every data type. Otherwise the declared type decides the
     * conversion, and a value of the wrong class fails: a non-Number under NUMBER or a non-String
     * under TEXT throws ClassCastException.
     */
    @Suppress("IfThenToElvis")
    fun convertValueFromDb(dbValue: Any?, dataType: DashboardDataType): Any? = if (dbValue == null) dbValue else when (dataType) {
        DashboardDataType.NUMBER -> ObjectUtils.numberToBigDecimal(dbValue as Number)
        DashboardDataType.TEXT -> dbValue as String
        // Only java.sql.Date and Timestamp are accepted here. A Timestamp loses its time part.
        DashboardDataType.DATE -> when (dbValue) {
            is java.sql.Date -> dbValue.toLocalDate()
            is java.sql.Timestamp -> dbValue.toLocalDateTime().toLocalDate()
            else -> throw IllegalArgumentException("Cannot convert $dbValue (${dbValue::class.java}) to LocaleDate")
        }
        // Any value that is not a Date or Timestamp is first turned into a Timestamp by the
        // dialect's converter.
        DashboardDataType.DATETIME -> when (dbValue) {
            is java.sql.Date -> java.util.Date(dbValue.time)
            is java.sql.Timestamp -> SQLConversionUtils.sqlTimestamp2UtilDate(dbValue)
            else -> SQLConversionUtils.sqlTimestamp2UtilDate(dialect.timestampConverter().convertFromDB(dbValue, java.sql.Timestamp::class.java))
        }
    }

    /**
     * The same column reference as attributeExpression, wrapped in the dialect's function for
     * aggregationType.
     */
    fun aggregatedAttributeExpression(qa: QueryAttribute.Name, aggregationType: AggregationType): String {
        val expression = attributeExpression(qa)
        return aggregatedExpression(expression, aggregationType)
    }

    /**
     * Aggregation types without a branch here return the expression unaggregated.
     */
    fun aggregatedExpression(sqlExpression: String, aggregationType: AggregationType): String = when (aggregationType) {
        // The dialect supplies each aggregate function's text, so the same AggregationType can
        // render differently per database.
        AggregationType.AVG -> dialect.getAvgFunctionString(sqlExpression)
        AggregationType.CNT -> dialect.getCountFunctionString(sqlExpression)
        AggregationType.SUM -> dialect.getSumFunctionString(sqlExpression)
        AggregationType.MAX -> dialect.getMaxFunctionString(sqlExpression)
        AggregationType.MIN -> dialect.getMinFunctionString(sqlExpression)
        else -> sqlExpression
    }


    companion object {
        /**
         * JvmStatic lets Java callers write SqlSupport.getSqlDialect(ds) without going through
         * Companion.
         */
        @JvmStatic
        fun getSqlDialect(ds: DashboardDataSource): Dialect = Dialect.getDialect(ds.databaseType)
    }
}
