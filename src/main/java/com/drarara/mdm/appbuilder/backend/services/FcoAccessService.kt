/*
 * Declares the record operations that both the access-checked service and the transactional
 * service implement, plus the exception type for failed privilege checks.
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
import com.drarara.mdm.metamodel.Path
import com.drarara.platform.idm.core.xdmrole.AccessMode
import com.drarara.platform.idm.core.xdmrole.PrivilegeType

interface FcoAccessService {

    /**
     * Loads the records of the named collection within one model edition.
     */
    fun loadFcoRecordCollection(modelId: ModelEditionId, collectionName: CollectionName): List<FcoRecord>

    /**
     * The result is nullable, so callers must handle a null return.
     */
    fun loadFcoRecord(fcoRecordId: FcoRecordId): FcoRecord?

    fun renameObjectInFcoRecord(fcoRecordId: FcoRecordId, fcoRecordRevision: Revision, keyPath: Path, newKeyValue: KeyValue, owner: Username)

    fun removeFcoRecord(fcoRecordId: FcoRecordId, revision: Revision)

    /**
     * The implementations name these parameters fcoRecordId, revision and performer; only the
     * types and their order have to match.
     */
    fun saveFcoRecord(updatedFcoRecordId: FcoRecordId, updatedFcoRecordRevision: Revision, type: ModelObjectType, definition: String, owner: Username): FcoRecord

    /**
     * Unchecked, so callers need not declare it; the privilege type and access mode are not kept
     * as properties and survive only in the message text.
     */
    class PermissionDeniedException(expectedPrivilegeType: PrivilegeType, expectedAccessMode: AccessMode):
        RuntimeException("Permission denied. Access requires privilege ${expectedPrivilegeType} with ${expectedAccessMode} access mode")
}
