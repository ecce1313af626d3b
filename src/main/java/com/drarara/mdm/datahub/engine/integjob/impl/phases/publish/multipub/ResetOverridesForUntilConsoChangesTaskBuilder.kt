/*
 * Builds database update tasks that null out override values and override flags for attributes
 * whose survivorship rule uses the until-consolidated-value-change strategy. For each such rule, a
 * SQL case expression under its own alias decides from GI, GP and GF rows of the current batch
 * whether the consolidated value changed. The public entry point produces GA value updates keyed
 * by MI columns, then GF flag updates. Each update selects from GI joined to GF and left-joined to
 * GP, and sets a target column to null when its rule's alias is '1'. Above a configurable column
 * count, one update per rule replaces the single update.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.publish.multipub

import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.util.lang.SystemProperties
import com.drarara.mdm.core.domain.SurvivorshipRuleName
import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask
import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask.DbUpdate
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.EntitySqlGenContext
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.SqlHelper
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.buildDbUpdateTasks
import com.drarara.mdm.datahub.sqlgen.dml.UpdateFrom
import com.drarara.mdm.runtime.model.logical.survivorship.OverrideRule
import com.drarara.mdm.runtime.model.physical.TableType
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType
import com.drarara.mdm.runtime.model.physical.TableType.GA
import com.drarara.mdm.runtime.model.physical.TableType.GF
import com.drarara.mdm.runtime.model.physical.TableType.GI
import com.drarara.mdm.runtime.model.physical.TableType.GP
import com.drarara.mdm.runtime.model.physical.TableType.MI

/**
 * The implementation of resetting override values for the rules with [OverrideStrategy.UNTIL_CONSOLIDATED_VAL_CHANGE]
 * strategy.
 */
internal class ResetOverridesForUntilConsoChangesTaskBuilder(
    private val dbType: DBType,
    private val entity: EntitySqlGenContext
) {
    /**
     * Bound to the database type and used for the null-safe difference conditions and the
     * greatest() expression.
     */
    private val sql = SqlHelper(dbType)

    /**
     * Several columns governed by the same rule share one RuleConsoExpressions instance, so they
     * read the same alias in the update.
     */
    private data class RuleColumn(
        val columnName: String,
        val ruleExpression: RuleConsoExpressions
    ) {
        val consoChangedAlias: String get() = ruleExpression.consoChangedAlias
    }

    /**
     * Data class equality lets the set built from target columns hold each rule once, so each case
     * expression appears once in the select.
     */
    private data class RuleConsoExpressions(
        val name: SurvivorshipRuleName,
        val consoChangedAlias: String,

        /**
         * Evaluates to '1' when none of the rule scope columns was overridden in the current batch and either
         * the golden record is new or some rule scope values have changed.
         */
        val consoChangedExpression: String
    )

    /**
     * Computed on first lookup from columnsWithRules. The index n counts only the filtered rules,
     * so the first matching rule gets B_CR_0 and the second gets B_CR_1, whatever their position
     * in the full rule list.
     */
    private val rulesExpressionsByName by lazy {
        entity.survivorshipRuleSet.survivorshipRules
            .filter { it.overrideRule.strategy == OverrideRule.OverrideStrategy.UNTIL_CONSOLIDATED_VAL_CHANGE }
            .mapIndexed { n, r ->
                r.ruleScope
                    .let { ruleScope ->
                        val ruleScopeCols = ruleScope.findMatchingColumns(entity.applicableColumns(GI))

                        // Evaluates to true when any scope column's GI value differs from its GP
                        // value, with BLOB and CLOB columns flagged to the helper as LOB
                        // expressions.
                        val attributeValuesChanged = ruleScopeCols
                            .map { col ->
                                sql.nullSafeDifferCondition(
                                    expression1 = "GI.${col.columnName}",
                                    expression2 = "GP.${col.columnName}",
                                    lobExpressions = col.dataType == PhysicalDataType.BLOB || col.dataType == PhysicalDataType.CLOB
                                )
                            }
                            .joinToString(" or ")

                        val ruleScopeFlags = ruleScope.findMatchingColumns(entity.applicableColumns(GF))
                        // A null flag is coalesced to -1, so an attribute never overridden does
                        // not raise the greatest() result, which yields the latest batch in which
                        // any scope column was overridden.
                        val greatestBatchForColumns = sql.greatest(ruleScopeFlags.map { "coalesce(GF.${it.columnName}, -1)" })
                        // Example: flags 5 and null with batch 7 give greatest(5, -1) = 5 < 7,
                        // which is true. A flag equal to 7 makes this false, so an override made
                        // in this same batch is kept.
                        val notOverridenInBatch = "$greatestBatchForColumns < :V_BATCHID"

                        // A missing GP row means the golden record is new, which counts as a
                        // change just like differing values.
                        val consoChangedExpression = "case when $notOverridenInBatch and (" +
                                "GP.${entity.pkAttributePhysicalName} is null " +
                                "or $attributeValuesChanged" +
                                ") then '1' else '0' end"
                        val consoChangedAlias = "B_CR_$n"
                        RuleConsoExpressions(r.name, consoChangedAlias, consoChangedExpression)
                    }
            }
            .associateBy { it.name }
    }

    /**
     * Resets override values and flags for the attributes which have
     * `until_consolidated_change` survivorship rules.
     */
    fun resetOverrideValuesForUntilConsoChanges(): List<IntegrationJobTask> {
        // Without such rules no SQL is generated and no task is returned.
        if (!entity.survivorshipRuleSet.hasUntilConsolidationChangesRules()) {
            return emptyList()
        }
        // Value resets on GA come first and flag resets on GF second, because list concatenation
        // keeps that order. Both use the same per-rule expressions.
        return nullifyColumnsForChangedConsoValues(GA, MI, "Reset override values for UntilConsoChanges rules with changed values") +
            nullifyColumnsForChangedConsoValues(GF, GF, "Reset override flags for UntilConsoChanges rules with changed conso values")
    }

    private fun nullifyColumnsForChangedConsoValues(
        targetTableType: TableType,
        targetColumnsTableType: TableType,
        taskName: String
    ): List<DbUpdate> {
        val columnsWithRules = columnsWithRules(targetColumnsTableType)

        // Example: on SQL Server the default threshold is 80, so 90 columns produce one update per
        // rule, each task name suffixed with the rule name.
        return if (columnsWithRules.size <= resetOnChangedConsoValueUseOneQueryPerRuleThreshold) {
            nullifyColumnsForChangedConsoValues(targetTableType, columnsWithRules, taskName)
        } else {
            columnsWithRules
                .groupBy { it.ruleExpression.name }
                .flatMap { (rule, cols) ->
                    nullifyColumnsForChangedConsoValues(targetTableType, cols, "$taskName - Rule ${rule.nameString()}")
                }
        }
    }

    /**
     * Keeps only non-PK user attribute columns whose own rule has the until-change strategy, then
     * attaches that rule's expressions looked up by rule name.
     */
    private fun columnsWithRules(tableType: TableType) =
        entity.applicableColumns(tableType)
            .filter { it.isNonPkUserAttributeColumn() }
            .filter { entity.survivorshipRuleSet.findSurvivorshipRule(it.attribute).get().overrideRule.strategy == OverrideRule.OverrideStrategy.UNTIL_CONSOLIDATED_VAL_CHANGE }
            .map { col ->
                RuleColumn(col.columnName, rulesExpressionsByName.getValue(entity.survivorshipRuleSet.findSurvivorshipRule(col.attribute).get().name))
            }

    /**
     * Resetting override values and flags uses the same expressions
     */
    private fun nullifyColumnsForChangedConsoValues(
        targetTableType: TableType,
        targetColumns: List<RuleColumn>,
        taskName: String
    ): List<DbUpdate> {
        // Deduplicates rules so that columns sharing one rule add a single select expression.
        val ruleExpressions = targetColumns.map { it.ruleExpression }.toSet()
        // trimMargin strips everything up to each '|', and each interpolated expression line
        // carries its own '|' prefix. The inner join drops GI rows lacking a GF row, while the
        // left join keeps new records whose GP key is null.
        val updateSource = """
                |select
                |  GI.${entity.pkAttributePhysicalName},
                |  GI.B_CLASSNAME,
                            ${ruleExpressions.joinToString(",\n") {
                    "|    ${it.consoChangedExpression} ${it.consoChangedAlias}"
                }}
                |from
                |  ${entity.tableName(GI)} GI
                |  inner join ${entity.tableName(GF)} GF
                |    on (
                |      GF.B_CLASSNAME = GI.B_CLASSNAME
                |      and GF.${entity.pkAttributePhysicalName} = GI.${entity.pkAttributePhysicalName}
                |    )
                |  left join ${entity.tableName(GP)} GP
                |    on (
                |      GP.B_CLASSNAME = GI.B_CLASSNAME
                |      and GP.${entity.pkAttributePhysicalName} = GI.${entity.pkAttributePhysicalName}
                |    )
                |where
                |  GI.B_BATCHID = :V_BATCHID
                """.trimMargin()

        // A column keeps its current value unless its rule's alias is '1'. Source and target are
        // matched on the primary key only.
        val updateFrom = UpdateFrom(
            entity.tableName(targetTableType),
            updateSource,
            "S.${entity.pkAttributePhysicalName} = T.${entity.pkAttributePhysicalName}",
            updateColumns = targetColumns
                .map { col ->
                    col.columnName to "case S.${col.consoChangedAlias} when '1' then null else T.${col.columnName} end"
                },
            sourceAlias = "S",
            targetAlias = "T"
        )
        // Builds the update through a temporary table rather than from the source query directly.
        return updateFrom.buildDbUpdateTasks(dbType, taskName, useTemporaryTable = true)
    }

    // Number of target columns above which one query per rule is generated instead of a single query.
    // Every rule adds generated expressions (coalesce + case-when-end), so SQL Server gets a lower default.
    private val resetOnChangedConsoValueUseOneQueryPerRuleThreshold: Int =
        SystemProperties.intProp(
            "xdm.integjob.publish.resetOnChangedConsoValueUseOneQueryPerRuleThreshold",
            if (dbType == DBType.SQLSERVER) 80 else 200
        )
}
