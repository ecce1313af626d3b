/*
 * Lets subclasses run a block only when the access mode that AccessApplicationService reports for
 * the APP_DESIGN privilege permits it. Otherwise FcoAccessService.PermissionDeniedException is
 * thrown before the block runs.
 */
package com.drarara.mdm.appbuilder.backend.services.utils

import com.drarara.mdm.appbuilder.backend.services.FcoAccessService
import com.drarara.platform.idm.core.xdmrole.AccessMode
import com.drarara.platform.idm.core.xdmrole.PrivilegeType
import com.drarara.platform.idm.service.access.AccessApplicationService

abstract class RepositoryAccessService(private val accessApplicationService: AccessApplicationService) {
    protected fun <T>withReadAccess(stuff: () -> T): T {
        if(!accessApplicationService.getAccessMode(PrivilegeType.APP_DESIGN).allowsReadAccess()) {
            throw FcoAccessService.PermissionDeniedException(PrivilegeType.APP_DESIGN, AccessMode.READ)
        }
        return stuff()
    }

    protected fun <T>withWriteAccess(stuff: () -> T): T {
        if(!accessApplicationService.getAccessMode(PrivilegeType.APP_DESIGN).allowsWriteAccess()) {
            // The exception names READ_WRITE, the mode a write needs, just as the read check names
            // READ.
            throw FcoAccessService.PermissionDeniedException(PrivilegeType.APP_DESIGN, AccessMode.READ_WRITE)
        }
        return stuff()
    }
}
