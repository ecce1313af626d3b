/*
 * Generates database updates that copy corrected foreign reference values from the SD rows of the
 * current load into the MI and MD tables of a reference's source entity. The public entry point
 * gives the context's tasks helper one lambda per target table. Both private builders produce the
 * same update-from statement and differ only in target table type and task name. Rows are matched
 * on B_PUBID plus the entity's source id column, and bind parameters such as :V_LOADID and
 * :V_BATCHID are supplied by the executing job.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.delete.publish

import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.ReferenceSqlGenContext
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.SqlHelper
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.tasks
import com.drarara.mdm.runtime.model.physical.TableType

/**
 * Publication des corrections de références cassées dans les tables MI et MD.
 * Seules les lignes SD du chargement dont la colonne _FD est renseignée sont prises en compte.
 */
fun publishMasterReferenceFixes(
        ctx: ReferenceSqlGenContext,
        sql: SqlHelper
): List<IntegrationJobTask> {
    // The lambdas run with the context as receiver, so this is ctx; the MI builder is passed
    // before the MD builder.
    return ctx.tasks(
            { publishMasterReferenceFixesToMi(this, sql) },
            { publishMasterReferenceFixesToMd(this, sql) }
    )
}

/**
 * Builds the MI update; it shares every clause with the MD builder below except the target table
 * and the task name.
 */
private fun publishMasterReferenceFixesToMi(
        thisTasks: ReferenceSqlGenContext,
        sql: SqlHelper
): IntegrationJobTask {
    // Target rows are updated only when their B_BATCHID does not exceed the current batch. A
    // matched row receives the current batch id, the SD updator or else :V_USERNAME, the batch
    // submit date, and each foreign column copied from S.
    return IntegrationJobTask.DbUpdate(
            name = "Publish broken reference fixes into MI table for ${thisTasks.referenceName}",
            sql = sql.updateFrom(
                    targetTable = thisTasks.from.tableName(TableType.MI),
                    from =
                            """
                             |select
                             |  B_PUBID,
                             |  ${thisTasks.from.sourceIdColumnName},
                             ${thisTasks.foreignColumnNames().joinToString(",\n") { "|  $it" }},
                             |  B_UPDATOR
                             |from
                             |  ${thisTasks.from.tableName(TableType.SD)} SD
                             |where
                             |  SD.B_LOADID = :V_LOADID
                             |  and SD.${thisTasks.fdColumnName} is not null
                            """.trimMargin(),
                    joinCondition =
                            """
                                |T.B_PUBID = S.B_PUBID
                                |and T.${thisTasks.from.sourceIdColumnName} = S.${thisTasks.from.sourceIdColumnName}
                            """.trimMargin(),
                    updateWhereCondition = "T.B_BATCHID <= :V_BATCHID",
                    updateColumns = listOf(
                            "B_BATCHID" to ":V_BATCHID",
                            "B_UPDATOR" to "coalesce(S.B_UPDATOR, :V_USERNAME)",
                            "B_UPDDATE" to ":V_BATCHSUBMITDATE"
                    ) + thisTasks.foreignColumnNames().map { "$it" to "S.$it" }
            ),
            mandatory = true
    )
}

/**
 * Same statement as the MI builder, aimed at the MD table.
 */
private fun publishMasterReferenceFixesToMd(
        thisTasks: ReferenceSqlGenContext,
        sql: SqlHelper
): IntegrationJobTask {
    return IntegrationJobTask.DbUpdate(
            name = "Publish broken reference fixes into MD table for ${thisTasks.referenceName}",
            sql = sql.updateFrom(
                    targetTable = thisTasks.from.tableName(TableType.MD),
                    from =
                            """
                             |select
                             |  B_PUBID,
                             |  ${thisTasks.from.sourceIdColumnName},
                             ${thisTasks.foreignColumnNames().joinToString(",\n") { "|  $it" }},
                             |  B_UPDATOR
                             |from
                             |  ${thisTasks.from.tableName(TableType.SD)} SD
                             |where
                             |  SD.B_LOADID = :V_LOADID
                             |  and SD.${thisTasks.fdColumnName} is not null
                            """.trimMargin(),
                    joinCondition =
                            """
                                |T.B_PUBID = S.B_PUBID
                                |and T.${thisTasks.from.sourceIdColumnName} = S.${thisTasks.from.sourceIdColumnName}
                            """.trimMargin(),
                    updateWhereCondition = "T.B_BATCHID <= :V_BATCHID",
                    updateColumns = listOf(
                            "B_BATCHID" to ":V_BATCHID",
                            "B_UPDATOR" to "coalesce(S.B_UPDATOR, :V_USERNAME)",
                            "B_UPDDATE" to ":V_BATCHSUBMITDATE"
                    ) + thisTasks.foreignColumnNames().map { "$it" to "S.$it" }
            ),
            mandatory = true
    )
}
