package com.drarara.mdm.datahub.datanotif

import com.drarara.commons.mda.workunit.IWorkUnit
import com.drarara.platform.repository.core.workunit.RepositoryRealm
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider

/**
 * Helper facade to get a [IWorkUnit].
 *
 * @property mdaProvider The MDA Provider to get MDA Objects from.
 * @property user The user to perform DblObjects lookup from.
 */
internal class WorkUnitFactory private constructor(
        private val mdaProvider: IRepositoryConfiguredMDAProvider,
        private val user: String) {

    /**
     * Each call creates a new work unit in the repository realm for the fixed user.
     */
    fun getWorkUnit(): IWorkUnit =
            mdaProvider.mdaDomainManager.getRealm(RepositoryRealm.REALM_ID)
                    .createWorkUnit(user)

    /**
     * Same as [getWorkUnit]: a new work unit on each read.
     */
    @get:JvmName("newWorkUnit")
    val workUnit: IWorkUnit get() = getWorkUnit()

    companion object {
        // Every work unit from this factory runs as the user named DataNotification.
        fun forDataNotifications(mdaProvider: IRepositoryConfiguredMDAProvider): WorkUnitFactory =
                WorkUnitFactory(mdaProvider, "DataNotification")
    }
}
