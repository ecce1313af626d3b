package com.drarara.mdm.datahub.domain.golden.dao;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.domain.golden.GfRecord;

import javax.annotation.Nullable;

/**
 * Looks up one golden-table record by golden id. Callers must handle a null result for an id that
 * is not found.
 */
public interface GfRecordDao {
    /**
     * Get the override flags related to the goldenRecordId
     *
     * @param dloc     The golden record data location
     * @param entity   The golden record entity
     * @param goldenId The golden record id expression
     * @return null if the goldenrecordId is not found.
     */
    @Nullable
    GfRecord getGfRecord(DataLocationName dloc, EntityName entity, RecordID goldenId);
}
