/*
 * Builds the job tasks that delete Golden records of multi-publisher deletion roots. It produces
 * one group holding one database update per such entity, or no task at all.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.delete.prepare

import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask
import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask.DbUpdate
import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask.Group
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.SqlHelper
import com.drarara.mdm.datahub.sqlgen.delete.DeletionModel
import com.drarara.mdm.datahub.sqlgen.delete.DeletionQueryBuilder

/** Delete legless Golden records of the multi-publisher deletion roots. */
fun deleteGoldenHavingAllMastersRootDeleted(
    deletionModel: DeletionModel,
    deletionQueryBuilder: DeletionQueryBuilder,
    sql: SqlHelper,
): List<IntegrationJobTask> {
    val deletedRootMultiPubEntities = deletionModel.deletionRoots.filter { it.isMultiPub }
    // With no multi-publisher root an empty list is returned, so no empty Group is produced.
    if (deletedRootMultiPubEntities.isEmpty()) return emptyList()

    val description = "Delete Golden Records having all their master deleted"
    // Updates follow the order of deletionRoots; e.g. roots A (multi-pub), B (not), C (multi-pub)
    // give two updates, for A then C.
    val groups = deletedRootMultiPubEntities.map { entity ->
        DbUpdate(
            "Delete ${entity.entityName} Golden Records",
            deletionQueryBuilder.deleteGoldenHavingAllMastersRootDeleted(entity.entityName, false),
        )
    }
    return listOf(Group(description, groups))
}
