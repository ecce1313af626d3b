/*
 * Data classes for one direct-dups management instance: its load, entity, operation ids, status
 * and start and completion dates, plus the operation currently running, if any.
 */
package com.drarara.mdm.dataui.services.directdups.data

import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.datahub.dups.DupsOperationId
import com.drarara.mdm.datahub.dups.operation.DupsOperation
import java.util.Date

/**
 * currentDupsOperationData and completedOn default to null, so callers may omit them, and status
 * is a plain String with no check on its values.
 */
data class DirectDupsManagementInstanceData(val loadId: Long,
                                            val entityName: EntityName,
                                            val operationIds: List<DupsOperationId>,
                                            val currentDupsOperationData: DupsOperationData? = null,
                                            val status: String,
                                            val startedOn: Date,
                                            val completedOn: Date? = null) {

    /**
     * Pairs an operation id with its OperationType and is referred to as
     * DirectDupsManagementInstanceData.DupsOperationData.
     */
    data class DupsOperationData(val currentDupsOperationId: DupsOperationId, val operationType: DupsOperation.OperationType)

}
