/*
 * Carries out each record operation against FcoRepository, with every call wrapped in
 * inTransaction from TransactionalService, which is built on the injected Spring
 * PlatformTransactionManager. Loads, remove and save are single repository calls. Rename first
 * fetches the record at the given revision and then hands it to InternalModelAccessService, with
 * both steps inside one inTransaction block.
 */
package com.drarara.mdm.appbuilder.backend.services

import com.drarara.mdm.appbuilder.backend.core.CollectionName
import com.drarara.mdm.appbuilder.backend.core.FcoRecord
import com.drarara.mdm.appbuilder.backend.core.FcoRecordId
import com.drarara.mdm.appbuilder.backend.core.FcoRepository
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.core.KeyValue
import com.drarara.mdm.appbuilder.backend.core.ModelObjectType
import com.drarara.mdm.appbuilder.backend.core.Revision
import com.drarara.mdm.appbuilder.backend.core.Username
import com.drarara.mdm.appbuilder.backend.services.utils.TransactionalService
import com.drarara.mdm.metamodel.Path
import org.springframework.transaction.PlatformTransactionManager

class InternalFcoAccessService(
    platformTransactionManager: PlatformTransactionManager,
    private val internalModelAccessService: InternalModelAccessService,
    private val fcoRepository: FcoRepository
) : TransactionalService(platformTransactionManager), FcoAccessService {

    override fun loadFcoRecordCollection(modelId: ModelEditionId, collectionName: CollectionName): List<FcoRecord> = inTransaction {
        fcoRepository.getFcoRecordCollection(modelId, collectionName)
    }

    override fun loadFcoRecord(fcoRecordId: FcoRecordId): FcoRecord? = inTransaction {
        fcoRepository.getFcoRecord(fcoRecordId)
    }

    override fun renameObjectInFcoRecord(fcoRecordId: FcoRecordId, revision: Revision, keyPath: Path, newKeyValue: KeyValue, performer: Username) {
        inTransaction {
            // Looks the record up by both id and revision, unlike the id-only lookup in
            // loadFcoRecord.
            val fcoRecord = fcoRepository.getFcoRecord(fcoRecordId, revision)
            // InternalModelAccessService makes the name change; this method only supplies the
            // fetched record together with the key path, the new key value and the performer.
            internalModelAccessService.renameObjectInFco(
                fcoRecord = fcoRecord,
                keyPath = keyPath,
                keyValue = newKeyValue,
                performer = performer
            )
        }
    }

    override fun removeFcoRecord(fcoRecordId: FcoRecordId, revision: Revision) {
        inTransaction {
            fcoRepository.removeFcoRecord(fcoRecordId, revision)
        }
    }

    /**
     * The return type is inferred from inTransaction and must stay compatible with the FcoRecord
     * that the interface declares.
     */
    override fun saveFcoRecord(fcoRecordId: FcoRecordId, revision: Revision, type: ModelObjectType, definition: String, performer: Username) = inTransaction {
        fcoRepository.saveFcoRecord(fcoRecordId, revision, type, definition, performer)
    }

}
