package com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen

import com.drarara.commons.sql.meta.DBType
import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask
import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask.DbUpdate
import com.drarara.mdm.datahub.sqlgen.dml.DmlDescriptor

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
    ): List<DbUpdate> {
    // Suffix only when there are several statements, e.g. three become "Load (1 of 3)" to "Load (3
    // of 3)"; a single statement keeps the plain name and an empty list yields no tasks.
    return buildStatements(dbType).let { statements ->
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
            )
        }
    }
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
