/*
 * Builds update tasks that fill the golden-reference columns of a basic entity that points at
 * fuzzy-matched entities. Each reference is resolved from its publisher id and source id pair. For
 * each reference, one task fills the current load's authoring rows, and the next copies that value
 * into the golden table, so the second task reads what the first one wrote.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases

import com.drarara.commons.sql.meta.DBType
import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.EntitySqlGenContext
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.ReferenceSqlGenContext
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.SqlHelper
import com.drarara.mdm.runtime.model.physical.TableType

/**
 * Sets the reference column on the current load's rows to the primary key of the referenced MD
 * record whose B_PUBID and B_SOURCEID equal the row's fp and fs columns. Going by the conditions,
 * T is the referencing SA table and S is the referenced MD table. Rows whose column is already set
 * keep their value.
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

/**
 * For each reference of a basic entity to a fuzzy-matched entity: the golden references of the
 * load's source authoring records, then of the golden records that they published.
 */
fun populateGoldenReferencesFromFPFSTasks(entity: EntitySqlGenContext, dbType: DBType): List<IntegrationJobTask> {
    val sql = SqlHelper(dbType)
    // Yields two tasks per reference, in reference order. An entity with no references to
    // fuzzy-matched entities yields an empty list.
    return entity.referencesToFuzzy().flatMap {
        listOf(
                IntegrationJobTask.DbUpdate("Populate golden references for ${it.toRoleName}", populateGoldenReferencesFromFPFS(it, sql)),
                IntegrationJobTask.DbUpdate("Publish golden references for ${it.toRoleName}", sql.updateFrom(
                        entity.tableName(TableType.GD), entity.tableName(TableType.SA),
                        """
                        |S.${entity.pkAttributePhysicalName} = T.${entity.pkAttributePhysicalName}
                        |and S.B_LOADID = :V_LOADID
                        """.trimMargin(),
                        "T.${it.fColumnName} is null",
                        listOf(it.fColumnName to "S.${it.fColumnName}")))
        )
    }
}
