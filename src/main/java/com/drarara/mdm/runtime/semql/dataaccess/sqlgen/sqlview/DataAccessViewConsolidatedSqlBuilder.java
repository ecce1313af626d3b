/*
 * Builds a consolidated view as an aliased subquery whose SELECT comes from a
 * ConsolidationQueryBuilder fed with the view's consolidation descriptor. Each requested attribute
 * gets one internal column alias, kept in request order. Aliases must therefore be requested
 * before buildSqlViewDeclaration, since only attributes recorded by then are published in the
 * subquery.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.datahub.sqlgen.consolidate.ConsolidationQueryBuilder;
import com.drarara.mdm.datahub.sqlgen.consolidate.ConsolidationSelectDescriptor;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ConsolidatedViewSqlMapping;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DataAccessViewConsolidatedSqlBuilder implements DataAccessViewSqlBuilder {

	private final IView view;
	private final ConsolidationQueryBuilder consolidationQueryBuilder;
	private final ConsolidatedViewSqlMapping sqlMapping;
	private final SqlColumnAliasProvider columnAliasProvider;
	private final LinkedHashMap<String, String> attributesToPublish;
	private final String viewAlias;

	public DataAccessViewConsolidatedSqlBuilder(IView view, String viewAlias,
			SqlColumnAliasProvider columnAliasProvider, ConsolidationQueryBuilder consolidationQueryBuilder) {
		this.view = view;
		this.viewAlias=viewAlias;
		this.sqlMapping = (ConsolidatedViewSqlMapping) view.getSqlMapping();
		this.consolidationQueryBuilder = consolidationQueryBuilder;
		this.columnAliasProvider = columnAliasProvider;
		this.attributesToPublish = new LinkedHashMap<>();
	}

	@Override
	public String getAttributeAlias(String viewAttributeName,DBType dbType) {
		// Memoized per attribute name, so repeated requests reuse one alias; with view alias V and
		// a provider that returns C1, the result is V.C1.
		final String internalAlias = attributesToPublish.computeIfAbsent(viewAttributeName, attrname -> columnAliasProvider.createColumnAlias(attrname));
		return viewAlias + '.' + internalAlias;
	}

	@Override
	public String buildSqlViewDeclaration(SqlWhereClause optionalSqlWhereClause,
	        boolean pConsiderUsingPKIndexHints) {
		final StringBuilder builder = new StringBuilder();
		// Passes an immutable snapshot, so later alias requests do not change the query built
		// here; the where clause and the index hint flag are not used.
		final ConsolidationSelectDescriptor consolidatedQuery = consolidationQueryBuilder.createConsolidationQuery(sqlMapping.getViewConsolidationDescriptor(),ImmutableMap.copyOf(attributesToPublish));
		return builder.append('(').append(StringUtils.indent(consolidatedQuery.getSelectStatement(),"  ")).append(") ").append(viewAlias).toString();
	}

	@Override
	public String getAttributeAlias(String viewAttributeName,DBType dbType, Set<String> columnAliases) {
		return getAttributeAlias(viewAttributeName,dbType);
	}

	@Override
	public String getAttributeAlias(String viewAttributeName,DBType dbType, String entityName,
	        Map<String, String> columnAliases) {
		return getAttributeAlias(viewAttributeName,dbType);
	}

	@Override
	public String buildSqlViewDeclaration(SqlWhereClause optionalSqlWhereClause,
	        boolean pConsiderUsingPKIndexHints, Map<String, String> columnAliases) {
		return buildSqlViewDeclaration(optionalSqlWhereClause, pConsiderUsingPKIndexHints);
	}

}
