package com.drarara.mdm.datahub.engine.integjob.impl.phases

import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.ReferenceSqlGenContext
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.SqlHelper
import com.drarara.mdm.runtime.model.physical.TableType

/**
 * Only T rows of the current load whose fColumnName is still null are set. References already
 * resolved are kept. Rows match on the publisher and source id columns.
 */
fun populateGoldenReferencesFromFPFS(ctx: ReferenceSqlGenContext, sql: SqlHelper): String {
    val fromTableName = ctx.from.tableName(TableType.SA)
    val toTableName = ctx.to.tableName(TableType.MD)
    return sql.updateFrom(fromTableName, toTableName,
            """
            |S.B_PUBID = T.${ctx.fpColumnName}
            |and S.B_SOURCEID = T.${ctx.fsColumnName}
            |and T.B_LOADID = :V_LOADID
            """.trimMargin(),
            """
            |T.${ctx.fColumnName} is null
            """.trimMargin(),
            listOf(
                    ctx.fColumnName to "S.${ctx.to.pkAttributePhysicalName}"
            )
    )
}
