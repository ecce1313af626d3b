/*
 * Implements a consolidation source over a data-access view by turning a map of attribute names to
 * aliases into a select statement built from the view's static SQL mapping. An optional extra
 * where condition is passed per thread through the companion ThreadLocal. Callers set it before
 * buildSelect and clear it afterwards. It is ANDed with the mapping's own where clause.
 */
package com.drarara.mdm.datahub.sqlgen.consolidate.nestedafquery

import com.google.common.base.Preconditions
import com.drarara.commons.sql.SqlCondition
import com.drarara.commons.util.lang.StringUtils
import com.drarara.mdm.runtime.model.common.DataTypeInfo
import com.drarara.mdm.runtime.model.dataaccess.IView
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewStaticSqlMapping

/**
 * @param sourceView: View used for consolidation.
 */
open class DataAccessViewConsolidationSource(protected val sourceView: IView) : ConsolidationSource {

    override fun hasAttribute(attrName: String) = sourceView.containsAttribute(attrName)

    override val pkAttributeNames: List<String>
        get() = sourceView.idViewAttributes.map { it.name }

    override fun getAttributeDataTypeInfo(attrName: String): DataTypeInfo {
        // Throws IllegalArgumentException for attributes the view lacks, as the interface
        // declares.
        Preconditions.checkArgument(hasAttribute(attrName))
        return sourceView.getAttribute(attrName).dataTypeInfo
    }

    override fun buildSelect(attributesWithAlias: Map<String, String>): String {
        // The cast throws ClassCastException if the view's mapping is not a ViewStaticSqlMapping.
        val sqlMapping = sourceView.sqlMapping as ViewStaticSqlMapping
        val pushDownSqlCondition = consolidationSourceViewSqlConditionThreadLocal.get()
        if (null == pushDownSqlCondition) {
            consolidationSourceViewSqlConditionThreadLocal.remove()
        }

        // A null combined condition leaves the where section out entirely.
        val whereClause = SqlCondition.and(
            SqlCondition.fromNullable(sqlMapping.whereClause),
            SqlCondition.fromNullable(pushDownSqlCondition)
        )?.condition

        // The select-list order follows the map's iteration order.
        val selectExprs = attributesWithAlias.map { (attr, alias) ->
            AliasedSql(sql = sqlMapping.getSqlExpression(attr), alias = alias)
        }
        val fromClause = sqlMapping.fromClause.toSql()

        // The from and where text is re-indented with the margin marker so that trimMargin lines
        // its continuation lines up under their keyword.
        return """
                        |select
                        |  ${selectExprs.map { it.toSql() }.joinToString(",\n|  ")}
                        |from
                        |  ${StringUtils.indentButFirst(fromClause, "|  ")}
                        |${if (whereClause == null) "" else """|where
                    |  ${StringUtils.indentButFirst(whereClause, "|  ")}
                """.trimMargin()}
                        |
            """.trimMargin()
    }

    companion object {
        internal val consolidationSourceViewSqlConditionThreadLocal = ThreadLocal<String>()

        @JvmStatic
        fun setConsolidationSourceViewSqlConditionThreadLocal(sqlCondition: String) {
            consolidationSourceViewSqlConditionThreadLocal.set(sqlCondition)
        }

        @JvmStatic
        fun clearConsolidationSourceViewSqlConditionThreadLocal() {
            consolidationSourceViewSqlConditionThreadLocal.remove()
        }
    }
}
