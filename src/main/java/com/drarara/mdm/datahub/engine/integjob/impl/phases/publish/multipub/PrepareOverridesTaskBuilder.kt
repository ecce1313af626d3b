/*
 * Builds one named group of SQL tasks that prepares override data for an entity, all scoped to the
 * current batch through the :V_BATCHID bind parameter. DATA_ENTRY records that also have GI rows
 * are first converted to OVERRIDE: GF flag columns are written, then the GA authoring type is
 * switched. Reset tasks from ResetOverridesForUntilConsoChangesTaskBuilder follow, then the
 * overridden values are historized into GP. Three deletes then clear GF, GP and GA rows left
 * without flags or partners. The dbType given to the constructor picks the SQL dialect for
 * SqlHelper and for every DML builder, and each task built here is marked to commit.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.publish.multipub

import com.drarara.commons.sql.meta.DBType
import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.EntitySqlGenContext
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.SqlHelper
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.buildDbUpdateTasks
import com.drarara.mdm.datahub.sqlgen.dml.Merge
import com.drarara.mdm.datahub.sqlgen.dml.UpdateFrom
import com.drarara.mdm.datahub.sqlgen.dml.UpsertFrom
import com.drarara.mdm.runtime.model.logical.IForeignAttribute
import com.drarara.mdm.runtime.model.logical.survivorship.OverrideRule
import com.drarara.mdm.runtime.model.physical.TableType.GA
import com.drarara.mdm.runtime.model.physical.TableType.GF
import com.drarara.mdm.runtime.model.physical.TableType.GI
import com.drarara.mdm.runtime.model.physical.TableType.GP

class PrepareOverridesTaskBuilder(private val dbType: DBType) {

    /**
     * Builds the delete and coalesce SQL for the chosen dialect; it is used by the cleanup tasks.
     */
    private val sql = SqlHelper(dbType)

    /**
     * Order matters. Both conversion selects join GA on B_AUTHORINGTYPE = 'DATA_ENTRY', so the GF
     * flag upsert must run before GA is switched to OVERRIDE, or it would find no rows. The GP and
     * GA deletes test for a missing GF row, so they follow the GF delete.
     */
    fun buildPrepareOverridesGroup(entity: EntitySqlGenContext): IntegrationJobTask.Group {
        return IntegrationJobTask.Group(
            "Prepare Overrides",
            listOf(
                IntegrationJobTask.Group(
                    "Convert DATA_ENTRY with GI records to OVERRIDE",
                    entity.convert_to_OVERRIDE_Update_GF_flags()
                            + entity.convert_to_OVERRIDE_Update_GA_B_AUTHORING_TYPE()
                )
            ) +
                    ResetOverridesForUntilConsoChangesTaskBuilder(dbType, entity).resetOverrideValuesForUntilConsoChanges() +
                    entity.Historize_Consolidated_values_into_GP_for_attributes_overriden_in_batch() +
                    entity.Remove_GF_records_without_flags_or_without_GA_AUTHORING() +
                    entity.Remove_GP_records_without_GF_record() +
                    entity.Remove_GA__OVERRIDE__records_without_GF_record()
        )
    }

    /**
     * Upserts one GF row per GI row of the batch whose GA row has the same PK and class and is
     * DATA_ENTRY. Each non-PK user attribute flag gets GA.B_BATCHID, or null if its rule is
     * NO_OVERRIDE. For example, with GA.B_BATCHID = 42, a NAME attribute that allows overrides
     * gets 42 and a NO_OVERRIDE CODE attribute gets null.
     */
    private fun EntitySqlGenContext.convert_to_OVERRIDE_Update_GF_flags(): List<IntegrationJobTask> {
        data class FlagColumn(val columnName: String, val noOverride: Boolean)

        // Requires a survivorship rule for every such column's attribute, since get() is called on
        // the lookup result.
        val flagColumns = applicableColumns(GF)
            .filter { it.isNonPkUserAttributeColumn() }
            .map { col ->
                FlagColumn(
                    col.columnName,
                    survivorshipRuleSet.findSurvivorshipRule(col.attribute).get().overrideRule.strategy == OverrideRule.OverrideStrategy.NO_OVERRIDE
                )
            }


        val targetTable = tableName(GF)
        // Each generated flag line begins with "|" so that trimMargin strips its indentation along
        // with the fixed lines; the trailing commas chain into GI.B_CLASSNAME.
        val selectSql =
            """
                        |select
                        |  GI.${pkAttributePhysicalName},
                        ${
                flagColumns.joinToString("\n") { col ->
                    if (col.noOverride)
                        "|  ${numericNullLiteral()} /* No Override*/ AS ${col.columnName},"
                    else
                        "|  GA.B_BATCHID AS ${col.columnName},"
                }
            }
                        |  GI.B_CLASSNAME,
                        |  GI.B_BATCHID
                        |from
                        |  ${tableName(GI)} GI
                        |  inner join ${tableName(GA)} GA
                        |    on (
                        |      GA.B_CLASSNAME = GI.B_CLASSNAME
                        |      and GA.$pkAttributePhysicalName = GI.$pkAttributePhysicalName
                        |      and GA.B_AUTHORINGTYPE = 'DATA_ENTRY'
                        |    )
                        |where
                        |  GI.B_BATCHID = :V_BATCHID
                    """.trimMargin()

        // Target-column to source-expression pairs used when a row is inserted; S is the alias of
        // the select.
        val list =
            listOf(pkAttributePhysicalName to "S.$pkAttributePhysicalName") +
                    flagColumns.map { it.columnName to "S.${it.columnName}" } +
                    listOf(
                        "B_CLASSNAME" to "S.B_CLASSNAME",
                        "B_BATCHID" to "S.B_BATCHID"
                    )
        // Columns overwritten on a match. The PK and B_CLASSNAME are left out, so an existing GF
        // row keeps them.
        val updateColumns = flagColumns.map { it.columnName }.toSet() +
                "B_BATCHID"

        // GF rows are matched on the PK alone.
        val list1 = listOf(pkAttributePhysicalName)

        return UpsertFrom(
            targetTable,
            selectSql,
            list1,
            list,
            updateColumns
        ).buildDbUpdateTasks(
            dbType,
            "Convert to OVERRIDE: Update GF flags",
            commit = true
        )
    }

    /**
     * On PostgreSQL the null is cast to numeric, so the NO_OVERRIDE column is typed like the
     * GA.B_BATCHID values in the other columns; other dialects take a plain null.
     */
    private fun numericNullLiteral(): String {
        return if (dbType == DBType.POSTGRESQL) "null::numeric" else "null"
    }

    /**
     * Marks as OVERRIDE the GA rows picked by the same GI/GA DATA_ENTRY join as the flag upsert,
     * and stamps them with the GI batch id. The update matches source to target on the PK only.
     */
    private fun EntitySqlGenContext.convert_to_OVERRIDE_Update_GA_B_AUTHORING_TYPE(): List<IntegrationJobTask> {
        val targetTable = tableName(GA)
        val selectSql =
            """
                        |select
                        |  GI.$pkAttributePhysicalName,
                        |  GI.B_BATCHID
                        |from
                        |  ${tableName(GI)} GI
                        |  inner join ${tableName(GA)} GA
                        |    on (
                        |      GA.B_CLASSNAME = GI.B_CLASSNAME
                        |      and GA.$pkAttributePhysicalName = GI.$pkAttributePhysicalName
                        |      and GA.B_AUTHORINGTYPE = 'DATA_ENTRY'
                        |    )
                        |where
                        |  GI.B_BATCHID = :V_BATCHID
                    """.trimMargin()

        val list = listOf(
            "B_AUTHORINGTYPE" to "'OVERRIDE'",
            "B_BATCHID" to "S.B_BATCHID"
        )

        val joinCondition = "S.$pkAttributePhysicalName = T.$pkAttributePhysicalName"

        return UpdateFrom(
            targetTable = targetTable,
            source = selectSql,
            joinCondition = joinCondition,
            updateColumns = list
        ).buildDbUpdateTasks(
            dbType,
            "Convert to OVERRIDE: Update GA B_AUTHORING_TYPE",
            commit = true
        )
    }

    /**
     * Merges into GP the values from GI for the GF rows of this batch. An attribute whose GF flag
     * equals the current batch id takes its GI value. Other attributes keep the existing GP value
     * on update, or get null on insert.
     */
    private fun EntitySqlGenContext.Historize_Consolidated_values_into_GP_for_attributes_overriden_in_batch(): List<IntegrationJobTask> {
        data class FlagColumn(val columnName: String, val alias: String)
        data class DataColumn(val columnName: String, val flagColumnAlias: String)

        // Positional aliases (B_TOUCHED_0, B_TOUCHED_1, …) give each flag a unique name in the
        // source select.
        val flagColumns = applicableColumns(GF)
            .filter { it.isNonPkUserAttributeColumn() }
            .mapIndexed { index, col ->
                FlagColumn(
                    col.columnName,
                    "B_TOUCHED_$index",
                )
            }
        val flagColumnsByNames = flagColumns.associateBy { it.columnName }

        // Foreign attributes are flagged under their role name in GF
        val dataColumns = applicableColumns(GP)
            .filter { it.isNonPkUserAttributeColumn() }
            .map { col ->
                val colAttribute = col.attribute
                // A foreign attribute's GP column is flagged under its role name in GF. getValue
                // throws if GF has no flag column of that name, so every GP data column needs a GF
                // flag.
                val flagColumnName = if (colAttribute is IForeignAttribute) colAttribute.toRolePhysicalName else col.columnName
                DataColumn(
                    col.columnName,
                    flagColumnsByNames.getValue(flagColumnName).alias,
                )
            }


        // Each flag becomes '1' when the GF value equals :V_BATCHID and '0' otherwise, including
        // when it is null.
        val source =
            """
                |select
                |  GI.$pkAttributePhysicalName,
              ${
                dataColumns.joinToString("\n") { "|  GI.${it.columnName}," }
            }
              ${
                flagColumns.joinToString("\n") { col ->
                    " |  case when GF.${col.columnName} = :V_BATCHID then '1' else '0' end ${col.alias},"
                }
            }
                |  GI.B_CLASSNAME
                |from
                |  ${tableName(GF)} GF
                |  inner join ${tableName(GI)} GI on (
                |    GF.B_CLASSNAME = GI.B_CLASSNAME
                |    and GF.$pkAttributePhysicalName = GI.$pkAttributePhysicalName
                |  )
                |where
                |  GF.B_BATCHID = :V_BATCHID
                """.trimMargin()

        val targetTable = tableName(GP)
        val on = listOf(
            pkAttributePhysicalName to pkAttributePhysicalName,
        )

        val list =
            dataColumns.map {
                // For example, if B_TOUCHED_0 is '1' for NAME, GP.NAME becomes GI.NAME; if it is
                // '0', GP.NAME keeps its current value.
                it.columnName to "case S.${it.flagColumnAlias} when '1' then S.${it.columnName} else T.${it.columnName} end"
            } + listOf("B_BATCHID" to ":V_BATCHID")

        // The update applies only when the GP row's batch id is not above the current one, so rows
        // written by a later batch stay untouched.
        val update = Merge.Update(
            list,
            "T.B_BATCHID <= :V_BATCHID"
        )

        val list2 =
            listOf(pkAttributePhysicalName to "S.$pkAttributePhysicalName") +
                    dataColumns.map {
                        // On insert, attributes that were not flagged start as null, not with the
                        // GI value.
                        it.columnName to "case S.${it.flagColumnAlias} when '1' then S.${it.columnName} else null end"
                    } +
                    listOf(
                        "B_CLASSNAME" to "S.B_CLASSNAME",
                        "B_BATCHID" to ":V_BATCHID"
                    )
        val insert = Merge.Insert(
            list2
        )

        // S aliases the source select and T the GP target, which matches the prefixes used in the
        // update and insert expressions.
        val mergeDescriptor = Merge(
            targetTable,
            source,
            on,
            "S",
            "T",
            update,
            insert
        )

        return mergeDescriptor.buildDbUpdateTasks(
            dbType,
            "Historize Consolidated values into GP for attributes overriden in batch",
            commit = true
        )
    }

    /**
     * Deletes GF rows whose PK has a GA row in this batch and which carry no flag for any rule
     * that uses override flags.
     */
    private fun EntitySqlGenContext.Remove_GF_records_without_flags_or_without_GA_AUTHORING(): List<IntegrationJobTask> {
        val rulesWithOverrideFlags = survivorshipRuleSet.survivorshipRules.filter {
            it.overrideRule.strategy.usesOverrideFlags()
        }
        // With no flag-using rules, "1 = 1" deletes every GF row joined to a GA row of the batch.
        val shouldDeleteCondition =
            if (rulesWithOverrideFlags.isEmpty()) "1 = 1"
            else {
                // Each rule's GF columns are coalesced, and then the rules are coalesced together.
                // For rules over columns A, B and C, the row is deleted only when A, B and C are
                // all null.
                val coalescedRules =
                    rulesWithOverrideFlags.map { rule ->
                        val ruleGfColumns = rule.ruleScope.findMatchingColumns(applicableColumns(GF))
                            .map { "GF.${it.columnName}" }
                        sql.coalesce(ruleGfColumns)
                    }
                sql.coalesce(coalescedRules) + " is null"
            }

        val deleteSql = sql.delete(
            tableName(GF), "T",
            """
                    |T.${pkAttributePhysicalName} in (
                    |  select
                    |    GF.$pkAttributePhysicalName
                    |  from
                    |    ${tableName(GA)} GA
                    |    inner join ${tableName(GF)} GF
                    |      on (GA.$pkAttributePhysicalName = GF.$pkAttributePhysicalName)
                    |  where
                    |    GA.B_BATCHID = :V_BATCHID
                    |    and $shouldDeleteCondition
                    |)
                    """.trimMargin()
        )
        return listOf(
            IntegrationJobTask.DbUpdate(
                "Remove GF records without flags or without GA AUTHORING",
                deleteSql,
                commit = true,
            )
        )
    }

    private fun EntitySqlGenContext.Remove_GP_records_without_GF_record(): List<IntegrationJobTask> {


        // Deletes GP rows whose PK has a GA row in this batch but no GF row, including GF rows
        // just removed by the previous delete.
        val deleteSql = sql.delete(
            tableName(GP), "GP",
            """
                    |GP.$pkAttributePhysicalName in (
                    |  select
                    |    GA.$pkAttributePhysicalName
                    |  from
                    |    ${tableName(GA)} GA
                    |  where
                    |    GA.B_BATCHID = :V_BATCHID
                    |    and not exists (
                    |      select 1
                    |      from ${tableName(GF)} GF
                    |      where GA.$pkAttributePhysicalName = GF.$pkAttributePhysicalName
                    |    )
                    |)
                    """.trimMargin()
        )
        return listOf(
            IntegrationJobTask.DbUpdate(
                "Remove GP records without GF record",
                deleteSql,
                commit = true,
            )
        )
    }

    private fun EntitySqlGenContext.Remove_GA__OVERRIDE__records_without_GF_record(): List<IntegrationJobTask> {

        // When the rule set has always-authored-from-MDM rules, no GA cleanup task is produced.
        if (survivorshipRuleSet.hasAlwaysAuthoredFromMdmRules()) return emptyList()

        // Removes this batch's OVERRIDE GA rows that no longer have a GF row, so no OVERRIDE
        // authoring remains without flags.
        val deleteSql = sql.delete(tableName(GA), "GA",
            """
                    |GA.B_AUTHORINGTYPE = 'OVERRIDE'
                    |and GA.B_BATCHID = :V_BATCHID
                    |and not exists (
                    |  select 1
                    |  from
                    |    ${tableName(GF)} GF
                    |  where
                    |    GA.$pkAttributePhysicalName = GF.$pkAttributePhysicalName
                    |)
                    |
                        """.trimMargin()
        )
        return listOf(
            IntegrationJobTask.DbUpdate(
                "Remove GA 'OVERRIDE' records without GF record",
                deleteSql,
                commit = true,
            )
        )
    }

}
