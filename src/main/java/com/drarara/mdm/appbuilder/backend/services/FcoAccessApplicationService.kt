/*
 * Puts an access gate in front of InternalFcoAccessService: each FcoAccessService call is
 * forwarded with the same arguments from inside a block supplied by RepositoryAccessService, and
 * the inner result is returned as is. The two load operations use withReadAccess, while rename,
 * remove and save use withWriteAccess, so any new method must pick the matching wrapper.
 */
package com.drarara.mdm.appbuilder.backend.services

import com.drarara.mdm.appbuilder.backend.core.CollectionName
import com.drarara.mdm.appbuilder.backend.core.FcoRecord
import com.drarara.mdm.appbuilder.backend.core.FcoRecordId
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.core.KeyValue
import com.drarara.mdm.appbuilder.backend.core.ModelObjectType
import com.drarara.mdm.appbuilder.backend.core.Revision
import com.drarara.mdm.appbuilder.backend.core.Username
import com.drarara.mdm.appbuilder.backend.services.utils.RepositoryAccessService
import com.drarara.mdm.metamodel.Path
import com.drarara.platform.idm.service.access.AccessApplicationService

/**
 * The AccessApplicationService goes only to the RepositoryAccessService base constructor; the
 * internal service is this class's own field.
 */
class FcoAccessApplicationService(
        accessApplicationService: AccessApplicationService,
        private val internalFcoAccessService: InternalFcoAccessService
): RepositoryAccessService(accessApplicationService), FcoAccessService {

    override fun loadFcoRecordCollection(modelId: ModelEditionId, collectionName: CollectionName): List<FcoRecord> {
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
     * Rename changes stored data, so it sits in withWriteAccess rather than withReadAccess; every
     * argument is passed through unchanged.
     */
    override fun renameObjectInFcoRecord(fcoRecordId: FcoRecordId, revision: Revision, keyPath: Path, newKeyValue: KeyValue, performer: Username) {
        withWriteAccess {
            internalFcoAccessService.renameObjectInFcoRecord(fcoRecordId, revision, keyPath, newKeyValue, performer)
        }
    }

    override fun removeFcoRecord(fcoRecordId: FcoRecordId, revision: Revision) {
        withWriteAccess {
            internalFcoAccessService.removeFcoRecord(fcoRecordId, revision)
        }
    }

    /**
     * Returns the FcoRecord that the inner save produces, handed back through withWriteAccess.
     */
    override fun saveFcoRecord(fcoRecordId: FcoRecordId, revision: Revision, type: ModelObjectType, definition: String, performer: Username): FcoRecord {
        return withWriteAccess {
            internalFcoAccessService.saveFcoRecord(fcoRecordId, revision, type, definition, performer)
        }
    }
}
