package com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen

import com.drarara.commons.sql.meta.DBType
import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask
import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask.DbUpdate
import com.drarara.mdm.datahub.sqlgen.dml.DmlDescriptor
import com.drarara.mdm.datahub.sqlgen.dml.UpdateFrom

/**
 * Builds a list of [IntegrationJobTask.DbUpdate] from a [DmlDescriptor].
 *
 * If the [DmlDescriptor] produces multiple statements, they are named `[taskName] (i of n)`.
 */
fun DmlDescriptor.buildDbUpdateTasks(
    dbType: DBType,
    taskName: String,
    executeWhen: String? = null,
    insertCounter: Boolean = false,
    mergeCounter: Boolean = false,
    updateCounter: Boolean = false,
    errorCounter: Boolean = false,
    deleteCounter: Boolean = false,
    commit: Boolean = false,
    ignoreErrors: Boolean = false,
    gatherStats: Boolean = false,
    useTemporaryTable: Boolean = false,
    ): List<DbUpdate> {
    // Suffix only when there are several statements, e.g. three become "Load (1 of 3)" to "Load (3
    // of 3)"; a single statement keeps the plain name and an empty list yields no tasks.
    return (if (useTemporaryTable && this is UpdateFrom) throughTemporaryTable(dbType) else buildStatements(dbType)).let { statements ->
        statements.mapIndexed { index, stmt ->
            DbUpdate(
                name = taskName + statements.takeIf { it.size > 1 }?.let { " (${index + 1} of ${it.size})" }.orEmpty(),
                sql = stmt,
            ).configureOptionalProperties(
                executeWhen = executeWhen,
                insertCounter = insertCounter,
                mergeCounter = mergeCounter,
                updateCounter = updateCounter,
                errorCounter = errorCounter,
                deleteCounter = deleteCounter,
            ).copy(commit = commit, ignoreErrors = ignoreErrors, gatherStats = gatherStats, useTemporaryTable = useTemporaryTable)
        }
    }
}

/**
 * The update's source is copied into a temporary table first, the update reads that table, and the
 * table is dropped after it (the tasks of a job share one connection).
 */
private fun UpdateFrom.throughTemporaryTable(dbType: DBType): List<String> {
    val tempTable = "TMP_UPDATE_SOURCE"
    val create = when (dbType) {
        DBType.SQLSERVER -> "select * into #$tempTable from (\n$source\n) S"
        else -> "create temporary table $tempTable as\n$source"
    }
    val tableRef = if (dbType == DBType.SQLSERVER) "#$tempTable" else tempTable
    return listOf(create) + copy(source = "select * from $tableRef").buildStatements(dbType) + "drop table $tableRef"
}

/**
 * Configures optional properties on an [IntegrationJobTask.DbUpdate].
 */
private fun DbUpdate.configureOptionalProperties(
    executeWhen: String?,
    insertCounter: Boolean,
    mergeCounter: Boolean,
    updateCounter: Boolean,
    errorCounter: Boolean,
    deleteCounter: Boolean,
): DbUpdate {
    // Every optional property is overwritten, so the parameter defaults (null, false) replace
    // whatever the DbUpdate held before.
    return copy(
        executeWhen = executeWhen,
        insertCounter = insertCounter,
        mergeCounter = mergeCounter,
        updateCounter = updateCounter,
        errorCounter = errorCounter,
        deleteCounter = deleteCounter,
    )
}
