/*
 * Builds count queries by running the original SQL as a subquery and selecting count(1) over it
 * under a dialect-specific alias. The new metadata describes that single count column. Beforehand,
 * optimizeForCountWrapping can reduce the SemQL query to a constant select without ordering, since
 * neither changes the row count.
 */
package com.drarara.mdm.datahub.services.query.datamgr.sqlgen;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.datahub.services.query.datamgr.Query;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.SqlColumnAliasProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.SqlColumnAliasProviderFactory;

import java.util.Collections;

public class DefaultCountQueryWrapper implements CountQueryWrapper{

    private static final String COUNT_EXPR = "count(1)";

	private final SqlColumnAliasProviderFactory sqlColumnAliasProviderFactory;
	private final String indent;

	public DefaultCountQueryWrapper(SqlColumnAliasProviderFactory sqlColumnAliasProviderFactory) {
		// Uses two spaces as the default indent for the nested subquery.
		this(sqlColumnAliasProviderFactory, "  ");
	}
	public DefaultCountQueryWrapper(SqlColumnAliasProviderFactory sqlColumnAliasProviderFactory, String indent) {
		this.sqlColumnAliasProviderFactory = Assert.assertArgumentNotNull(sqlColumnAliasProviderFactory);
        this.indent = indent;
    }

    public SQLQuery wrapWithCount(final SQLQuery pSqlQuery) {
        final SqlColumnAliasProvider sqlColumnAliasProvider = this.sqlColumnAliasProviderFactory.createAliasProvider(pSqlQuery.getMetaData().getDBType());
        final StringBuilder countWrapper = new StringBuilder();
        countWrapper.append("select ");

        // Build the corresponding metadata
        SQLQueryMetaData metadata = new SQLQueryMetaData(pSqlQuery.getMetaData().getDBType());
        String globalCountAlias = sqlColumnAliasProvider.createGlobalCountColumnAlias();
		metadata.addColumn(globalCountAlias, Collections.emptySet(),
                Collections.emptySet(), true, false, false);

        countWrapper.append(COUNT_EXPR);
        countWrapper.append(" AS ").append(globalCountAlias).append("\n");
        // Every line of the inner SQL is shifted by the indent; with the default, "select a\nfrom
        // t" becomes "\n  select a\n  from t\n".
        final String subQuery = "\n" + indent + pSqlQuery.getSelectStatement().replaceAll("\n", "\n" + indent) + "\n";
        countWrapper
            .append("from ")
            .append("(")
            .append(subQuery)
            .append(") COUNT_SUB_QUERY");
        // Bindings pass through unchanged because the inner SQL, and with it every placeholder, is
        // kept as is.
        return new SQLQuery(countWrapper.toString(), pSqlQuery.getBindings(), metadata);
    }

    @Override
    public Query optimizeForCountWrapping(Query query) {
        // When doing count query we ignore order by and select a constant
        final Query queryForCount = query.makeMutableCopy();
        // The changes are made on the result of makeMutableCopy, not on the query passed in.
        queryForCount.setSelectExpressions(Collections.singleton("1"));
        queryForCount.setOrderBy(Collections.emptyList());
        return queryForCount;
    }


}
