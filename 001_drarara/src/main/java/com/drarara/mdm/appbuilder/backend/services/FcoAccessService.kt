package com.drarara.mdm.appbuilder.backend.services

import com.drarara.mdm.appbuilder.backend.core.FcoRecord
import com.drarara.mdm.appbuilder.backend.core.FcoRecordId
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.metamodel.Path
import com.drarara.platform.idm.core.xdmrole.AccessMode
import com.drarara.platform.idm.core.xdmrole.PrivilegeType

/**
 * Both the access-wrapped service and the internal transactional service implement this type, so
 * callers can hold either one behind it.
 */
interface FcoAccessService {

    fun loadFcoRecordCollection(modelId: ModelEditionId, collectionName: String): List<FcoRecord>

    /**
     * The result is nullable, so callers must handle a record that is not found.
     */
    fun loadFcoRecord(fcoRecordId: FcoRecordId): FcoRecord?

    fun renameObjectInFcoRecord(fcoRecordId: FcoRecordId, revision: Long, keyPath: Path, newKeyValue: String, performer: String)

    fun removeFcoRecord(fcoRecordId: FcoRecordId, revision: Long)

    fun saveFcoRecord(fcoRecordId: FcoRecordId, revision: Long, type: String, definition: String, performer: String): FcoRecord

    /**
     * The message names the privilege type and access mode that the call required.
     */
    class PermissionDeniedException(expectedPrivilegeType: PrivilegeType, expectedAccessMode: AccessMode):
        RuntimeException("Permission denied. Access requires privilege ${expectedPrivilegeType} with ${expectedAccessMode} access mode")
}
