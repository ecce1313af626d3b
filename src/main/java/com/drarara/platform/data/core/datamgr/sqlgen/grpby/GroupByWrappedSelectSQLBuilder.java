/*
 * Contract for building the inner select that a group-by query wraps, given the view name, the
 * expressions to select, navigation restrictions, a where condition and the bind values.
 */
package com.drarara.platform.data.core.datamgr.sqlgen.grpby;

import com.drarara.mdm.datahub.services.query.datamgr.BindValue;
import com.drarara.platform.data.core.datamgr.NavNodeRestriction;
import com.drarara.platform.data.core.datamgr.sqlgen.SQLQuery;

import java.util.Collection;
import java.util.List;

public interface GroupByWrappedSelectSQLBuilder {

    SQLQuery buildSelectQuery(String viewName, Collection<String> selectExpessions,
                              List<NavNodeRestriction> navNodeRestrictions, String condition,
                              List<BindValue> bindings);
}
