package com.drarara.mdm.datahub.services.query.datamgr.sqlgen;

import com.drarara.mdm.datahub.services.query.datamgr.Query;

/**
 * Contract for counting a query's rows: one method simplifies the SemQL query, the other wraps its
 * generated SQL in a count.
 */
public interface CountQueryWrapper {
    public SQLQuery wrapWithCount(SQLQuery sqlQuery);

    public Query optimizeForCountWrapping(Query query);
}
