/*
 * Declares the query operations the API layer runs on data: fetching a collection of records or
 * one record by ID, counting records, and counting or collecting through a named query with typed
 * parameter values. Every operation takes a QueryContext, and the named query collection call also
 * takes an ExecutionMode.
 */
package com.drarara.mdm.api.domain.query;

import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.namedquery.NamedQuery;
import com.drarara.mdm.datahub.namedquery.NamedQueryRecordCollectionData;
import com.drarara.mdm.runtime.model.common.TypedData;

import java.util.Map;

public interface ApiDataQueryService {

    RecordCollectionData queryForCollection(QueryContext queryContext, QueryCollectionOptions options);

    /**
     * Declares DataRecordNotFoundException for a record ID that is not found.
     */
    RecordData queryForRecord(QueryContext queryContext, RecordID recordId, QueryRecordOptions options) throws DataRecordNotFoundException;

    long countRecords(QueryContext queryContext, CountOptions options);

    long countRecords(QueryContext queryContext, NamedQuery namedQuery,
                      CountOptions countOptions, Map<String, TypedData> namedQueryParameters);

    NamedQueryRecordCollectionData queryForCollection(QueryContext queryContext, NamedQuery namedQuery,
                                                      QueryCollectionOptions options, Map<String, TypedData> namedQueryParameters,
                                                      ExecutionMode executionMode);
}
