/*
 * Builds the task group that carries nullified foreign references from the SA rows of the current
 * load into other tables, choosing one of two paths by ctx.from.isMultiPub. The basic path is a
 * single update-from that sets the foreign columns of matching GD rows to null. The multi-pub path
 * runs four task lists in a fixed order: the tasks from mergeNullifyIntoGaGfTasks, a merge of
 * data-entry SA rows into GA, an upsert of GD rows computed from GI, GA and GF under survivorship
 * rules, and an upsert of GD rows for GA records that have no GI row. The last two steps read GA
 * rows whose B_BATCHID equals :V_BATCHID, which the GA merge sets, so the order of concatenation
 * matters.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.delete.publish.nullify

import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.ReferenceSqlGenContext
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.SqlHelper
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.buildDbUpdateTasks
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.tasks
import com.drarara.mdm.datahub.sqlgen.dml.Merge
import com.drarara.mdm.datahub.sqlgen.dml.UpsertFrom
import com.drarara.mdm.datahub.sqlgen.dml.columnAlias
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute
import com.drarara.mdm.runtime.model.logical.IForeignAttribute
import com.drarara.mdm.runtime.model.logical.survivorship.OverrideRule
import com.drarara.mdm.runtime.model.physical.TableType

/**
 * The group name embeds ctx.referenceName, and the task list it holds comes entirely from one of
 * the two private builders below.
 */
fun publishNullifyGroup(ctx: ReferenceSqlGenContext, sql: SqlHelper): IntegrationJobTask.Group {
    return IntegrationJobTask.Group(
        "Publish Nullify for ${ctx.referenceName}",
        if (ctx.from.isMultiPub) {
            publishNullifyTasksMultiPub(ctx, sql)
        } else {
            publishNullifyTasksBasic(ctx, sql)
        }
    )
}

private fun publishNullifyTasksBasic(ctx: ReferenceSqlGenContext, sql: SqlHelper): List<IntegrationJobTask> {
    // The single lambda passed to ctx.tasks resolves from, fdColumnName, referenceName and
    // foreignColumnNames() against its receiver and yields one DbUpdate task.
    return ctx.tasks(
        {
            // Picks SA rows of this load and entity whose FD column is set while every foreign
            // column is still null, skipping rows marked for deletion. Each foreign column name
            // becomes its own margin-prefixed "and ... is null" line, so columns F_A and F_B add
            // two where-clause lines that trimMargin reduces to plain SQL.
            val source = """
                |select
                |  SA.${from.pkAttributePhysicalName},
                |  SA.B_CLASSNAME,
                |  SA.B_UPDATOR,
                |  SA.B_UPDDATE
                |from
                |  ${from.tableName(TableType.SA)} SA
                |where
                |  SA.B_LOADID = :V_LOADID
                |  and SA.B_CLASSNAME = '${from.entityName}'
                |  -- Limit to nullified and still null
                |  and SA.$fdColumnName is not null
                ${foreignColumnNames().joinToString("\n") { "|  and SA.$it is null" }}
                |  -- Ignore records flagged for deletion
                |  and SA.B_DELETEOPERATION is null
                """.trimMargin()
            val name = "Publish nullified to GD for $referenceName"
            val upTbl = from.tableName(TableType.GD)
            // GD rows are matched on the primary key, with T as the target alias and S as the
            // source alias. The extra B_GOLDENTYPE = 'DE_BASED' predicate is appended only when
            // from.isMultiPub is true.
            val join = "T.${from.pkAttributePhysicalName} = S.${from.pkAttributePhysicalName}" +
                    if (from.isMultiPub) "\nand T.B_GOLDENTYPE = 'DE_BASED'" else ""
            // Every foreign column is set to the literal null, followed by three audit columns
            // bound to batch parameters.
            val updateCols = foreignColumnNames().map {
                it to "null"
            } + listOf(
                "B_UPDATOR" to ":V_USERNAME",
                "B_UPDDATE" to ":V_BATCHSUBMITDATE",
                "B_BATCHID" to ":V_BATCHID"
            )
            // sql.updateFrom renders the update of the GD table from the source query and join
            // condition, and the statement is wrapped as one DbUpdate task.
            IntegrationJobTask.DbUpdate(name, sql.updateFrom(upTbl, source, join, updateColumns = updateCols))
        },
    )
}

/**
 * Concatenation keeps the task lists in order: mergeNullifyIntoGaGfTasks first, then the three
 * with(ctx) blocks below.
 */
private fun publishNullifyTasksMultiPub(ctx: ReferenceSqlGenContext, sql: SqlHelper): List<IntegrationJobTask> {
    return mergeNullifyIntoGaGfTasks(ctx, sql) +
            with(ctx) {
                // Copies atomic columns, complex atomic columns, and foreign attribute columns
                // whose name does not start with "FD_". The FD column used in the filter below is
                // therefore not copied into GA.
                val sourceDataColumns =
                    ctx.from.applicableColumns(TableType.SA).filter { it.attribute is IAtomicAttribute || it.attribute is IComplexAtomicAttribute || (it.attribute is IForeignAttribute && !it.columnName.startsWith("FD_")) }
                // Applies the same nullify filter as the basic path, further limited to rows with
                // B_AUTHORINGTYPE 'DATA_ENTRY'. The separator ",\n|  " gives every column after
                // the first its own margin prefix, so columns C1 and C2 come out as "SA.C1," and
                // "SA.C2" on separate lines after trimMargin.
                val source = """
                        |select
                        |  SA.${from.pkAttributePhysicalName},
                        |  SA.B_AUTHORINGTYPE,
                        |  SA.B_CLASSNAME,
                        |  SA.B_CREDATE,
                        |  SA.B_CREATOR,
                        |  SA.B_UPDATOR,
                        |  SA.B_UPDDATE,
                        |  ${sourceDataColumns.joinToString(",\n|  ") { "SA.${it.columnName}" }}
                        |from
                        |  ${from.tableName(TableType.SA)} SA
                        |where
                        |  SA.B_LOADID = :V_LOADID
                        |  and SA.B_CLASSNAME = '${from.entityName}'
                        |  and SA.B_AUTHORINGTYPE = 'DATA_ENTRY'
                        |  -- Limit to nullified and still null
                        |  and SA.$fdColumnName is not null
                        ${foreignColumnNames().joinToString("\n") { "|  and SA.$it is null" }}
                        |  -- Ignore records flagged for deletion
                        |  and SA.B_DELETEOPERATION is null
                """.trimMargin()
                val table = from.tableName(TableType.GA)
                // Rows match on the primary key alone, using the same column name on both sides.
                val matchColumns = listOf(from.pkAttributePhysicalName to from.pkAttributePhysicalName)
                // A matched GA row takes the batch id, the submit date and the source's data
                // columns. Its updator falls back to :V_USERNAME when S.B_UPDATOR is null. The
                // condition skips rows stamped by a later batch, so a row at batch 12 is left
                // alone when :V_BATCHID is 10.
                val matchedUpdate = Merge.Update(
                    columns = listOf(
                        "B_BATCHID" to ":V_BATCHID",
                        "B_UPDDATE" to ":V_BATCHSUBMITDATE",
                        "B_UPDATOR" to "coalesce(S.B_UPDATOR, :V_USERNAME)"
                    ) + sourceDataColumns.map { it.columnName to "S.${it.columnName}" },
                    condition = "T.B_BATCHID <= :V_BATCHID"
                )
                // An unmatched key inserts a GA row with the source's authoring type and class
                // name. Its creation and update dates are both :V_BATCHSUBMITDATE, and its creator
                // and updator fall back to :V_USERNAME.
                val unmatchedInsert = Merge.Insert(
                    columns = listOf(
                        from.pkAttributePhysicalName to "S.${from.pkAttributePhysicalName}",
                        "B_AUTHORINGTYPE" to "S.B_AUTHORINGTYPE",
                        "B_CLASSNAME" to "S.B_CLASSNAME",
                        "B_BATCHID" to ":V_BATCHID",
                        "B_CREDATE" to ":V_BATCHSUBMITDATE",
                        "B_CREATOR" to "coalesce(S.B_CREATOR, :V_USERNAME)",
                        "B_UPDDATE" to ":V_BATCHSUBMITDATE",
                        "B_UPDATOR" to "coalesce(S.B_UPDATOR, :V_USERNAME)"
                    ) + sourceDataColumns.map { it.columnName to "S.${it.columnName}" }
                )
                val merge = Merge(
                    targetTable = table,
                    source = source,
                    onCondition = matchColumns,
                    whenMatched = matchedUpdate,
                    whenNotMatched = unmatchedInsert
                )
                // buildDbUpdateTasks turns the merge into tasks for sql.dbType under a fixed name,
                // with gatherStats set.
                merge.buildDbUpdateTasks(sql.dbType, "Merge nullified source data entry into GA table", gatherStats = true)
            } +
            with(ctx) {
                // Golden data column with the SQL expression computing its value
                data class DataColumn(val columnName: String, val dataValueExpression: String)

                val taskName = "Merge golden records from Master Based records"
                val table = ctx.from.tableName(TableType.GD)
                // columnAlias aliases the primary key for the target database type, and the same
                // helper aliases each data column in the select list.
                val pkAlias = columnAlias(sql.dbType, from.pkAttributePhysicalName)
                // Works through the survivorship rules in order. Each GD column in a rule's scope
                // gets one DataColumn whose SQL expression picks between the GI and GA values.
                val sourceDataColumns = from.survivorshipRuleSet.survivorshipRules.flatMap { survivorshipRule ->
                    survivorshipRule.ruleScope.findMatchingColumns(from.applicableColumns(TableType.GD))
                        .map { column ->
                            val dataColumnReference = when (survivorshipRule.overrideRule.strategy) {
                                // NO_OVERRIDE reads the GI value, and the trailing SQL comment
                                // records the rule name and strategy in the generated statement.
                                OverrideRule.OverrideStrategy.NO_OVERRIDE -> "GI.${column.columnName} " +
                                        "/* Rule ${survivorshipRule.name}: ${survivorshipRule.overrideRule.strategy}*/"

                                // ALWAYS_AUTHORED_FROM_MDM reads the GA value.
                                OverrideRule.OverrideStrategy.ALWAYS_AUTHORED_FROM_MDM -> "GA.${column.columnName} " +
                                        "/* Rule ${survivorshipRule.name}: ${survivorshipRule.overrideRule.strategy}*/"

                                else -> {
                                    // Any other strategy checks the rule's scope columns in GF
                                    // rather than the column itself.
                                    val scopeColumns = survivorshipRule.ruleScope.findMatchingColumns(from.applicableColumns(
                                        TableType.GF))
                                    // Null GF values become -1 before sql.greatest combines them.
                                    // The case falls back to GI only when the result is -1, which
                                    // includes the case where no GF row joined. For example, scope
                                    // values null and 3 give 3, so GA is used, while null and null
                                    // give -1, so GI is used.
                                    val greatest = sql.greatest(scopeColumns.map { "coalesce(GF.${it.columnName}, -1)" })
                                    "case $greatest when -1 then GI.${column.columnName} else GA.${column.columnName} " +
                                            "end /* Rule ${survivorshipRule.name}: ${survivorshipRule.overrideRule.strategy}*/"
                                }
                            }
                            return@map DataColumn(column.columnName, dataColumnReference)
                        }
                }
                // Selects GI rows that have a GA row of authoring type OVERRIDE stamped with the
                // current batch, and tags them 'MASTER_BASED'. GF is left-joined, so a missing GF
                // row leaves its columns null for the rule expressions above. The fuzzy-match
                // columns are spliced in as margin-prefixed lines only when from.isFuzzyMatched.
                // B_HASOVERRIDE is rendered by sql.conditionToBooleanExpression from whether the
                // GA key is non-null.
                val source =
                    """
                        |select
                        |  GI.${from.pkAttributePhysicalName} $pkAlias,
                        |  GI.B_CLASSNAME,
                        |  'MASTER_BASED' B_GOLDENTYPE,
                        |  GI.B_BATCHID,
                        |  GI.B_UPDDATE,
                        |  GI.B_UPDATOR,
                        |  GI.B_CREDATE,
                        |  GI.B_CREATOR,
                        |  GI.B_MASTERSCOUNT,
                        |  ${sql.conditionToBooleanExpression("GA.${from.pkAttributePhysicalName} is not null")} B_HASOVERRIDE,
                        ${if (from.isFuzzyMatched) """
                        |  GI.B_PUBID,
                        |  GI.B_SOURCEID,
                        |  GI.B_ISCONFIRMED,
                        |  GI.B_CONFSCORE,
                        |  GI.B_CONFIRMATIONSTATUS,
                        |  GI.B_HASSUGGMERGE,
                        |  GI.B_SUGGMERGEID,
                        |  GI.B_SUGGMERGEMASTERSCOUNT,
                        |  GI.B_SUGGMERGECONFSCORE,
                        """ else ""}
                        |  ${sourceDataColumns.joinToString(",\n|  ") { "${it.dataValueExpression} ${columnAlias(sql.dbType, it.columnName)}" }}
                        |from
                        |  ${from.tableName(TableType.GI)} GI
                        |  inner join ${from.tableName(TableType.GA)} GA
                        |    on (GA.${from.pkAttributePhysicalName} = GI.${from.pkAttributePhysicalName} and GA.B_CLASSNAME = '${from.entityName}' and GA.B_AUTHORINGTYPE = 'OVERRIDE')
                        |  left join ${from.tableName(TableType.GF)} GF
                        |    on (GA.${from.pkAttributePhysicalName} = GF.${from.pkAttributePhysicalName} and GF.B_CLASSNAME = '${from.entityName}')
                        |where
                        |  GA.B_BATCHID = :V_BATCHID
                        |  and GI.B_CLASSNAME = '${from.entityName}'
                """.trimMargin()
                // These four columns appear only in the insert list and are left out of the
                // update-name set.
                val insertOnly = listOf(
                    from.pkAttributePhysicalName to "S.${from.pkAttributePhysicalName}",
                    "B_CLASSNAME" to "S.B_CLASSNAME",
                    "B_CREDATE" to ":V_BATCHSUBMITDATE",
                    "B_CREATOR" to ":V_USERNAME"
                )
                // These columns go to both insert and update, and they reset B_ERROR_STATUS to
                // null on every GD row this step writes.
                val baseUpdateColumns = listOf(
                    "B_GOLDENTYPE" to "S.B_GOLDENTYPE",
                    "B_BATCHID" to "S.B_BATCHID",
                    "B_UPDDATE" to ":V_BATCHSUBMITDATE",
                    "B_UPDATOR" to ":V_USERNAME",
                    "B_MASTERSCOUNT" to "S.B_MASTERSCOUNT",
                    "B_HASOVERRIDE" to "S.B_HASOVERRIDE",
                    "B_ERROR_STATUS" to "null"
                )
                // This list mirrors the fuzzy columns the source selects under the same
                // from.isFuzzyMatched switch. The two must change together, or the upsert would
                // refer to S columns that are not selected.
                val fuzzyUpdateColumns = if (from.isFuzzyMatched) {
                    listOf(
                        "B_PUBID" to "S.B_PUBID",
                        "B_SOURCEID" to "S.B_SOURCEID",
                        "B_ISCONFIRMED" to "S.B_ISCONFIRMED",
                        "B_CONFSCORE" to "S.B_CONFSCORE",
                        "B_CONFIRMATIONSTATUS" to "S.B_CONFIRMATIONSTATUS",
                        "B_HASSUGGMERGE" to "S.B_HASSUGGMERGE",
                        "B_SUGGMERGEID" to "S.B_SUGGMERGEID",
                        "B_SUGGMERGEMASTERSCOUNT" to "S.B_SUGGMERGEMASTERSCOUNT",
                        "B_SUGGMERGECONFSCORE" to "S.B_SUGGMERGECONFSCORE"
                    )
                } else {
                    listOf()
                }
                // The order is audit and type columns, then fuzzy columns, then one S.<column> for
                // each survivorship DataColumn.
                val updateColumns = baseUpdateColumns + fuzzyUpdateColumns +
                        sourceDataColumns.map { it.columnName to "S.${it.columnName}" }
                // UpsertFrom receives the primary key as key list, insertOnly plus updateColumns
                // as column-value pairs, the names from updateColumns.toMap().keys, and the same
                // batch guard used for GA.
                val upsert = UpsertFrom(
                    table,
                    source,
                    listOf(from.pkAttributePhysicalName),
                    insertOnly + updateColumns,
                    updateColumns.toMap().keys,
                    "T.B_BATCHID <= :V_BATCHID"
                )
                // Runs after the GA merge, so its source sees the GA rows that merge stamped with
                // :V_BATCHID.
                upsert.buildDbUpdateTasks(sql.dbType, taskName, gatherStats = true)
            } +
            with(ctx) {
                // This step handles GA rows for this batch that have no GI row and writes them to
                // GD as 'DE_BASED' records.
                val taskName = "Merge Data Entry Based golden records"
                val table = from.tableName(TableType.GD)
                // Unlike the GA merge, this copies every foreign attribute column, including any
                // whose name starts with "FD_".
                val dataColumns = from.applicableColumns(TableType.GD)
                    .filter { it.attribute is IAtomicAttribute || it.attribute is IComplexAtomicAttribute || it.attribute is IForeignAttribute }
                    .map { it.columnName }
                val pkAlias = columnAlias(sql.dbType, from.pkAttributePhysicalName)
                // The left join to GI plus the "GI key is null" test keeps only GA rows with no GI
                // counterpart. Those rows get fixed values: a masters count of 0 and a false
                // override flag. Fuzzy-matched entities also get a confirmed status, null scores
                // and no suggested merge.
                val source = """
                        |select
                        |  GA.${from.pkAttributePhysicalName} $pkAlias,
                        |  GA.B_CLASSNAME,
                        |  'DE_BASED' B_GOLDENTYPE,
                        |  GA.B_BATCHID,
                        |  GA.B_UPDDATE,
                        |  GA.B_UPDATOR,
                        |  GA.B_CREDATE,
                        |  GA.B_CREATOR,
                        |  0 B_MASTERSCOUNT,
                        |  ${sql.valueFalse()} B_HASOVERRIDE,
                        ${if (from.isFuzzyMatched) """
                        |  ${sql.valueTrue()} B_ISCONFIRMED,
                        |  ${sql.valueNumericNull()} B_CONFSCORE,
                        |  'CONFIRMED' B_CONFIRMATIONSTATUS,
                        |  ${sql.valueFalse()} B_HASSUGGMERGE,
                        |  ${sql.valueNumericNull()} B_SUGGMERGEID,
                        |  0 B_SUGGMERGEMASTERSCOUNT,
                        |  ${sql.valueNumericNull()} B_SUGGMERGECONFSCORE,
                        """ else ""}
                        |  ${dataColumns.joinToString(",\n|  ") { "GA.$it ${columnAlias(sql.dbType, it)}" }}
                        |from
                        |  ${from.tableName(TableType.GA)} GA
                        |  left join ${from.tableName(TableType.GI)} GI
                        |    on (GA.${from.pkAttributePhysicalName} = GI.${from.pkAttributePhysicalName} and GI.B_CLASSNAME = '${from.entityName}')
                        |where
                        |  GA.B_BATCHID = :V_BATCHID
                        |  and GA.B_CLASSNAME = '${from.entityName}'
                        |  -- Where no GI exist
                        |  and GI.${from.pkAttributePhysicalName} is null
                """.trimMargin()
                // These insert-only columns are the same as in the MASTER_BASED step.
                val insertOnly = listOf(
                    from.pkAttributePhysicalName to "S.${from.pkAttributePhysicalName}",
                    "B_CLASSNAME" to "S.B_CLASSNAME",
                    "B_CREDATE" to ":V_BATCHSUBMITDATE",
                    "B_CREATOR" to ":V_USERNAME"
                )
                // Unlike the MASTER_BASED step, B_ERROR_STATUS is not written here.
                val baseUpdateColumns = listOf(
                    "B_GOLDENTYPE" to "S.B_GOLDENTYPE",
                    "B_BATCHID" to "S.B_BATCHID",
                    "B_UPDDATE" to ":V_BATCHSUBMITDATE",
                    "B_UPDATOR" to ":V_USERNAME",
                    "B_MASTERSCOUNT" to "S.B_MASTERSCOUNT",
                    "B_HASOVERRIDE" to "S.B_HASOVERRIDE",
                )
                // B_PUBID and B_SOURCEID are absent because this source does not select them.
                val fuzzyUpdateColumns = if (from.isFuzzyMatched) {
                    listOf(
                        "B_ISCONFIRMED" to "S.B_ISCONFIRMED",
                        "B_CONFSCORE" to "S.B_CONFSCORE",
                        "B_CONFIRMATIONSTATUS" to "S.B_CONFIRMATIONSTATUS",
                        "B_HASSUGGMERGE" to "S.B_HASSUGGMERGE",
                        "B_SUGGMERGEID" to "S.B_SUGGMERGEID",
                        "B_SUGGMERGEMASTERSCOUNT" to "S.B_SUGGMERGEMASTERSCOUNT",
                        "B_SUGGMERGECONFSCORE" to "S.B_SUGGMERGECONFSCORE"
                    )
                } else {
                    listOf()
                }
                // Data columns are copied straight from S under their own names.
                val updateColumns = baseUpdateColumns + fuzzyUpdateColumns + dataColumns.map { it to "S.$it" }
                val upsert = UpsertFrom(
                    table,
                    source,
                    listOf(from.pkAttributePhysicalName),
                    insertOnly + updateColumns,
                    updateColumns.toMap().keys,
                    "T.B_BATCHID <= :V_BATCHID"
                )
                // This is the last task list in the multi-pub sequence, using the same key and
                // batch guard as the previous upsert.
                upsert.buildDbUpdateTasks(sql.dbType, taskName, gatherStats = true)
            }
}
