/*
 * Pairs a label with one SQL statement and handles lists of them in two ways: joining them into
 * one script text, or running them in list order on a connection obtained from a DataSource.
 */
package com.drarara.mdm.runtime.model.dbschema.ddl

import com.drarara.commons.sql.SQLStmt
import com.drarara.commons.sql.SQLUtils
import javax.sql.DataSource

data class DDLStatement(
    val label: String,
    val sql: String
) {

    companion object {

        @JvmStatic
        fun buildSqlScript(statements: List<DDLStatement>): String {
            val builder = StringBuilder()
            var first = true
            for (statement in statements) {
                val label = statement.label
                val sql = statement.sql
                if (first) {
                    first = false
                } else {
                    builder.append("\n\n")
                }
                builder.append("-- ").append(label).append("\n")
                builder.append(sql)
                // The trim drops leading and trailing characters up to the space, so "end; "
                // counts as ending in ";" and gets a following line with "/" instead of a second
                // ";". For example, label "t" with "drop table t" renders as "-- t", newline,
                // "drop table t;".
                if (sql.trim { it <= ' ' }.endsWith(";")) {
                    builder.append("\n/")
                } else {
                    builder.append(";")
                }
            }
            return builder.toString()
        }

        @JvmStatic
        fun executeDDLStatements(dataSource: DataSource, statements: List<DDLStatement>) {
            SQLUtils.execute(dataSource) { pConnection ->
                for (statement in statements) {
                    val sql = statement.sql
                    val stmt = SQLStmt(pConnection, sql)
                    // The finally closes each statement even when it fails. The exception then
                    // leaves the loop, so later statements are not run.
                    try {
                        stmt.execute()
                    } finally {
                        stmt.close()
                    }
                }
                null
            }
        }
    }
}
