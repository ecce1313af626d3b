/*
 * Turns one description of a merge of a source query into a target table into SQL text for a given
 * database type. For PostgreSQL it produces two statements: an UPDATE ... FROM for matched rows,
 * then an INSERT ... SELECT ... ON CONFLICT DO NOTHING. For SQL Server, Oracle and Snowflake it
 * produces a single MERGE statement. All builders reuse the same join pairs and aliases, and they
 * lay out text with margin-prefixed templates and trimMargin.
 */
package com.drarara.mdm.datahub.sqlgen.dml

import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.util.lang.prependIndentExceptFirst

/**
 * Each onCondition pair is (source column, target column), so with the default aliases ("id",
 * "cust_id") renders as "S.id = T.cust_id".
 */
data class Merge(
    val targetTable: String,
    val source: String,
    val onCondition: List<Pair<String, String>>,
    val sourceAlias: String = S,
    val targetAlias: String = T,
    val whenMatched: Update? = null,
    val whenNotMatched: Insert? = null,
) : DmlDescriptor {

    data class Update(
        val columns: List<Pair<String, String>>,
        val condition: String? = null,
    ) {
        /**
         * check throws IllegalStateException, so an empty or malformed Update fails at
         * construction rather than when SQL is built.
         */
        init {
            check(columns.isNotEmpty()) {
                "At least one update column required"
            }
            check(columns.all { (it.first.isIdentifier()) }) {
                "Columns left part must be identifiers"
            }
        }
    }

    /**
     * Unlike Update, Insert validates nothing, so an empty column list yields empty insert and
     * values lists.
     */
    data class Insert(
        val columns: List<Pair<String, String>>,
        val condition: String? = null,
    )

    override fun buildStatements(dbType: DBType): List<String> {
        return when (dbType) {
            // Both builders check that their clause is present, so PostgreSQL needs whenMatched
            // and whenNotMatched both set. Running the update first means rows added by the insert
            // are not then updated.
            DBType.POSTGRESQL -> listOf(
                buildUpdateFrom(dbType),
                buildInsertOnConflictDoNothing(dbType)
            )
            DBType.SQLSERVER, DBType.ORACLE, DBType.SNOWFLAKE ->
                listOf(
                    buildMerge(dbType)
                )
            // UNKNOWN is rejected for every builder path.
            DBType.UNKNOWN -> throw unknownDbTypeNotSupportedForIntegJobGenerationException()
        }
    }

    fun buildMerge(dbType: DBType): String {
        check (dbType in listOf(DBType.SQLSERVER, DBType.ORACLE, DBType.SNOWFLAKE)) {
            "$dbType does not support merge"
        }
        // Multi-line interpolated text is re-prefixed with "|" so that trimMargin keeps its lines.
        // Two pairs ("id", "cust_id") and ("org", "org_id") give "S.id = T.cust_id" and "  and
        // S.org = T.org_id" on separate lines.
        val sql = """
            |merge into $targetTable ${dbType.tableAlias(targetAlias)}
            |using ${wrapInlineSelect(source).prependIndentExceptFirst("|")} ${dbType.tableAlias(sourceAlias)}
            |on (
            |  ${onCondition.joinToString("\n|  and ") { "$sourceAlias.${it.first} = $targetAlias.${it.second}" }}
            |)
            """.trimMargin()

        val whenMatchedClause = if (whenMatched != null) {
            // The joined column lines carry their own "|  " margin because the interpolation
            // starts on a line without a bar.
            val action = """
                    |update set
                    ${whenMatched.columns.joinToString(",\n") { "|  ${it.first} = ${it.second.prependIndentExceptFirst("|  ")}" }}
                """.trimMargin()
            "\n" + dbType.whenClause("when matched", action, whenMatched.condition)
        } else ""

        val whenNotMatchedClause = if (whenNotMatched != null) {
            val action = """
                    |insert (
                        ${whenNotMatched.columns.joinToString(",\n") { "|  ${it.first}" }}
                    |) values (
                        ${whenNotMatched.columns.joinToString(",\n") { "|  ${it.second.prependIndentExceptFirst("|  ")}" }}
                    |)
                """.trimMargin()
            "\n" + dbType.whenClause("when not matched", action, whenNotMatched.condition)
        } else ""

        return sql + whenMatchedClause + whenNotMatchedClause + dbType.mergeTerminator()
    }

    fun buildUpdateFrom(dbType: DBType): String {
        check(dbType == DBType.POSTGRESQL)
        check(whenMatched != null)
        // The extra match condition is wrapped in parentheses so that an OR inside it cannot
        // escape the AND chain of join conditions.
        var conditions = onCondition.map { "$sourceAlias.${it.first} = $targetAlias.${it.second}" }
        if (whenMatched.condition != null) {
            conditions = conditions + "(${whenMatched.condition})"
        }
        return """
            |update $targetTable ${dbType.tableAlias(targetAlias)}
            |set
            ${whenMatched.columns.joinToString(",\n") { "|  ${it.first} = ${it.second.prependIndentExceptFirst("|  ")}" }}
            |from ${wrapInlineSelect(source).prependIndentExceptFirst("|")} ${dbType.tableAlias(sourceAlias)}
            |where
            ${conditions.joinToString("\nand ").prependIndent("|  ")}
            """.trimMargin()
    }

    fun buildInsertOnConflictDoNothing(dbType: DBType): String {
        check(dbType == DBType.POSTGRESQL)
        check(whenNotMatched != null)
        var sql =  """
            |insert into $targetTable ${dbType.tableAlias(targetAlias)} (
            ${whenNotMatched.columns.joinToString(",\n") { "|  ${it.first}" }}
            |)
            |select
            ${whenNotMatched.columns.joinToString(",\n") { "|  ${it.second.prependIndentExceptFirst("|  ")}" }}
            |from ${wrapInlineSelect(source).prependIndentExceptFirst("|")} ${dbType.tableAlias(sourceAlias)}
            """.trimMargin()
        // The optional insert condition becomes a WHERE on the selected source rows, placed before
        // the conflict clause.
        if (whenNotMatched.condition != null) {
            sql += "\n" + """ 
                |where
                ${whenNotMatched.condition.prependIndent("|  ")}
                    """.trimMargin()
        }
        // Only the second, target-side, column of each pair is listed, e.g. "on conflict (cust_id,
        // org_id) do nothing".
        sql += "\non conflict (${onCondition.joinToString(", ") { it.second}}) do nothing"
        return sql
    }

    companion object {
        /**
         * These alias names are passed to tableAlias and also written raw into the join
         * conditions, so both places must agree.
         */
        const val S = "S"
        const val T = "T"
    }

    // SQL Server and Snowflake take the condition inline in the WHEN clause; others get a WHERE after the action.
    private fun DBType.whenClause(whenClauseName: String, action: String, condition: String?): String {
        val inlineCondition = (this == DBType.SQLSERVER || this == DBType.SNOWFLAKE)
        // Without a condition, every database type gets the same "then" form.
        val whenClauseBase = if (condition == null) {
            """
                |$whenClauseName then
                ${action.prependIndent("|  ")}
                """.trimMargin()
        } else if (inlineCondition) {
            """
                |$whenClauseName
                |  and ${condition.prependIndentExceptFirst("|  ")}
                |then
                ${action.prependIndent("|  ")}
                """.trimMargin()
        } else {
            """
                |$whenClauseName then
                ${action.prependIndent("|  ")}
                |  where
                ${condition.prependIndent("|    ")}
                """.trimMargin()
        }
        return whenClauseBase
    }

}
