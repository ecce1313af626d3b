/*
 * Wraps an already built query for paging. The dialect rewrites the statement around two named
 * bound placeholders, and the page criteria's start and end indexes become bind values appended
 * after the inner query's own bindings. Metadata passes through unchanged, so column positions
 * still match.
 */
package com.drarara.platform.data.core.datamgr.sqlgen;

import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.datahub.services.query.datamgr.BindValue;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Wraps SQL queries for pagination.
 * </p>
 */
public class SQLQueryPaginationUtil {
    
    public static final String ROWNUM_ALIAS = "C$ROWNUM";
    
    public static ISQLQuery buildPaginatedQuery(SQLDialect pSQLDialect, ISQLQuery subQuery, PageCriteria pPageCriteria) {
        ISQLQueryMetaData meta = subQuery.getMetaData();
        
        String paginatedStatement =  pSQLDialect.wrapForPagination(subQuery.getSelectStatement(), meta.getColumnAliases(), "V_PAGE_START", "V_PAGE_END");

        // Copies the inner bindings into a new list, so the page bounds are not added to the
        // subquery's own list.
        List<BindValue> allBindings = new ArrayList<BindValue>(subQuery.getBindings());
        // Page indexes are shifted by one for the paginated statement bounds
        allBindings.add(BindValue.create("V_PAGE_START", Long.valueOf(pPageCriteria.getStartIndex() + 1L)));
        // For example, start index 0 and end index 9 become bind values 1 and 10.
        allBindings.add(BindValue.create("V_PAGE_END", Long.valueOf(pPageCriteria.getEndIndex() + 1L)));
        
        return new SQLQuery(paginatedStatement, allBindings, subQuery.getMetaData());
    }

}
