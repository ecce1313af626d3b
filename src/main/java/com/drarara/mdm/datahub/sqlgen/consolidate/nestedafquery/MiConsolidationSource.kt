/*
 * Gives a consolidation query a view's attribute checks, primary key names and data types, and
 * builds a SELECT over that view's static SQL mapping for one batch and entity class. buildSelect
 * aliases each requested attribute's mapped expression and ANDs the mapping's own filter with
 * batch and class filters. Unless singletons are included, it also inner-joins to the golden ids
 * that occur more than once in the mapping's table.
 */
package com.drarara.mdm.datahub.sqlgen.consolidate.nestedafquery

import com.google.common.base.Preconditions
import com.drarara.commons.sql.meta.AbstractDialect
import com.drarara.commons.util.lang.StringUtils
import com.drarara.mdm.runtime.model.common.DataTypeInfo
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames
import com.drarara.mdm.runtime.model.dataaccess.IView
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewStaticSqlMapping

internal class MiConsolidationSource(
    val sourceView: IView,
    val includeSingletons: Boolean
) : ConsolidationSource {
    override fun hasAttribute(attrName: String): Boolean {
        return sourceView.containsAttribute(attrName)
    }

    override val pkAttributeNames: List<String>
        get() = sourceView.getIdViewAttributes().map { it.name }

    override fun getAttributeDataTypeInfo(attrName: String): DataTypeInfo {
        // An unknown attribute fails here with IllegalArgumentException rather than inside the
        // view lookup.
        Preconditions.checkArgument(hasAttribute(attrName))
        return sourceView.getAttribute(attrName).dataTypeInfo
    }

    override fun buildSelect(attributesWithAlias: Map<String, String>): String {
        val entityName = sourceView.entityName
        // Throws ClassCastException if the view's mapping is of another kind.
        val sqlMapping = sourceView.sqlMapping as ViewStaticSqlMapping
        val goldIdColumnName = sqlMapping.getTableColumn(AttributeNames.goldenIdName(sourceView))

        val selectExprs = attributesWithAlias.map { (attr, alias) ->
            AliasedSql(sqlMapping.getSqlExpression(attr), alias)
        }
        val conditions = mutableListOf<String>()
        if (sqlMapping.whereClause != null) {
            // The parentheses keep any "or" in the mapping's filter from mixing with the "and"
            // conditions added after it.
            conditions.add("(${sqlMapping.whereClause})")
        }
        // These conditions use the alias S, so the mapping's from clause must define it;
        // :V_BATCHID is a named parameter bound by the caller.
        conditions.add("S.B_BATCHID = :V_BATCHID")
        conditions.add("S.B_CLASSNAME = " + AbstractDialect.toIsoStringLiteral(entityName.nameString()))
        val whereClause = conditions.joinToString(" and ")

        val fromClause = if (includeSingletons) {
            sqlMapping.fromClause.toSql()
        } else {
            """
            |${sqlMapping.fromClause.toSql()}
            |/* Join on Duplicated masters only to avoid Windowing functions overhead on singletons */
            |inner join (
            |  select
            |    M.$goldIdColumnName
            |  from
            |    ${sqlMapping.tableName} M
            |  group by M.$goldIdColumnName
            |  having count(*) >1
            |) DUPS
            |on (S.$goldIdColumnName = DUPS.$goldIdColumnName)
                """.trimMargin()
        }
        // Continuation lines of the from and where clauses get a "|  " prefix, so trimMargin
        // strips it to the same indent as their first line.
        return """
            |select
            |  ${selectExprs.map { it.toSql() }.joinToString(",\n|  ")}
            |from
            |  ${StringUtils.indentButFirst(fromClause, "|  ")}
            |where
            |  ${StringUtils.indentButFirst(whereClause, "|  ")}
            """.trimMargin()
    }
}
