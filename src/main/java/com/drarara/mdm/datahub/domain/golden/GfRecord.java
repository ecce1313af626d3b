package com.drarara.mdm.datahub.domain.golden;

import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.datahub.dataaccess.RecordID;

import java.util.Map;

/**
 * Represents a Golden Table record with:
 * <ul>
 * <li> a pkAttribute RecordID (name + value)
 * <li> a map of attribute names to their override flags (batch ids).
 * </ul>
 */
public class GfRecord {
    /**
     * Both fields are required non-null. The flags map is stored as passed, not copied.
     */
    private final RecordID goldenRecordId;
    private final Map<String, BatchId> overrideFlags;

    /**
     * A null value in overrideFlags means the attribute has no override batch. The key is still
     * present.
     */
    public GfRecord(RecordID goldenRecordId, Map<String, BatchId> overrideFlags) {
        this.goldenRecordId = Preconditions.checkNotNull(goldenRecordId);
        this.overrideFlags = Preconditions.checkNotNull(overrideFlags);
    }

    public RecordID getGoldenRecordId() {
        return goldenRecordId;
    }

    public Map<String, BatchId> getOverrideFlags() {
        return overrideFlags;
    }
}
