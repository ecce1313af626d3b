/*
 * Describes an UPDATE that takes its values from a joined source, which is either a table name or
 * select text, and renders it as one statement in each supported dialect. PostgreSQL and Snowflake
 * get UPDATE ... FROM, while Oracle and SQL Server get a MERGE with only a matched branch.
 * buildStatements wraps buildSql in a list, and UNKNOWN throws IllegalArgumentException.
 */
package com.drarara.mdm.datahub.sqlgen.dml

import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.util.lang.prependIndentExceptFirst

data class UpdateFrom @JvmOverloads constructor(
    private val targetTable: String,
    val source: String,
    private val joinCondition: String,
    private val updateWhereCondition: String? = null,
    private val updateColumns: List<Pair<String, String>>,
    val sourceAlias: String = S,
    val targetAlias: String = T,
) : DmlDescriptor {
    override fun buildStatements(dbType: DBType): List<String> {
        return listOf(buildSql(dbType))
    }

    /**
     * The target is aliased [targetAlias] and the source [sourceAlias] (T and S by default) in every
     * dialect, so join condition, filter and column expressions refer to those names.
     */
    fun buildSql(dbType: DBType) = when (dbType) {
        // A bare table name is used as is, and any other source text becomes a parenthesized
        // subquery with sourceAlias after the closing parenthesis.
        DBType.POSTGRESQL, DBType.SNOWFLAKE -> {
            // The optional filter is ANDed with the join condition, and each side is parenthesized
            // so that an OR inside either one cannot bind across the other.
            val whereCondition = if (updateWhereCondition != null) {
                """
                        |(
                        ${joinCondition.prependIndent("|  ")}
                        |) and (
                        ${updateWhereCondition.prependIndent("|  ")}
                        |)
                    """.trimMargin()
            } else {
                joinCondition
            }
            """
                |update $targetTable $targetAlias
                |set
                ${updateColumns.joinToString(",\n") { "|  ${it.first} = ${it.second.prependIndentExceptFirst("|  ")}" }}
                |from ${wrapInlineSelect(source).prependIndentExceptFirst("|")} $sourceAlias
                |where
                ${whereCondition.prependIndent("|  ")}
                """.trimMargin()
        }
        // Oracle attaches the optional filter as a where clause after the update set list,
        // indented by four spaces, and the statement gets no terminator.
        DBType.ORACLE -> {
            """
                        |merge into $targetTable $targetAlias
                        |using ${wrapInlineSelect(source).prependIndentExceptFirst("|")} $sourceAlias
                        |on (
                        ${joinCondition.prependIndent("|  ")}
                        |)
                        |when matched then
                        |  update set
                        ${updateColumns.joinToString(",\n") { "|    ${it.first} = ${it.second.prependIndentExceptFirst("|    ")}" }}${if (updateWhereCondition != null) """
|  where
${updateWhereCondition.prependIndent("|    ")}""" else ""}
                    """.trimMargin()
        }
        // SQL Server puts the filter into the when matched and clause and ends the MERGE with a
        // semicolon. The inner filter string uses ||, so its own trimMargin leaves a single | for
        // the outer trimMargin to strip.
        DBType.SQLSERVER -> {
            """
                        |merge into $targetTable as $targetAlias
                        |using ${wrapInlineSelect(source).prependIndentExceptFirst("|")} as $sourceAlias
                        |on (
                            ${joinCondition.prependIndent("|  ")}
                        |)
                        ${
                if (updateWhereCondition == null) {
                    """|when matched then"""
                } else
                """
                ||when matched
                ||and ${updateWhereCondition.prependIndentExceptFirst("|  ")}
                ||then""".trimMargin()
            }
                        |  update set
                        ${updateColumns.joinToString(",\n") { "|    ${it.first} = ${it.second.prependIndentExceptFirst("|    ")}" }}
                        |;
                    """.trimMargin()
        }
        DBType.UNKNOWN -> throw unknownDbTypeNotSupportedForIntegJobGenerationException()
    }




    companion object {
        const val S = "S"
        const val T = "T"
    }
}
