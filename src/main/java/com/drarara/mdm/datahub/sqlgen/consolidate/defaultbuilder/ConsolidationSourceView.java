/*
 * Describes a source view as a map from external column aliases to internal SQL expressions, plus
 * fixed from and where clauses, and renders select statements over it. selectAll selects every
 * alias in the map's insertion order, while select renders only the aliases it is given. Each
 * column is rendered as 'expression AS alias', and the from and where clauses are indented by two
 * spaces.
 */
package com.drarara.mdm.datahub.sqlgen.consolidate.defaultbuilder;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.drarara.commons.util.lang.StringUtils;

import java.util.Map;

public final class ConsolidationSourceView  {

	private final ImmutableMap<String, String> internalSqlExpressionPerExternalAliases;
	private final String fromClause;
	private final String whereClause;

	public ConsolidationSourceView(final Map<String, String> internalSqlExpressionPerExternalAliases, final String fromClause, final String whereClause) {
		super();
		this.internalSqlExpressionPerExternalAliases = ImmutableMap
				.copyOf(internalSqlExpressionPerExternalAliases);
		this.fromClause = Preconditions.checkNotNull(fromClause);
		this.whereClause = Preconditions.checkNotNull(whereClause);
	}

	public String selectAll() {
		return select(this.internalSqlExpressionPerExternalAliases.keySet());
	}

	public String select(final Iterable<String> columns) {
		final StringBuilder builder = new StringBuilder();
		builder.append("select\n");
		final Iterable<String> aliasedColumns = Iterables.transform(columns,
				column -> internalSqlExpressionPerExternalAliases.get(column) + " AS " + column);
		builder.append("  " + Joiner.on(",\n  ").join(aliasedColumns) + "\n");
		builder.append("from\n");
		builder.append(StringUtils.indent(fromClause, "  ") + "\n");
		builder.append("where\n");
		builder.append(StringUtils.indent(whereClause, "  "));
		return builder.toString();
	}
	
	public boolean containsColumn(final String col) {
		return this.internalSqlExpressionPerExternalAliases.containsKey(col);
	}

}
