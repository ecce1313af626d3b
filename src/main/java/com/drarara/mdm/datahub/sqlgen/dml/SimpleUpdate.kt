/*
 * Renders one plain UPDATE statement from a target table, column-to-expression pairs and a where
 * condition, and gives the same single statement for every database type.
 */
package com.drarara.mdm.datahub.sqlgen.dml

import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.util.lang.prependIndentExceptFirst

data class SimpleUpdate(
    private val targetTable : String,
    private val updateColumns: List<Pair<String, String>>,
    private val whereCondition : String
) : DmlDescriptor {
    fun buildSql() : String {
        // Each inserted line starts with a | margin, so trimMargin strips it and leaves the
        // assignments and the condition indented by two spaces.
        return """
                |update $targetTable
                |set
                ${updateColumns.joinToString(",\n") { "|  ${it.first} = ${it.second.prependIndentExceptFirst("|  ")}" }}
                |where
                ${whereCondition.prependIndent("|  ")}
        """.trimMargin()
    }

    override fun buildStatements(dbType: DBType): List<String> {
        return listOf(buildSql())
    }

}
