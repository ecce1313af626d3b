/*
 * Cancels a direct duplicates-management task inside one transaction template that joins the data
 * location's transaction manager with the repository's. The command's location, application name
 * and id form the instance key. The instance is then loaded, checked against the current user and
 * the processor's discard rule, and discarded. A failed check throws before discard runs, so the
 * instance is left as it was.
 */
package com.drarara.mdm.dataui.services.directdups

import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementInstance
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementProcessor
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementRepository
import com.drarara.mdm.dataui.infra.tx.DataLocationAndRepositoryTransactionTemplate
import com.drarara.mdm.dataui.services.directdups.command.CancelDirectDupsMgmtCommand
import com.drarara.mdm.infra.security.SecurityContextHolder
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider

import org.springframework.security.access.AccessDeniedException
import org.springframework.transaction.PlatformTransactionManager

class DirectDupsManagerApplicationService(
        private val repositoryTransactionManager: PlatformTransactionManager,
        private val dataLocationTransactionManagerProvider: DataLocationTransactionManagerProvider,
        private val directDupsManagementRepository: DirectDupsManagementRepository,
        private val directDupsManagementProcessor: DirectDupsManagementProcessor
) {

    fun cancelDirectDupsMgmt(cancelDirectDupsMgmtCommand: CancelDirectDupsMgmtCommand) = doInTransaction(cancelDirectDupsMgmtCommand.dataLocationName) {

        val id = DirectDupsManagementInstance.Id.create(cancelDirectDupsMgmtCommand.dataLocationName,
                cancelDirectDupsMgmtCommand.applicationName,
                LoadId.valueOf(cancelDirectDupsMgmtCommand.directDupsMgmtId))

        val directDupsManagementInstance = directDupsManagementRepository.getDupsManagementInstance(id)
        // A missing instance fails here with NullPointerException, before any ownership or discard
        // check.
        directDupsManagementInstance!!

        // The check must come before discard, so that a refused user changes nothing.
        checkCancel(directDupsManagementInstance)

        directDupsManagementProcessor.discard(directDupsManagementInstance)
    }

    private fun checkCancel(directDupsManagementInstance: DirectDupsManagementInstance) {
        // Both conditions must hold: the caller must be the owner and the processor must allow the
        // discard. If either is false, AccessDeniedException is thrown.
        val canCancel = SecurityContextHolder.getUserName() == directDupsManagementInstance.ownerName && directDupsManagementProcessor.canDiscard(directDupsManagementInstance)
        if (!canCancel) {
            throw AccessDeniedException("user ${SecurityContextHolder.getUserName()} cannot cancel current task")
        }
    }

    /**
     * The transaction manager is looked up by location name on every call. A null result from
     * execute makes requireNotNull throw IllegalArgumentException.
     */
    private fun <R> doInTransaction(dataLocationName: DataLocationName, func: () -> R) =
            requireNotNull(DataLocationAndRepositoryTransactionTemplate(dataLocationTransactionManagerProvider.getTransactionManager(dataLocationName), repositoryTransactionManager)
                    .execute { _, _ -> func() })
}
