/*
 * Holds a finished SELECT statement with its bind values and column metadata, all set once in the
 * constructor and only read afterwards. toString writes the statement, then the bindings joined by
 * ", ", then one line per metadata column produced by the private toString(int).
 */
package com.drarara.platform.data.core.datamgr.sqlgen;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.datahub.services.query.datamgr.BindValue;

import java.util.List;

/**
 * Internal representation of an SQL query.
 */
public class SQLQuery implements ISQLQuery {

	private final List<BindValue> bindings;

	private final String selectStatement;

	private final ISQLQueryMetaData metadata;

	public SQLQuery(String selectStatement, List<BindValue> bindings, ISQLQueryMetaData metadata) {
		super();
		// The statement and metadata are required. Every binding element must be non-null.
		this.selectStatement = Assert.assertArgumentNotNull(selectStatement);
		Assert.assertArgumentElementsNotNull(bindings, "bindings");
		// Stored as an immutable copy, so later changes to the caller's list do not affect this
		// query.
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
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append(selectStatement);
		builder.append(";\nBindings: {");
		builder.append(StringUtils.join(getBindings(), ", ")).append("}");
		builder.append("\nMetadata: {\n");
		// Each index from 0 to getColumnCount() - 1 is passed to toString(i), which calls
		// getColumnAliases().get(i). So the alias list must have at least that many entries, or
		// get throws.
		for (int i = 0; i < getMetaData().getColumnCount(); i++) {
			builder.append(toString(i)).append("\n");
		}
		builder.append("}");
		return builder.toString();
	}

	/**
	 * Flags are listed in a fixed order after the alias. A column "C1" where only isCount is true
	 * gives "C1: Count, SelectExpr: ..., BindingExpr:...".
	 */
	private String toString(final int i) {
		final StringBuilder builder = new StringBuilder();
		builder.append(getMetaData().getColumnAliases().get(i)).append(": ");
		if (getMetaData().isCount(i)) {
			builder.append("Count, ");
		}
		if (getMetaData().isClassName(i)) {
			builder.append("ClassName, ");
		}
		if (getMetaData().isDisplayName(i)) {
			builder.append("DisplayName, ");
		}
		builder.append("SelectExpr: ").append(getMetaData().getSelectExpressions(i).toString()).append(", ");
		builder.append("BindingExpr:").append(getMetaData().getBindingSQLExpressions(i).toString());
		return builder.toString();
	}

	@Override
	public ISQLQueryMetaData getMetaData() {
		return metadata;
	}

}
