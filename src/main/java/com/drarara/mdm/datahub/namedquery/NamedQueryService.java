package com.drarara.mdm.datahub.namedquery;

import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.runtime.model.common.TypedData;

import java.util.List;
import java.util.Map;

/**
 * Runs a {@link NamedQuery}: returns the root records selected by the filter, sort, offset and
 * limit, each with the properties of its query entity, nested records included.
 */
public interface NamedQueryService {

    /**
     * @param queryContext    context of the root entity in the view of the query
     * @param namedQuery      the query
     * @param bindings        values of the query parameters, by binding name
     * @param filterCondition condition on the root records
     * @param sortCriteria    order of the root records
     * @param offset          number of root records skipped
     * @param limit           maximum number of root records returned
     * @return the root records
     */
    List<NamedQueryRecordData> queryRecords(QueryContext queryContext, NamedQuery namedQuery,
                                            Map<String, TypedData> bindings, FilterCondition filterCondition,
                                            SortCriteria sortCriteria, int offset, int limit);
}
