/*
 * Builds a two-step task group that records new history rows in the entity's GH table for the GD
 * rows stamped with the current batch id and this entity's class name. The first step closes the
 * open GH row of each matching primary key. The second step inserts a fresh, open GH row copied
 * from GD. The steps depend on running in the listed order. If the insert ran first, the close
 * step would also end the rows it had just added, since they are open and share the key.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.delete.publish.nullify

import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.EntitySqlGenContext
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.SqlHelper
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.tasks
import com.drarara.mdm.runtime.model.physical.TableType

// Separator placed before the margin marker so that trimMargin() keeps each column on its own indented line
private const val NEWLINE_PLUS_LEFTMARGIN = ",\n|    "

fun historizeNullifyGroup(ctx: EntitySqlGenContext, sql: SqlHelper): IntegrationJobTask.Group =
    IntegrationJobTask.Group("Historize Nullified refs for child ${ctx.entityName}", historizeNullifyTasks(ctx, sql))

/**
 * Task 0 is wrapped in a lambda because it also needs sql, while task 1 takes only the context and
 * is passed as a function reference.
 */
private fun historizeNullifyTasks(ctx: EntitySqlGenContext, sql: SqlHelper) =
    ctx.tasks(
        { historizeNullifyTask0(sql, this) },
        ::historizeNullifyTask1,
    )

private fun historizeNullifyTask0(sql: SqlHelper, ctx: EntitySqlGenContext): IntegrationJobTask {
    // Selects the key and batch id of the GD rows written in the batch bound to :V_BATCHID for
    // this entity only.
    val source = """
                |select
                |  GD.${ctx.pkAttributePhysicalName},
                |  GD.B_BATCHID
                |from
                |  ${ctx.tableName(TableType.GD)} GD
                |where
                |  GD.B_BATCHID = :V_BATCHID
                |  and GD.B_CLASSNAME = '${ctx.entityName}'
                """.trimMargin()

    // Only open GH rows are touched, so closed history stays as it is; e.g. an open row for key 42
    // in batch 9 gets B_TOBATCHID 9.
    return IntegrationJobTask.DbUpdate(
            name = "Close previous GH for nullified refs in ${ctx.entityName}",
            sql = sql.updateFrom(
                    targetTable = ctx.tableName(TableType.GH),
                    // The source query is aliased S
                    from = source,
                    joinCondition = "T.${ctx.pkAttributePhysicalName} = S.${ctx.pkAttributePhysicalName}",
                    updateWhereCondition = "T.B_TOBATCHID is null",
                    updateColumns = listOf("B_TOBATCHID" to ":V_BATCHID"),
            ),
            updateFromQuery = true,
    )
}

private fun historizeNullifyTask1(ctx: EntitySqlGenContext): IntegrationJobTask {
    // The two batch columns are listed explicitly in the insert, so they are dropped here to avoid
    // naming them twice; the same list feeds both column lists to keep them aligned.
    val nonBatchColumns = ctx.applicableColumnNames(TableType.GH).filter { it != "B_FROMBATCHID" && it != "B_TOBATCHID" }
    // GD's B_BATCHID becomes the new row's B_FROMBATCHID, and the null B_TOBATCHID leaves it open.
    return IntegrationJobTask.DbUpdate(
            name = "Insert new GH for nullified refs in ${ctx.entityName}",
            sql = """
                    |insert into ${ctx.tableName(TableType.GH)} (
                    |   B_FROMBATCHID,
                    |   B_TOBATCHID,
                    |   ${nonBatchColumns.joinToString(NEWLINE_PLUS_LEFTMARGIN)}
                    |)
                    |select
                    |   B_BATCHID,
                    |   null,
                    |   ${nonBatchColumns.joinToString(NEWLINE_PLUS_LEFTMARGIN)}
                    |from
                    |   ${ctx.tableName(TableType.GD)}
                    |where
                    |   B_BATCHID = :V_BATCHID
                    |   and B_CLASSNAME = '${ctx.entityName}'
                    """.trimMargin(),
            gatherStats = true,
    )
}
