/*
 * Immutable holder that pairs the text of a SQL WHERE clause with the named values it binds; the
 * text is checked through Assert when the object is built, and the bindings are stored as the map
 * MapUtil.immutableCopy returns.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.lang.Assert;

import java.util.Collections;
import java.util.Map;

public class SqlWhereClause {
    private final String whereClause;
    private final Map<String, Object> bindingsMap;

    public SqlWhereClause(String whereClause) {
        // Delegates with an empty binding map, for clauses that take no parameters.
        this(whereClause, Collections.emptyMap());
    }

    public SqlWhereClause(String whereClause, Map<String, Object> bindingMap) {
        this.whereClause = Assert.assertArgumentHasText(whereClause, "whereClause");
        this.bindingsMap = MapUtil.immutableCopy(bindingMap);
    }

    public String getWhereClause() {
        return whereClause;
    }

    public Map<String, Object> getBindings() {
        return bindingsMap;
    }

    @Override
    public String toString() {
        return "whereClause=" + whereClause + ", bindingsMap=" + bindingsMap;
    }
}
