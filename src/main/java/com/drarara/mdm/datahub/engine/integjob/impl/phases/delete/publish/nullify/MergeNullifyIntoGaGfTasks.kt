/*
 * Builds SQL MERGE tasks that carry override data from nullified source records into the GA and GF
 * tables. Both merges read the same source query: SA rows of the current load joined to their SF
 * rows, limited to this entity's override-authored records that are nullified, still null and not
 * flagged for deletion. Each survivorship rule yields a flag column that evaluates to OVERRIDE,
 * UNOVERRIDE or UNTOUCHED, and every data column the rule matches follows that flag. GA receives
 * the column values, while GF receives the batch id as a per-column override marker.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.delete.publish.nullify

import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.buildDbUpdateTasks
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.EntitySqlGenContext
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.ReferenceSqlGenContext
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.SqlHelper
import com.drarara.mdm.datahub.sqlgen.dml.Merge
import com.drarara.mdm.runtime.model.logical.survivorship.OverrideRule
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRule
import com.drarara.mdm.runtime.model.physical.TableType

/**
 * GA tasks come first in the list, then GF tasks, and both are built with ignoreErrors set.
 */
fun mergeNullifyIntoGaGfTasks(
    ctx: ReferenceSqlGenContext, sql: SqlHelper
): List<IntegrationJobTask> {
    return mergeNullifiedIntoGa(ctx, sql) + mergeNullifiedIntoGf(ctx, sql)
}

private fun mergeNullifiedIntoGa(ctx: ReferenceSqlGenContext, sql: SqlHelper): List<IntegrationJobTask> {
    val taskName = "Merge nullified source override values into GA table"
    val (sourceFlags, dataColumns) = computeSourceFlagsAndDataColumn(ctx.from, TableType.GA)
    val targetTable = ctx.from.tableName(TableType.GA)
    val source = selectFromSaSf(ctx, dataColumns, sourceFlags, sql)
    val condition = listOf(ctx.from.pkAttributePhysicalName to ctx.from.pkAttributePhysicalName)
    // The update applies only when the target row's batch id is not newer than the running batch,
    // so a later batch's data is kept.
    val whenMatchedUpdate = Merge.Update(
        listOf(
            "B_BATCHID" to ":V_BATCHID",
            "B_UPDDATE" to ":V_BATCHSUBMITDATE",
            "B_UPDATOR" to "coalesce(S.B_UPDATOR, :V_USERNAME)",
            "B_PENDINGACTIONS" to "'NONE'",
        ) + dataColumns.map {
            // UNOVERRIDE clears the value, OVERRIDE copies the source value, and UNTOUCHED keeps
            // the target value.
            it.columnName to
                "case S.${it.srcFlagAlias} when 'UNOVERRIDE' then null when 'OVERRIDE' then S.${it.columnName} else T.${it.columnName} end"
        },
        condition = "T.B_BATCHID <= :V_BATCHID"
    )

    val whenNotMatchedInsert = Merge.Insert(
        listOf(
            ctx.from.pkAttributePhysicalName to "S.${ctx.from.pkAttributePhysicalName}",
            "B_AUTHORINGTYPE" to "S.B_AUTHORINGTYPE",
            "B_CLASSNAME" to "S.B_CLASSNAME",
            "B_BATCHID" to ":V_BATCHID",
            "B_CREDATE" to ":V_BATCHSUBMITDATE",
            "B_CREATOR" to "coalesce(S.B_CREATOR, :V_USERNAME)",
            "B_UPDDATE" to ":V_BATCHSUBMITDATE",
            "B_UPDATOR" to "coalesce(S.B_UPDATOR, :V_USERNAME)",
            "B_PENDINGACTIONS" to "'NONE'",
        ) + dataColumns.map {
            // A new row has no earlier value to keep, so anything other than OVERRIDE becomes
            // null.
            it.columnName to
                "case S.${it.srcFlagAlias} when 'OVERRIDE' then S.${it.columnName} else null end"
        }
    )

    val mergeDescriptor = Merge(
        targetTable = targetTable,
        source = source,
        onCondition = condition,
        whenMatched = whenMatchedUpdate,
        whenNotMatched = whenNotMatchedInsert
    )

    return mergeDescriptor.buildDbUpdateTasks(sql.dbType, taskName, ignoreErrors = true)
}

private fun mergeNullifiedIntoGf(ctx: ReferenceSqlGenContext, sql: SqlHelper): List<IntegrationJobTask> {
    val (sourceFlags, dataColumns) = computeSourceFlagsAndDataColumn(ctx.from, TableType.GF)
    val taskName = "Merge nullified source override flags into GF table"
    val targetTable = ctx.from.tableName(TableType.GF)
    // The source query is given no data columns because GF only needs the rule flags, not the
    // source values.
    val source = selectFromSaSf(ctx, listOf(), sourceFlags, sql)
    val condition = listOf(ctx.from.pkAttributePhysicalName to ctx.from.pkAttributePhysicalName)
    val whenMatchedUpdate = Merge.Update(
        listOf(
            "B_BATCHID" to ":V_BATCHID"
        ) + dataColumns.map {
            // A GF column holds the batch id that overrode it, so OVERRIDE stamps the current
            // batch and UNOVERRIDE clears the stamp.
            it.columnName to
                "case S.${it.srcFlagAlias} when 'UNOVERRIDE' then null when 'OVERRIDE' then :V_BATCHID else /* UNTOUCHED */ T.${it.columnName} end"
        },
        condition = "T.B_BATCHID <= :V_BATCHID"
    )

    val whenNotMatchedInsert = Merge.Insert(
        listOf(
            ctx.from.pkAttributePhysicalName to "S.${ctx.from.pkAttributePhysicalName}",
            "B_CLASSNAME" to "S.B_CLASSNAME",
            "B_BATCHID" to ":V_BATCHID",
        ) + dataColumns.map {
            // On insert, both UNOVERRIDE and UNTOUCHED give null, and only OVERRIDE stamps the
            // batch id.
            it.columnName to
                "case S.${it.srcFlagAlias} when 'UNOVERRIDE' then null when 'OVERRIDE' then :V_BATCHID else null end"
        }
    )

    val mergeDescriptor = Merge(
        targetTable = targetTable,
        source = source,
        onCondition = condition,
        whenMatched = whenMatchedUpdate,
        whenNotMatched = whenNotMatchedInsert
    )

    return mergeDescriptor.buildDbUpdateTasks(sql.dbType, taskName, ignoreErrors = true)
}

/**
 * Returns the select text used as the MERGE source, with the primary key, the requested data
 * columns, one aliased flag expression per rule and the audit columns.
 */
private fun selectFromSaSf(
    ctx: ReferenceSqlGenContext, dataColumns: List<DataColumn>,
    sourceFlags: List<SrcFlag>, sql: SqlHelper
): String {
    // Each flag entry is a multi-line string that starts with an SQL comment line, so every line
    // gets the margin prefix below, which lets trimMargin strip it.
    val selectColumns: List<String> =
        dataColumns.map { "SA.${it.columnName}" } +
            sourceFlags.map {
                "-- Rule ${it.rule.name}: ${it.rule.overrideRule.strategy}\n${selectFromSaSfValueExpression(it, ctx, sql)} ${it.alias}"
            }

    // Each entry ends with a comma, which is valid because SA.B_AUTHORINGTYPE always follows.
    return """
                |select
                |  SA.${ctx.from.pkAttributePhysicalName},
                ${selectColumns.joinToString(separator = "") { it.prependIndent("|  ") + ",\n" }}
                |  SA.B_AUTHORINGTYPE,
                |  SA.B_CLASSNAME,
                |  SA.B_CREDATE,
                |  SA.B_CREATOR,
                |  SA.B_UPDDATE,
                |  SA.B_UPDATOR
                |from
                |  ${ctx.from.tableName(TableType.SA)} SA
                |  inner join ${ctx.from.tableName(TableType.SF)} SF
                |    on (
                |      SF.B_LOADID = SA.B_LOADID
                |      and SF.${ctx.from.pkAttributePhysicalName} = SA.${ctx.from.pkAttributePhysicalName}
                |      and SF.B_CLASSNAME = SA.B_CLASSNAME
                |    )
                |where
                |  SA.B_LOADID = :V_LOADID
                |  and SA.B_CLASSNAME = '${ctx.from.entityName}'
                |  and SA.B_AUTHORINGTYPE = 'OVERRIDE'
                |  -- Limit to nullified and still null
                |  and SA.${ctx.fdColumnName} is not null
                |  and SA.${ctx.fColumnName} is null
                |  -- Ignore records flagged for deletion
                |  and SA.B_DELETEOPERATION is null
                ${
        if (ctx.to.isFuzzyMatched) """
                |  and SA.${ctx.fpColumnName} is null
                |  and SA.${ctx.fsColumnName} is null
        """ else ""}
        """.trimMargin()
}

/**
 * Pairs a survivorship rule with the column alias under which its flag appears in the source
 * query.
 */
internal data class SrcFlag(val rule: SurvivorshipRule, val alias: String)

/**
 * For a given target table, returns one flag per rule and one data column per column that the
 * rule's scope matches.
 */
internal fun computeSourceFlagsAndDataColumn(entity: EntitySqlGenContext, targetTable: TableType)
    : Pair<List<SrcFlag>, List<DataColumn>> {
    val sourceFlags = mutableListOf<SrcFlag>()
    val dataColumns = mutableListOf<DataColumn>()

    /**
     * Aliases come from the rule's position in the list, so the third rule is B_SRC_FLAG2. The
     * merge SQL reads that alias through DataColumn.srcFlagAlias.
     */
    entity.survivorshipRuleSet.survivorshipRules.forEachIndexed { i, rule ->
        val flagAlias = "B_SRC_FLAG$i"
        sourceFlags.add(SrcFlag(rule, flagAlias))

        rule.ruleScope.findMatchingColumns(entity.applicableColumns(targetTable)).forEach {
            dataColumns.add(DataColumn(it.columnName, flagAlias))
        }
    }

    return Pair(sourceFlags, dataColumns)
}

private fun selectFromSaSfValueExpression(
    flag: SrcFlag,
    ctx: ReferenceSqlGenContext,
    sql: SqlHelper
): String = when (flag.rule.overrideRule.strategy) {
    // NO_OVERRIDE and ALWAYS_AUTHORED_FROM_MDM give a fixed flag whatever the SF values are.
    OverrideRule.OverrideStrategy.NO_OVERRIDE -> "'UNOVERRIDE'"
    OverrideRule.OverrideStrategy.ALWAYS_AUTHORED_FROM_MDM -> "'OVERRIDE'"
    else -> {
        // Least of the per-column SF flags decides the overall override state
        val flagColumns = flag.rule.ruleScope.findMatchingColumns(ctx.from.applicableColumns(TableType.SF))
        // SF '1' maps to OVERRIDE, '0' to UNOVERRIDE, and any other value, including null, to
        // UNTOUCHED. Compared as text, OVERRIDE sorts before UNOVERRIDE and UNOVERRIDE sorts
        // before UNTOUCHED. So if the SF values are '0' and '1', the least value is OVERRIDE.
        val caseExpressions = flagColumns.map {
            """case SF.${it.columnName} when '1' then 'OVERRIDE' when '0' then 'UNOVERRIDE' else 'UNTOUCHED' end"""
        }
        sql.least(caseExpressions)
    }
}
