package com.drarara.mdm.api.rest.platform.appbuilder

import com.drarara.mdm.api.rest.platform.appbuilder.requests.PurgeDeploymentHistory
import com.drarara.mdm.integration.purge.IPurgeService
import com.drarara.platform.repository.domain.repository.DataLocation

/**
 * Manager used to perform operations on the deployment history.
 */
internal class DeploymentHistoryManager(private val purgeService: IPurgeService) {

    /**
     * Purges the deployment history for the specified data location regarding the provided request.
     *
     * @param dataLocation   the data location to purge.
     * @param payload the purge deployment history request.
     * @return the number of deleted rows.
     * @see IPurgeService.purgeDeploymentHistory
     */
    fun purge(dataLocation: DataLocation, payload: PurgeDeploymentHistory?) =
            purgeService.purgeDeploymentHistory(
                    dataLocation.dataLocationName,
                    payload?.minDeploymentDate,
                    payload?.maxDeploymentDate
            )
}
