/*
 * Lets subclasses run a block inside a Spring transaction after checking the caller's APP_DESIGN
 * access mode through AccessApplicationService. The check runs before any transaction opens, so a
 * denied caller gets PermissionDeniedException without a transaction being started.
 */
package com.drarara.mdm.appbuilder.backend.services

import com.drarara.platform.idm.core.xdmrole.AccessMode
import com.drarara.platform.idm.core.xdmrole.PrivilegeType
import com.drarara.platform.idm.service.access.AccessApplicationService
import org.springframework.transaction.PlatformTransactionManager
import org.springframework.transaction.support.TransactionTemplate

/**
 * Checks access and handles transactions
 */
abstract class AbstractRepositoryAccessService(
        private val platformTransactionManager: PlatformTransactionManager,
        private val accessApplicationService: AccessApplicationService
) {

    protected fun <T> withReadAccess(stuff: () -> T): T {
        accessApplicationService.getAccessMode(PrivilegeType.APP_DESIGN).let {
            if (!it.allowsReadAccess()) {
                throw FcoAccessService.PermissionDeniedException(PrivilegeType.APP_DESIGN, AccessMode.READ)
            }
        }
        // A fresh TransactionTemplate is built per call, and its result is cast to T, so a block
        // returning null yields null.
        return TransactionTemplate(this.platformTransactionManager).execute<T> { stuff() } as T
    }

    protected fun <T> withWriteAccess(stuff: () -> T): T {
        accessApplicationService.getAccessMode(PrivilegeType.APP_DESIGN).let {
            if (!it.allowsWriteAccess()) {
                throw FcoAccessService.PermissionDeniedException(PrivilegeType.APP_DESIGN, AccessMode.READ_WRITE)
            }
        }
        return TransactionTemplate(this.platformTransactionManager).execute<T> { stuff() } as T
    }
}
