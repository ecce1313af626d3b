/*
 * Declares two count steps: one rewrites a Query before SQL generation, one wraps generated SQL in
 * a count.
 */
package com.drarara.platform.data.core.datamgr.sqlgen;

import com.drarara.platform.data.core.datamgr.Query;

public interface CountQueryWrapper {

	Query optimizeForCountWrapping(Query query);

	SQLQuery wrapWithCount(SQLQuery internalSqlQuery);

}
