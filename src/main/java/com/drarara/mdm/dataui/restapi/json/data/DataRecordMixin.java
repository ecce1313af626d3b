/*
 * Jackson mixin that DataModule applies to DataRecord; only its annotations matter, since the
 * abstract class is never instantiated.
 */
package com.drarara.mdm.dataui.restapi.json.data;

import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.browsing.DataRecord;

/**
 * Mixin for a DataRecord bean.
 */
abstract class DataRecordMixin extends DataRecord {

    /**
     * Because of the unwrapping, the DataRow's properties are written straight into the record
     * object instead of being nested under recordValues.
     */
    @Override
    @JsonUnwrapped
    public abstract DataRow getRecordValues();

    @Override
    public abstract RecordID getNextRecordId();

    @Override
    public abstract RecordID getPrevRecordId();

}
