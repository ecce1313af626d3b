/*
 * Generates the SQL tasks of the Publish phase for a multi-published entity that has all seven
 * tables; every task comes from a Merge, UpdateFrom or UpsertFrom statement turned into committing
 * database update tasks. sourceFlagExpression reduces each survivorship rule of an authored record
 * to one of 'OVERRIDE', 'UNOVERRIDE' or 'UNTOUCHED'. selectFromSaSf feeds that state to both
 * merges, so GA values and GF batch flags follow the same decision. The later publication steps
 * read GA, GF and GI back, so the three groups keep their order between the entity's pre- and
 * post-publish SQL hooks. The statements bind :V_LOADID, :V_BATCHID, :V_BATCHSUBMITDATE and
 * :V_USERNAME from the job's runtime parameters.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.publish

import com.google.common.collect.ImmutableList
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask
import com.drarara.mdm.datahub.engine.integjob.impl.phases.BaseEntityPhaseBuilder
import com.drarara.mdm.datahub.engine.integjob.impl.phases.EntityPhaseBuilderContext
import com.drarara.mdm.datahub.engine.integjob.impl.phases.delete.publish.nullify.DataColumn
import com.drarara.mdm.datahub.engine.integjob.impl.phases.delete.publish.nullify.SrcFlag
import com.drarara.mdm.datahub.engine.integjob.impl.phases.delete.publish.nullify.computeSourceFlagsAndDataColumn
import com.drarara.mdm.datahub.engine.integjob.impl.phases.publish.multipub.PrepareOverridesTaskBuilder
import com.drarara.mdm.datahub.engine.integjob.impl.phases.publish.multipub.isNonPkUserAttributeColumn
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.EntitySqlGenContext
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.SqlHelper
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.buildDbUpdateTasks
import com.drarara.mdm.datahub.sqlgen.dml.Merge
import com.drarara.mdm.datahub.sqlgen.dml.UpdateFrom
import com.drarara.mdm.datahub.sqlgen.dml.UpsertFrom
import com.drarara.mdm.runtime.model.logical.IForeignAttribute
import com.drarara.mdm.runtime.model.logical.survivorship.OverrideRule
import com.drarara.mdm.runtime.model.physical.TableType.GA
import com.drarara.mdm.runtime.model.physical.TableType.GD
import com.drarara.mdm.runtime.model.physical.TableType.GF
import com.drarara.mdm.runtime.model.physical.TableType.GI
import com.drarara.mdm.runtime.model.physical.TableType.GP
import com.drarara.mdm.runtime.model.physical.TableType.SA
import com.drarara.mdm.runtime.model.physical.TableType.SF
import com.drarara.platform.repository.job.adapter.ITaskDefContainer

/**
 * Publish phase of a multi-published entity, after the golden data validation: the golden records
 * authored in the load (SA, with their override flags in SF) are merged into GA and GF, the overrides
 * are prepared with each rule's override strategy ([PrepareOverridesTaskBuilder]), then the golden
 * records consolidated in the batch or authored in the load are published in GD with the overriding
 * values of GA where the rule lets them win over the consolidated value (GI), and the data entries of
 * the batch that have no master record yet are published in GD from GA.
 */
class MultiPubPublishPhaseBuilder(entityPhaseBuilderContext: EntityPhaseBuilderContext) :
    BaseEntityPhaseBuilder(PHASE_NAME, entityPhaseBuilderContext) {

    /**
     * Bound to the target database type; its dbType is also handed to every task builder, so the
     * generated dialect matches the target.
     */
    private val sql = SqlHelper(model.targetDatabaseType)

    override fun hasTasksForEntity(entityName: String): Boolean {
        val entity = entityContext(entityName)
        // Every listed table must exist; if any one is missing, the phase produces nothing for the
        // entity.
        return entity.isMultiPub && entity.hasTable(SA, SF, GA, GF, GP, GI, GD)
    }

    override fun appendPhaseTasks(entityName: String, tasksContainer: ITaskDefContainer) {
        val entity = entityContext(entityName)
        appendSqlHooksTasks(tasksContainer, PRE_HOOKS_GROUP, getEntitySqlHooks(entityName).prePublish)
        // The groups run in the listed order: the override preparation and the publication read GA
        // and GF only after the first group has merged the load into them.
        entityPhaseBuilderContext.appendIntegrationJobTasks(
            tasksContainer,
            listOf(
                IntegrationJobTask.Group("Merge Source Authoring Data into GA and GF", mergeSaIntoGa(entity) + mergeSfIntoGf(entity)),
                PrepareOverridesTaskBuilder(sql.dbType).buildPrepareOverridesGroup(entity),
                IntegrationJobTask.Group("Publish Golden Data with Overrides", publishGoldenData(entity) + publishDataEntries(entity))
            )
        )
        appendSqlHooksTasks(tasksContainer, POST_HOOKS_GROUP, getEntitySqlHooks(entityName).postPublish)
    }

    private fun entityContext(entityName: String): EntitySqlGenContext =
        modelSqlGenContextFactory.createEntityContext(EntityName.valueOf(entityName))

    /**
     * The state of a rule for an authored record: a data entry overrides every rule; an override
     * follows the rule's strategy and, for the rules with override flags, the least of its SF flags.
     */
    private fun sourceFlagExpression(flag: SrcFlag, entity: EntitySqlGenContext): String {
        // The strategy decides the state before the authoring type: NO_OVERRIDE always clears and
        // ALWAYS_AUTHORED_FROM_MDM always takes the authored value, without reading SF.
        val overrideExpression = when (flag.rule.overrideRule.strategy) {
            OverrideRule.OverrideStrategy.NO_OVERRIDE -> "'UNOVERRIDE'"
            OverrideRule.OverrideStrategy.ALWAYS_AUTHORED_FROM_MDM -> "'OVERRIDE'"
            else -> {
                // A rule's scope can match several SF flag columns; each becomes a per-column
                // state, so one rule may depend on several flags.
                val flagColumns = flag.rule.ruleScope.findMatchingColumns(entity.applicableColumns(SF))
                // With no matching flag column, the rule stays UNTOUCHED and the merge keeps the
                // existing GA value.
                if (flagColumns.isEmpty()) "'UNTOUCHED'"
                else sql.least(flagColumns.map {
                    "case SF.${it.columnName} when '1' then 'OVERRIDE' when '0' then 'UNOVERRIDE' else 'UNTOUCHED' end"
                })
            }
        }
        // DATA_ENTRY rows take 'OVERRIDE' for every rule, whatever the strategy or the flags.
        return "case SA.B_AUTHORINGTYPE when 'DATA_ENTRY' then 'OVERRIDE' else $overrideExpression end"
    }

    /**
     * The left outer join keeps SA rows that have no SF row; their SF columns are null, so
     * flag-based rules fall into 'UNTOUCHED'.
     */
    private fun selectFromSaSf(entity: EntitySqlGenContext, dataColumns: List<DataColumn>, sourceFlags: List<SrcFlag>): String {
        val selectColumns = dataColumns.map { "SA.${it.columnName}" } +
                sourceFlags.map { "${sourceFlagExpression(it, entity)} ${it.alias}" }
        // The result ends in the SA.B_DELETEOPERATION condition, which lets mergeSfIntoGf append
        // an extra condition to it.
        return """
                |select
                |  SA.${entity.pkAttributePhysicalName},
                ${selectColumns.joinToString(separator = "\n") { "|  $it," }}
                |  SA.B_AUTHORINGTYPE,
                |  SA.B_CLASSNAME,
                |  SA.B_CREATOR,
                |  SA.B_UPDATOR
                |from
                |  ${entity.tableName(SA)} SA
                |  left outer join ${entity.tableName(SF)} SF
                |    on (
                |      SF.B_LOADID = SA.B_LOADID
                |      and SF.${entity.pkAttributePhysicalName} = SA.${entity.pkAttributePhysicalName}
                |      and SF.B_CLASSNAME = SA.B_CLASSNAME
                |    )
                |where
                |  SA.B_LOADID = :V_LOADID
                |  and SA.B_CLASSNAME = '${entity.entityName}'
                |  and SA.B_DELETEOPERATION is null
                """.trimMargin()
    }

    private fun mergeSaIntoGa(entity: EntitySqlGenContext): List<IntegrationJobTask> {
        // Pairs each GA data column with the alias of the rule state column that governs it.
        val (sourceFlags, dataColumns) = computeSourceFlagsAndDataColumn(entity, GA)
        val pk = entity.pkAttributePhysicalName
        // When a row matches on the primary key, the update applies only when the GA row's batch
        // is not later than this one, so rows already written by a later batch stay as they are;
        // per column, UNOVERRIDE clears the value, OVERRIDE takes the SA value and UNTOUCHED keeps
        // the current one.
        return Merge(
            targetTable = entity.tableName(GA),
            source = selectFromSaSf(entity, dataColumns, sourceFlags),
            onCondition = listOf(pk to pk),
            whenMatched = Merge.Update(
                listOf(
                    "B_AUTHORINGTYPE" to "S.B_AUTHORINGTYPE",
                    "B_BATCHID" to ":V_BATCHID",
                    "B_UPDDATE" to ":V_BATCHSUBMITDATE",
                    "B_UPDATOR" to "coalesce(S.B_UPDATOR, :V_USERNAME)",
                    "B_PENDINGACTIONS" to "'NONE'",
                ) + dataColumns.map {
                    // UNOVERRIDE clears the value, OVERRIDE takes the SA value, UNTOUCHED keeps it.
                    it.columnName to
                            "case S.${it.srcFlagAlias} when 'UNOVERRIDE' then null when 'OVERRIDE' then S.${it.columnName} else T.${it.columnName} end"
                },
                condition = "T.B_BATCHID <= :V_BATCHID"
            ),
            whenNotMatched = Merge.Insert(
                listOf(
                    pk to "S.$pk",
                    "B_AUTHORINGTYPE" to "S.B_AUTHORINGTYPE",
                    "B_CLASSNAME" to "S.B_CLASSNAME",
                    "B_BATCHID" to ":V_BATCHID",
                    "B_CREDATE" to ":V_BATCHSUBMITDATE",
                    "B_CREATOR" to "coalesce(S.B_CREATOR, :V_USERNAME)",
                    "B_UPDDATE" to ":V_BATCHSUBMITDATE",
                    "B_UPDATOR" to "coalesce(S.B_UPDATOR, :V_USERNAME)",
                    "B_PENDINGACTIONS" to "'NONE'",
                ) + dataColumns.map {
                    // A new GA row has no prior value to keep, so anything but OVERRIDE inserts
                    // null.
                    it.columnName to "case S.${it.srcFlagAlias} when 'OVERRIDE' then S.${it.columnName} else null end"
                }
            )
        ).buildDbUpdateTasks(sql.dbType, "Merge source authoring values into GA", commit = true)
    }

    private fun mergeSfIntoGf(entity: EntitySqlGenContext): List<IntegrationJobTask> {
        // The rule states are the same ones used for GA, so GF flags agree with the GA values
        // merged just before.
        val (sourceFlags, _) = computeSourceFlagsAndDataColumn(entity, GA)
        val flagColumns = sourceFlags.flatMap { flag ->
            flag.rule.ruleScope.findMatchingColumns(entity.applicableColumns(GF)).map { it.columnName to flag.alias }
        }
        // With no GF column in any rule's scope, there is nothing to merge, and no task is
        // produced.
        if (flagColumns.isEmpty()) return emptyList()
        val pk = entity.pkAttributePhysicalName
        // A data entry's flags are set by the preparation of the overrides once it has a GI record.
        val source = selectFromSaSf(entity, listOf(), sourceFlags) + "\n  and SA.B_AUTHORINGTYPE = 'OVERRIDE'"
        // The source is selectFromSaSf with an extra condition that keeps only OVERRIDE rows;
        // example in batch 42: OVERRIDE writes 42, UNOVERRIDE writes null, UNTOUCHED keeps the old
        // batch in the GF column.
        return Merge(
            targetTable = entity.tableName(GF),
            source = source,
            onCondition = listOf(pk to pk),
            whenMatched = Merge.Update(
                listOf("B_BATCHID" to ":V_BATCHID") + flagColumns.map { (column, alias) ->
                    // The GF column records the batch that set the override.
                    column to "case S.$alias when 'UNOVERRIDE' then null when 'OVERRIDE' then :V_BATCHID else T.$column end"
                },
                condition = "T.B_BATCHID <= :V_BATCHID"
            ),
            whenNotMatched = Merge.Insert(
                listOf(
                    pk to "S.$pk",
                    "B_CLASSNAME" to "S.B_CLASSNAME",
                    "B_BATCHID" to ":V_BATCHID",
                ) + flagColumns.map { (column, alias) -> column to "case S.$alias when 'OVERRIDE' then :V_BATCHID else null end" }
            )
        ).buildDbUpdateTasks(sql.dbType, "Merge source override flags into GF", commit = true)
    }

    /**
     * The GD values of the golden records consolidated in the batch or authored in the load: the GA
     * value where the rule's override wins (its GF flag is set, or the rule is always authored), the
     * consolidated GI value otherwise. They take the batch, as the golden records it consolidated.
     */
    private fun publishGoldenData(entity: EntitySqlGenContext): List<IntegrationJobTask> {
        val pk = entity.pkAttributePhysicalName
        val gaColumns = entity.applicableColumnNames(GA).toSet()
        val gfColumns = entity.applicableColumnNames(GF).toSet()
        val giColumns = entity.applicableColumnNames(GI).toSet()
        // Only non-primary-key user attribute columns present in both GD and GI are republished;
        // other GD columns are left alone.
        val columns = entity.applicableColumns(GD)
            .filter { it.isNonPkUserAttributeColumn() && giColumns.contains(it.columnName) }
            .map { col ->
                val attribute = col.attribute
                val rule = entity.survivorshipRuleSet.findSurvivorshipRule(attribute).orElse(null)
                // The GF flag of a foreign attribute is looked up under its role physical name
                // rather than under the column name.
                val flagColumn = if (attribute is IForeignAttribute) attribute.toRolePhysicalName else col.columnName
                val value = when {
                    // With no rule, or no GA column to take an override from, the consolidated
                    // value always wins.
                    rule == null || !gaColumns.contains(col.columnName) -> "GI.${col.columnName}"
                    rule.overrideRule.strategy == OverrideRule.OverrideStrategy.NO_OVERRIDE -> "GI.${col.columnName}"
                    // An always-authored rule takes the GA value whenever a GA row exists for the
                    // record, even a null one.
                    rule.overrideRule.strategy == OverrideRule.OverrideStrategy.ALWAYS_AUTHORED_FROM_MDM ->
                        "case when GA.$pk is not null then GA.${col.columnName} else GI.${col.columnName} end"
                    // For flag-based rules, a GF batch number in the flag column means an override
                    // is in force; without a GF row or such a column, GI wins.
                    gfColumns.contains(flagColumn) ->
                        "case when GF.$flagColumn is not null then GA.${col.columnName} else GI.${col.columnName} end"
                    else -> "GI.${col.columnName}"
                }
                col.columnName to value
            }
        // With no eligible column, no task is produced at all.
        if (columns.isEmpty()) return emptyList()
        // Records are those GI consolidated in this batch plus those authored in this load;
        // B_HASOVERRIDE is true exactly when a GA row exists.
        val source = """
                |select
                |  GI.$pk,
                |  ${sql.conditionToBooleanExpression("GA.$pk is not null")} B_HASOVERRIDE,
                ${columns.joinToString(separator = ",\n") { (column, value) -> "|  $value $column" }}
                |from
                |  ${entity.tableName(GI)} GI
                |  left outer join ${entity.tableName(GA)} GA on (GA.$pk = GI.$pk and GA.B_CLASSNAME = GI.B_CLASSNAME)
                |  left outer join ${entity.tableName(GF)} GF on (GF.$pk = GI.$pk and GF.B_CLASSNAME = GI.B_CLASSNAME)
                |where
                |  GI.B_CLASSNAME = '${entity.entityName}'
                |  and (
                |    GI.B_BATCHID = :V_BATCHID
                |    or GI.$pk in (select SA.$pk from ${entity.tableName(SA)} SA where SA.B_LOADID = :V_LOADID and SA.B_CLASSNAME = '${entity.entityName}')
                |  )
                """.trimMargin()
        // Updates only GD rows that already exist for the key; the batch id and update date are
        // stamped on each of them.
        return UpdateFrom(
            targetTable = entity.tableName(GD),
            source = source,
            joinCondition = "T.$pk = S.$pk",
            updateColumns = columns.map { (column, _) -> column to "S.$column" } + listOf("B_HASOVERRIDE" to "S.B_HASOVERRIDE", "B_BATCHID" to ":V_BATCHID", "B_UPDDATE" to ":V_BATCHSUBMITDATE")
        ).buildDbUpdateTasks(sql.dbType, "Publish overridden golden values", commit = true)
    }

    /**
     * The data entries merged into GA in the batch that have no consolidated record (GI), published
     * in GD with their authored values. A data entry with masters was converted to an override.
     */
    private fun publishDataEntries(entity: EntitySqlGenContext): List<IntegrationJobTask> {
        val pk = entity.pkAttributePhysicalName
        val gdColumns = entity.applicableColumnNames(GD).toSet()
        // Only non-primary-key user attribute columns that GA and GD share are copied.
        val dataColumns = entity.applicableColumns(GA)
            .filter { it.isNonPkUserAttributeColumn() && gdColumns.contains(it.columnName) }
            .map { it.columnName }
        // The GI check uses only the key, not the class name, so any GI row with that key excludes
        // the data entry.
        val source = """
                |select
                |  GA.*
                |from
                |  ${entity.tableName(GA)} GA
                |where
                |  GA.B_CLASSNAME = '${entity.entityName}'
                |  and GA.B_BATCHID = :V_BATCHID
                |  and GA.B_AUTHORINGTYPE = 'DATA_ENTRY'
                |  and not exists (select 1 from ${entity.tableName(GI)} GI where GI.$pk = GA.$pk)
                """.trimMargin()
        // B_GOLDENTYPE is always 'DE_BASED', and the audit columns are copied from GA rather than
        // taken from the job parameters.
        val insertColumns = listOf(
            pk to "S.$pk",
            "B_CLASSNAME" to "S.B_CLASSNAME",
            "B_GOLDENTYPE" to "'DE_BASED'",
            "B_BATCHID" to "S.B_BATCHID",
            "B_CREDATE" to "S.B_CREDATE",
            "B_CREATOR" to "S.B_CREATOR",
            "B_UPDDATE" to "S.B_UPDDATE",
            "B_UPDATOR" to "S.B_UPDATOR",
        ) + dataColumns.map { it to "S.$it" }
        // When GD already has the key, the row keeps its key, class, creation date and creator,
        // and every other inserted column is overwritten.
        return UpsertFrom(
            targetTable = entity.tableName(GD),
            source = source,
            updateKey = listOf(pk),
            insertColumns = insertColumns,
            updateColumns = (insertColumns.map { it.first } - setOf(pk, "B_CLASSNAME", "B_CREDATE", "B_CREATOR")).toSet()
        ).buildDbUpdateTasks(sql.dbType, "Publish data entries", commit = true)
    }

    companion object {
        /**
         * Names the phase's task group in the job definition.
         */
        const val PHASE_NAME = "Publish"
    }
}
