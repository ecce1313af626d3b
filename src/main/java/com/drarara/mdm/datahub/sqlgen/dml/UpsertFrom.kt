package com.drarara.mdm.datahub.sqlgen.dml

import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.util.lang.prependIndentExceptFirst

/** [S] is the default alias for the source expression. [T] is the default alias for the [targetTable].
 *
 * @param updateKey list of columns that can be used to identify a target row (can be used for join)
 * @param insertColumns pairs of target column -> source expression
 * @param updateColumns target columns to be used on update (other are left untouched)
 */
data class UpsertFrom(
  val targetTable: String,
  val source: String,
  val updateKey: List<String>,
  val insertColumns: List<Pair<String, String>>,
  val updateColumns: Set<String>,
  val updateCondition: String? = null,
  val sourceAlias: String = S,
  val targetAlias: String = T
) : DmlDescriptor {
  init {
    // Checks run on distinct target column names; a repeated target column is not rejected here.
    insertColumns.map { it.first }.toSet()
      .also {
        check(it.all { it.isIdentifier() }) { "insertColumns pairs first argument must be valid column names" }
        check(it.containsAll(updateKey)) { "updateKey must be a subset of insertColumns" }
        check(it.containsAll(updateColumns)) { "updateColumns must be a subset of insertColumns" }
        // Key columns identify the target row, so they are never part of the update set.
        check(updateColumns.intersect(updateKey).isEmpty()) { "updateKey and updateColumns cannot overlap" }
      }
  }

  companion object {
    const val S = "S"
    const val T = "T"
  }

  override fun buildStatements(dbType: DBType): List<String> = listOf(buildSql(dbType))

  /**
   * PostgreSQL uses insert-on-conflict; SQL Server, Oracle and Snowflake use MERGE.
   */
  fun buildSql(dbType: DBType): String = when (dbType) {
    DBType.UNKNOWN -> throw unknownDbTypeNotSupportedForIntegJobGenerationException()
    DBType.POSTGRESQL -> buildInsertOnConflictUpdate(dbType)
    DBType.SQLSERVER,
    DBType.ORACLE,
    DBType.SNOWFLAKE -> buildAsMerge(dbType)
  }

  /**
   * PostgreSQL needs a unique index or constraint matching updateKey for "on conflict". EXCLUDED
   * holds the proposed insert row, and updateCondition becomes the "where" of the update.
   */
  private fun buildInsertOnConflictUpdate(dbType: DBType): String =
    """
            |insert into $targetTable ${dbType.tableAlias(targetAlias)}
            |(
            ${insertColumns.joinToString(",\n") { "${"|  " + it.first}" }}
            |)
            |select
            ${insertColumns.joinToString(",\n") { "${"|  " + it.second.prependIndentExceptFirst("|  ")}" }}
            |from
            |  ${source.wrapInlineSelect().prependIndentExceptFirst("|  ")} ${dbType.tableAlias(sourceAlias)}
            |on conflict (${updateKey.joinToString(", ")})
            |do update set
            ${updateColumns.joinToString(",\n") { "${"|  " + it} = EXCLUDED.$it" }}
        """.trimMargin() + if (updateCondition != null) """

                |where
                ${updateCondition.prependIndent("|  ")}
                """.trimMargin() else ""

  private fun buildAsMerge(dbType: DBType): String {
    val useSourceWrapping = false
    val insertMap = insertColumns.toMap()
    val insertColumnsMap = insertColumns.toMap()
    return Merge(
      targetTable = targetTable,
      targetAlias = targetAlias,
      source = source,
      sourceAlias = sourceAlias,
      // the update key columns must map to plain source columns so they can be used in the merge join
      onCondition = updateKey.map { targetCol ->
        val srcExpressionForUpdateKey = insertColumnsMap.getValue(targetCol)
        val prefix = "$sourceAlias."
        // Only a bare "alias.column" source expression can join, because Merge pairs plain source
        // columns with target columns. With sourceAlias "S", "S.ID" yields ("ID", "ID"), while
        // "upper(S.ID)" fails here with an error.
        val srcCol = if (srcExpressionForUpdateKey.startsWith(prefix) && srcExpressionForUpdateKey.substring(prefix.length).isIdentifier()) {
          srcExpressionForUpdateKey.substring(prefix.length)
        } else {
          error("Source expressions for updateKey colmns must be of the form [${sourceAlias}.COL]")
        }
        srcCol to targetCol
      },
      whenMatched = Merge.Update(
        columns = updateColumns.map { tc -> tc to insertMap.getValue(tc) },
        condition = updateCondition,
      ),
      whenNotMatched = Merge.Insert(insertColumns),
    ).buildMerge(dbType)
  }
}
