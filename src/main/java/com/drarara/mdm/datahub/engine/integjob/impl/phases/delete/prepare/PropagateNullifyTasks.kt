/*
 * Turns each reference with Nullify delete propagation into a fixed sequence of database updates
 * and wraps them all in one group. Each reference gets two or four updates, depending on whether
 * its referencing entity is multi-publisher, and listOfNotNull keeps them in their written order.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.delete.prepare

import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask
import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask.DbUpdate
import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask.Group
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.taskWhen
import com.drarara.mdm.datahub.sqlgen.delete.DeletionModel
import com.drarara.mdm.datahub.sqlgen.delete.DeletionQueryBuilder

/**
 * Always returns a one-element list; when deleteNullifyReferences is empty, that group holds no
 * update.
 */
fun propagateNullifyTasks(
    deletionModel: DeletionModel,
    deletionQueryBuilder: DeletionQueryBuilder,
): List<IntegrationJobTask> {
    val description = "Propagate Delete through references with Nullify propagation"
    // flatMap concatenates the per-reference sequences, so all updates of one reference come
    // before the next; e.g. references R1 (multi-pub) and R2 (not) yield 4 + 2 = 6 updates.
    val groups = deletionModel.deleteNullifyReferences.flatMap { nullifiedReference ->
        listOfNotNull(
            DbUpdate(
                "Nullify ${nullifiedReference.fromEntity.entityName}: Checkout children",
                deletionQueryBuilder.checkoutChildrenOfDeletedFromHub(
                    nullifiedReference.toEntity.entityName,
                    nullifiedReference.fromRoleName,
                    false
                )
            ),
            taskWhen(nullifiedReference.fromEntity.isMultiPub) {
                // taskWhen's result passes through listOfNotNull, so when it gives null the step
                // is dropped; this step and the next are added only for multi-publisher
                // referencing entities.
                DbUpdate(
                    "Nullify ${nullifiedReference.fromEntity.entityName}: Create SF records for checkedout children",
                    deletionQueryBuilder.createMissingSfRecords(nullifiedReference.fromEntity.entityName)
                )
            },
            taskWhen(nullifiedReference.fromEntity.isMultiPub) {
                DbUpdate(
                    "Nullify ${nullifiedReference.fromEntity.entityName}: Mark reference overriden",
                    deletionQueryBuilder.markChildrenReferenceOverriden(
                        nullifiedReference.toEntity.entityName,
                        nullifiedReference.fromRoleName,
                        false
                    )
                )
            },
            DbUpdate(
                "Nullify ${nullifiedReference.fromEntity.entityName}: Mark nullified",
                deletionQueryBuilder.nullifyChildrenFoundInLoad(
                    nullifiedReference.toEntity.entityName,
                    nullifiedReference.fromRoleName,
                    false,
                )
            ),
        )
    }
    return listOf(Group(description, groups))
}
