/*
 * Uses standard OFFSET/FETCH pagination, appending an ORDER BY on the first column when the query
 * lacks one.
 */
package com.drarara.mdm.dashboard.core.db.dialect;

import com.drarara.commons.sql.sqlserver.RootOrderByFinder;

public class SnowflakeDialect extends Dialect {
	@Override
	public String wrapForPagination(final String baseQuery, final long offset, final int pageSize) {
		String newBaseQuery = baseQuery;
		// The check is the same one the SQL Server dialect performs.
		if (!RootOrderByFinder.hasOrderBy(baseQuery)) {
			newBaseQuery += "\norder by 1";
		}
		return super.wrapForPagination(newBaseQuery, offset, pageSize);
	}
}
