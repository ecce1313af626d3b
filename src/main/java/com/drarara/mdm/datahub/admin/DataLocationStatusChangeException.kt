/*
 * Signals a rejected data location status change, keeping both source and target status.
 */
package com.drarara.mdm.datahub.admin

import com.drarara.platform.repository.domain.repository.DataLocationStatus

class DataLocationStatusChangeException(
        val sourceStatus: DataLocationStatus,
        val targetStatus: DataLocationStatus
) : RuntimeException()
