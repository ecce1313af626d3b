package com.drarara.mdm.datahub.services.query.datamgr.sqlgen.grpby;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.datahub.services.query.datamgr.BindValue;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.SQLQuery;

import java.util.Collection;
import java.util.List;

/**
 * Builds the inner select whose columns a group-by query refers to.
 */
public interface GroupByWrappedSelectSQLBuilder {

	/**
	 * The metadata of the returned query maps each given expression text to its column alias.
	 */
	SQLQuery buildSelectQuery(DBType dbType, String viewName, Collection<String> selectExpessions,
			String whereCondition, List<BindValue> bindings);
}
