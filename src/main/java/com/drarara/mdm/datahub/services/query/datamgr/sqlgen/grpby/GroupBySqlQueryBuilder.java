package com.drarara.mdm.datahub.services.query.datamgr.sqlgen.grpby;

import com.drarara.mdm.datahub.services.query.datamgr.Query;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.SQLQuery;

/**
 * Builds the SQL of queries that group rows: a grouped select wrapped around an inner select on
 * the query's view.
 */
public interface GroupBySqlQueryBuilder {

	/**
	 * True when the query has group by expressions or an aggregate in a select expression.
	 */
	boolean isGroupByQuery(Query query);

	/**
	 * Builds the wrapping grouped query around an inner select on the query's view.
	 */
	SQLQuery buildSqlQuery(Query query);
}
