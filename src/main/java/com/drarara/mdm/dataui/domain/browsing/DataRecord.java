/*
 * Public face of a browsed record: its row values plus the optional ids of the neighbouring
 * previous and next records. The two factory methods are the only way to create one.
 */
package com.drarara.mdm.dataui.domain.browsing;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.RecordID;

import javax.annotation.Nullable;

@AutoValue
public abstract class DataRecord {

    /**
     * Gives a record with no neighbours, passing null for both the previous and the next id.
     */
    public static DataRecord create(DataRow current) {
        return create(current, null, null);
    }

    public static DataRecord create(DataRow current, @Nullable RecordID prevId, @Nullable RecordID nextId) {
        return new AutoValue_DataRecord(current, prevId, nextId);
    }

    public abstract DataRow getRecordValues();

    @Nullable
    public abstract RecordID getPrevRecordId();

    @Nullable
    public abstract RecordID getNextRecordId();

}
