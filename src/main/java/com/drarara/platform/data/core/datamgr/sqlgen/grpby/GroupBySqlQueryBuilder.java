package com.drarara.platform.data.core.datamgr.sqlgen.grpby;

import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.core.datamgr.sqlgen.SQLQuery;

/** Contract for a builder of queries that wrap a group by around a select on a view.
 *
 */
public interface GroupBySqlQueryBuilder {

    /**
     * True when the query must be wrapped, either from group by expressions or from an aggregate
     * in a select expression.
     */
    boolean isGroupByQuery(Query query);

    /**
     * Builds the wrapping grouped query around an inner select on the query's view.
     */
    SQLQuery buildSqlQuery(Query query);
}
