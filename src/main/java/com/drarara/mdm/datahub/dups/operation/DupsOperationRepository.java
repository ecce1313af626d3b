/*
 * Persistence contract for duplicate operations, with each call scoped by data location name:
 * lookup by id, creation, update and removal.
 */
package com.drarara.mdm.datahub.dups.operation;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dups.DupsOperationId;

import javax.annotation.Nullable;

public interface DupsOperationRepository {

    /**
     * May return null when no operation with that id is found at the location.
     */
    @Nullable DupsOperation findDupsOperation(DataLocationName dataLocationName, DupsOperationId dupsOperationId);

    /**
     * The caller supplies no id or status, and the operation carries the id it is stored under.
     */
    DupsOperation createDupsOperation(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
            DupsOperation.OperationType operationType, String performer);

    void updateDupsOperation(DataLocationName dataLocationName, DupsOperation dupsOperation);

    void removeDupsOperation(DataLocationName dataLocationName, DupsOperation dupsOperation);

}
