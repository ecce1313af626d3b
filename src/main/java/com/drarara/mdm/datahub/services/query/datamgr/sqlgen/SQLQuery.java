/*
 * Holds one generated SQL select with its bind values and column metadata, all set once in the
 * constructor and returned unchanged by the getters. toString puts the statement, the bindings and
 * the column aliases into one readable string.
 */
package com.drarara.mdm.datahub.services.query.datamgr.sqlgen;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.datahub.services.query.datamgr.BindValue;

import java.util.List;

/**
 * A generated SQL statement with its bind values and column metadata (the data hub's counterpart
 * of com.drarara.platform.data.core.datamgr.sqlgen.SQLQuery).
 */
public class SQLQuery implements ISQLQuery {

	private final List<BindValue> bindings;

	private final String selectStatement;

	private final ISQLQueryMetaData metadata;

	public SQLQuery(String selectStatement, List<BindValue> bindings, ISQLQueryMetaData metadata) {
		// A null statement or metadata is rejected here. The bindings list is checked for null
		// elements before it is stored through ListUtil.immutableCopy.
		this.selectStatement = Assert.assertArgumentNotNull(selectStatement);
		Assert.assertArgumentElementsNotNull(bindings, "bindings");
		this.bindings = ListUtil.immutableCopy(bindings);
		this.metadata = Assert.assertArgumentNotNull(metadata);
	}

	@Override
	public String getSelectStatement() {
		return selectStatement;
	}

	@Override
	public List<BindValue> getBindings() {
		return bindings;
	}

	@Override
	public ISQLQueryMetaData getMetaData() {
		return metadata;
	}

	@Override
	public String toString() {
		// For two bindings the result has the form: the statement, then ';', a newline, 'Bindings:
		// {a, b}', a newline and 'Columns: ' followed by the aliases.
		return selectStatement + ";\nBindings: {" + StringUtils.join(bindings, ", ") + "}\nColumns: "
				+ metadata.getColumnAliases();
	}
}
