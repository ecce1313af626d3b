package com.drarara.mdm.appbuilder.backend.services

import com.drarara.mdm.appbuilder.backend.core.FcoRecord
import com.drarara.mdm.appbuilder.backend.core.FcoRecordId
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.services.utils.RepositoryAccessService
import com.drarara.mdm.metamodel.Path
import com.drarara.platform.idm.service.access.AccessApplicationService

/**
 * Every call is passed to InternalFcoAccessService inside withReadAccess or withWriteAccess, so
 * callers of this class never reach the internal service without one of them.
 */
class FcoAccessApplicationService(
        accessApplicationService: AccessApplicationService,
        private val internalFcoAccessService: InternalFcoAccessService
): RepositoryAccessService(accessApplicationService), FcoAccessService {

    override fun loadFcoRecordCollection(modelId: ModelEditionId, collectionName: String): List<FcoRecord> {
        return withReadAccess {
            internalFcoAccessService.loadFcoRecordCollection(modelId, collectionName)
        }
    }

    override fun loadFcoRecord(fcoRecordId: FcoRecordId): FcoRecord? {
        return withReadAccess {
            internalFcoAccessService.loadFcoRecord(fcoRecordId)
        }
    }

    /**
     * Rename, remove and save change stored records, so they use withWriteAccess, while both loads
     * use withReadAccess. A new method that changes records belongs under withWriteAccess.
     */
    override fun renameObjectInFcoRecord(fcoRecordId: FcoRecordId, revision: Long, keyPath: Path, newKeyValue: String, performer: String) {
        withWriteAccess {
            internalFcoAccessService.renameObjectInFcoRecord(fcoRecordId, revision, keyPath, newKeyValue, performer)
        }
    }

    override fun removeFcoRecord(fcoRecordId: FcoRecordId, revision: Long) {
        withWriteAccess {
            internalFcoAccessService.removeFcoRecord(fcoRecordId, revision)
        }
    }

    override fun saveFcoRecord(fcoRecordId: FcoRecordId, revision: Long, type: String, definition: String, performer: String): FcoRecord {
        return withWriteAccess {
            internalFcoAccessService.saveFcoRecord(fcoRecordId, revision, type, definition, performer)
        }
    }
}
