/*
 * Unchecked exception for a queried view that has no record with the given ID. It keeps the query
 * context and the record ID so that handlers can read them back.
 */
package com.drarara.mdm.api.domain.query;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;

/**
 * No record with the requested ID in the queried view. Unchecked: the REST layer maps it to a 404.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DataRecordNotFoundException extends RuntimeException {

    private final QueryContext queryContext;
    private final RecordID recordId;

    public DataRecordNotFoundException(QueryContext queryContext, RecordID recordId) {
        // The message has the form "Record <id> not found in <dloc>/<entity> (<viewType>)". A null
        // queryContext throws NullPointerException here, before the fields are set.
        super("Record " + recordId + " not found in " + queryContext.getDloc() + "/" + queryContext.getEntity() + " (" + queryContext.getViewType() + ")");
        this.queryContext = queryContext;
        this.recordId = recordId;
    }

    public QueryContext getQueryContext() {
        return queryContext;
    }

    public RecordID getRecordId() {
        return recordId;
    }
}
