/*
 * Produces a paginated copy of a query. The dialect wraps the select statement with named offset
 * and limit parameters, and their values are bound after the subquery's own bindings, while the
 * subquery's metadata is reused as is.
 */
package com.drarara.mdm.datahub.services.query.datamgr.sqlgen;

import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.mdm.datahub.services.query.datamgr.BindValue;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.model.common.LogicalDataType;

import java.util.ArrayList;
import java.util.List;

/**
 * Query pagination 
 *
 */
final class SQLQueryPaginationUtil {

	private SQLQueryPaginationUtil() {}
	
	static ISQLQuery buildPaginatedQuery(SQLDialect dialect, ISQLQuery subQuery, PageCriteria pageCriteria) {
		// Build the statement with pagination
		subQuery.getMetaData();
		String paginatedStatement = dialect.appendPagination(subQuery.getSelectStatement(), "V_OFFSET", "V_LIMIT");
		List<BindValue> allBindings = new ArrayList<>(subQuery.getBindings());
		// The start index is bound as a long and the page size as an integer, under the same names
		// passed to appendPagination above.
		allBindings.add(BindValue.create("V_OFFSET", Long.valueOf(pageCriteria.getStartIndex()), LogicalDataType.LONG_INTEGER));
		allBindings.add(BindValue.create("V_LIMIT", Integer.valueOf(pageCriteria.getPageSize()), LogicalDataType.INTEGER));

		return new SQLQuery(paginatedStatement, allBindings, subQuery.getMetaData());
	}
	
}
