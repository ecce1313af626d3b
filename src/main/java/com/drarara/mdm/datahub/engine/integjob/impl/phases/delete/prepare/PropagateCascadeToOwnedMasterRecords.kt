/*
 * Builds an optional group of database updates that cascade deletion to owned master records, one
 * update per multi-publisher deletion candidate. Each update is named from an entity context that
 * the factory creates for the candidate.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.delete.prepare

import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask.DbUpdate
import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask.Group
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.ModelSqlGenContextFactory
import com.drarara.mdm.datahub.sqlgen.delete.DeletionModel
import com.drarara.mdm.datahub.sqlgen.delete.DeletionQueryBuilder

/**
 * Delete owned Master records of the multi-publisher deletion candidates
 */
fun propagateCascadeDeleteToOwnedMasterRecordsTask(
    deletionModel: DeletionModel,
    deletionQueryBuilder: DeletionQueryBuilder,
    modelSqlGenContextFactory: ModelSqlGenContextFactory,
): Group? {
    val deletionCandidates = deletionModel.deletionCandidates.filter { it.isMultiPub }
    // Returns null rather than an empty Group when no candidate is multi-publisher, so the caller
    // must handle null.
    if (deletionCandidates.isEmpty()) return null

    val description = "Propagate delete to owned master records"

    val groups = deletionCandidates.map { candidate ->
        val entityContext = modelSqlGenContextFactory.createEntityContext(candidate.entityName)
        DbUpdate(
            "Propagate cascade to owned master records for ${entityContext.entityName}",
            deletionQueryBuilder.cascadeDeleteToOwnedMasterRecords(entityContext.entityName, false)
        )
    }

    return Group(description, groups)
}
