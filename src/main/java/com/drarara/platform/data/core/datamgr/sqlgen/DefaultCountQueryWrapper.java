/*
 * Produces row-count queries in two steps. optimizeForCountWrapping works on the Query before SQL
 * is generated, reducing it to a constant select with no ordering. wrapWithCount works on the
 * generated SQL, nesting it as a subquery under an outer select count(1). The outer query reuses
 * the inner bindings as they are, since the wrapper text adds no placeholders. It gets new
 * metadata describing one count column, whose alias comes from an alias provider created for that
 * call.
 */
package com.drarara.platform.data.core.datamgr.sqlgen;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlColumnAliasProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlColumnAliasProviderFactory;
import com.drarara.platform.data.core.datamgr.Query;

import java.util.Collections;

public class DefaultCountQueryWrapper implements CountQueryWrapper {

	private static final String COUNT_EXPR = "count(1)";

	private final SqlColumnAliasProviderFactory sqlColumnAliasProviderFactory;

	private final String indent;

	public DefaultCountQueryWrapper(SqlColumnAliasProviderFactory sqlColumnAliasProviderFactory) {
		this(sqlColumnAliasProviderFactory, "  ");
	}

	public DefaultCountQueryWrapper(SqlColumnAliasProviderFactory sqlColumnAliasProviderFactory, String indent) {
		this.sqlColumnAliasProviderFactory = Assert.assertArgumentNotNull(sqlColumnAliasProviderFactory);
		this.indent = indent;
	}

	@Override
	public SQLQuery wrapWithCount(SQLQuery internalSqlQuery) {
		final SqlColumnAliasProvider aliasProvider = sqlColumnAliasProviderFactory.createAliasProvider();

		final StringBuilder countWrapper = new StringBuilder();
		countWrapper.append("select ");

		// The Wrapped query returns only one row with one count column.
		final SQLQueryMetaData countMetaData = new SQLQueryMetaData();
		final String globalCountAlias = aliasProvider.createGlobalCountColumnAlias();
		countMetaData.addColumn(//
				globalCountAlias, //
				Collections.emptySet(), //
				Collections.emptySet(), //
				true, //
				false, //
				false, //
				false);
		countWrapper.append(COUNT_EXPR);
		countWrapper.append(" ").append(globalCountAlias);
		countWrapper.append("\n");
		final ISQLQueryMetaData metaData = countMetaData;

		countWrapper.append("from (\n");
		countWrapper.append(indent);
		// Indents every line of the inner statement, not just the first: with the default two
		// spaces, each line break becomes a line break followed by two spaces, so the subquery
		// reads as nested inside from ( ... ).
		countWrapper.append(internalSqlQuery.getSelectStatement().replaceAll("\n",
				new StringBuilder("\n").append(indent).toString()));
		countWrapper.append("\n)");

		return new SQLQuery(countWrapper.toString(), internalSqlQuery.getBindings(), metaData);
	}

	@Override
	public Query optimizeForCountWrapping(Query query) {
		// The setters below act on the object returned by makeMutableCopy, and that object is what
		// gets returned.
		query = query.makeMutableCopy();
		// Only the number of rows matters to the outer count, so a constant column is enough.
		query.setSelectExpressions(Collections.singleton("1"));
		// Ordering cannot change a row count.
		query.setOrderBy(Collections.emptyList());
		return query;
	}
}
