/*
 * Uses the standard OFFSET/FETCH pagination, but first adds an ORDER BY when the query has none.
 */
package com.drarara.mdm.dashboard.core.db.dialect;

import com.drarara.commons.sql.sqlserver.RootOrderByFinder;

public class SQLServerDialect extends Dialect {

   @Override
   public String wrapForPagination(final String baseQuery, final long offset, final int pageSize) {
      String newBaseQuery = baseQuery;
      // SQL Server rejects OFFSET/FETCH without ORDER BY, so such queries are ordered by the first
      // column.
      if(!RootOrderByFinder.hasOrderBy(baseQuery)) {
         newBaseQuery += "\norder by 1";
      }
      return super.wrapForPagination(newBaseQuery, offset, pageSize);
   }

}
