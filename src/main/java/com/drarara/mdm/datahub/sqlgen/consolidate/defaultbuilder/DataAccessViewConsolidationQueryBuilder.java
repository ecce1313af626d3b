/*
 * Builds one SQL select that merges the source rows of a statically mapped view into a single row
 * per value of a grouping column. build first wraps the view's column expressions, from clause and
 * where clause in a ConsolidationSourceView. It then fills ordered maps of subquery and final
 * expressions for each selected attribute, and assembles the query text from those maps. A
 * MOST_FREQ_VALS subquery and a CONSOLIDATED subquery are emitted as WITH entries, or inlined in
 * parentheses for SQL Server. LOB attributes are read by extra joins back to the source rows.
 */
package com.drarara.mdm.datahub.sqlgen.consolidate.defaultbuilder;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialectTemplates;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.sqlgen.consolidate.ConsolidationSelectDescriptor;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.ColumnNames;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.SqlMappingUtil;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewConsolidationDescriptor;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewConsolidationDescriptor.AttributeResolutionDescriptor.AttributeResolutionType;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewStaticSqlMapping;
import com.drarara.mdm.runtime.model.logical.survivorship.ConsolidationRule;
import com.drarara.mdm.runtime.model.logical.survivorship.ConsolidationRule.ConsolidationStrategy;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.mdm.runtime.semql.column.sqlgen.SemQLToSQLSimpleConverter;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

class DataAccessViewConsolidationQueryBuilder {

	private static final String S2 = "S2";
	private static final String FREQ = "FREQ";
	protected static final String C = "C";
	private static final String MOST_FREQ_VALS = "MOST_FREQ_VALS";
	private static final String CONSOLIDATED = "CONSOLIDATED";

	/**
	 * Must have a static SQL mapping; the constructor rejects any other view with
	 * IllegalArgumentException.
	 */
	private final IView consolidatedView;
	private final ViewStaticSqlMapping sqlMapping;
	private final ImmutableMap<String, String> selectAttributes;
	private final DBType dbType;
	private final ViewConsolidationDescriptor consolidationDescriptor;
	private final SemQLToSQLSimpleConverter orderBySemQlToSqlConverter;
	private final String groupingAttributeName;
	private final boolean excludeSingletons;

	/**
	 * Output column alias to expression for the inner select-distinct over S2. Keys are table
	 * column names or derived names such as LS_, LP_ and B_ counter columns, which the outer query
	 * reads through alias C.
	 */
	private final LinkedHashMap<String, String> consolidatedSubqueryExpressions = new LinkedHashMap<>();
	/**
	 * External alias to expression for the outer select. Insertion order follows selectAttributes,
	 * so the result columns keep the caller's order.
	 */
	private final LinkedHashMap<String, String> finalExpressions = new LinkedHashMap<>();
	/**
	 * Table columns consolidated with MOST_FREQUENT_VALUE; each gets one mode expression in the
	 * MOST_FREQ_VALS subquery.
	 */
	private final LinkedHashSet<String> mostFreqColumns = new LinkedHashSet<>();
	/**
	 * LOB join alias to table column. Aliases come from the map size at insertion, so the first
	 * LOB gets LL0 and the second LL1.
	 */
	private final LinkedHashMap<String, String> lobs = new LinkedHashMap<>();

	/**
	 * Set by intializeConsolidationSourceView during build and read by buildSelectQuery, so it is
	 * null until build runs.
	 */
	private ConsolidationSourceView consolidationSourceView;

	public DataAccessViewConsolidationQueryBuilder(DBType dbType, ViewConsolidationDescriptor consolidationDescriptor,
			IView consolidatedView, SemQLAttributeProviderRegistry semQLModel, IFunctionProvider functionProvider,
			ImmutableMap<String, String> selectAttributes, boolean excludeSingletons) {
		super();

		this.dbType = Preconditions.checkNotNull(dbType);
		this.consolidationDescriptor = Preconditions.checkNotNull(consolidationDescriptor);
		this.groupingAttributeName = Preconditions.checkNotNull(consolidationDescriptor.getGroupingAttributeName());
		this.selectAttributes = Preconditions.checkNotNull(selectAttributes);
		this.excludeSingletons = excludeSingletons;

		this.consolidatedView = Preconditions.checkNotNull(consolidatedView);
		Preconditions.checkArgument(SqlMappingUtil.isStaticSqlView(consolidatedView),
				"view %s is does not have a static sql mapping", consolidatedView);
		this.sqlMapping = (ViewStaticSqlMapping) consolidatedView.getSqlMapping();

		// The consolidator input attribute provider of the view's entity turns SemQL order-by
		// expressions from consolidation rules into SQL; each
		// AttributeConsolidationExpressionBuilder receives this converter.
		final SemQLAttributeExpressionProvider customOrderByAttrProvider = semQLModel
				.getSemQLAttrMapping(consolidatedView.getEntity()).getConsolidatorInputAttrProvider();
		this.orderBySemQlToSqlConverter = new SemQLToSQLSimpleConverter(customOrderByAttrProvider, functionProvider,
				dbType);
	}

	public ConsolidationSelectDescriptor build() {
		// Must run first: the source view it creates is read by buildSelectQuery.
		intializeConsolidationSourceView();

		prepareConsolidateAttributeExpressions();

		final String select = buildSelectQuery();
		// Aliases are returned unchanged because finalExpressions uses these same values as SQL
		// column aliases.
		final ImmutableMap<String, String> attributeNameToExternalSqlAlias = selectAttributes;
		return ConsolidationSelectDescriptor.create(select, attributeNameToExternalSqlAlias);
	}

	private void intializeConsolidationSourceView() {
		final Map<String, String> internalSqlExpressionPerExternalAliases = new LinkedHashMap<>();
		// Only mapped attributes backed by a table column are exposed. Keys become column aliases
		// and values the SQL expressions that feed them.
		final Set<String> sqlAttributes = sqlMapping.getAttributeMappings().keySet();
		for (final String sourceAttributeName : sqlAttributes) {
			if (sqlMapping.hasTableColumn(sourceAttributeName)) {
				internalSqlExpressionPerExternalAliases.put(sqlMapping.getTableColumn(sourceAttributeName),
						sqlMapping.getSqlExpression(sourceAttributeName));
			}
		}

		// A null where clause becomes the always-true "1 = 1", so the source select can always
		// carry a WHERE.
		consolidationSourceView = new ConsolidationSourceView(internalSqlExpressionPerExternalAliases,
				sqlMapping.getFromClause().toSql(),
				sqlMapping.getWhereClause() == null ? "1 = 1" : sqlMapping.getWhereClause());
	}

	private void prepareConsolidateAttributeExpressions() {

		// Prepare grouping attribute expressions
		this.consolidatedSubqueryExpressions.put(sourceGroupingColumnName(), S2 + "." + sourceGroupingColumnName());
		if (selectAttributes.containsKey(groupingAttributeName)) {
			this.finalExpressions.put(selectAttributes.get(groupingAttributeName), C + "." + sourceGroupingColumnName());
		}

		// Every selected attribute except the grouping attribute gets expressions here; the
		// grouping attribute is handled above.
		for (final String viewAttributeName : selectAttributes.keySet()) {
			if (!viewAttributeName.equals(groupingAttributeName)) {
				// Resolve all the other attributes.
				prepareExpressionsForAttribute(viewAttributeName);
			}
		}
	}

	private void prepareExpressionsForAttribute(final String viewAttributeName) {
		final ViewConsolidationDescriptor.AttributeResolutionDescriptor attributeResolution = consolidationDescriptor
				.getAttributeConsolidation(viewAttributeName);
		final String externalAlias = selectAttributes.get(viewAttributeName);

		// For UM source views, ConfirmationStatus is derived from counts over each group instead
		// of a consolidation rule.
		if (viewAttributeName.equals("ConfirmationStatus")
				&& consolidationDescriptor.getSourceViewType() == DataAccessViewType.UM) {
			// This assumes that the ConfirmationStatus column is either CONFIRMED,
			// NOT_CONFIRMED or null.

			// We first inject specific counters that will help compute the final status of
			// the MU.
			final String overPartionExpression = " over (partition by " + S2 + "." + sourceGroupingColumnName() + ")";
			consolidatedSubqueryExpressions.put("B_CONFIRMEDMASTERSCOUNT",
					"sum(case " + S2 + ".B_CONFIRMATIONSTATUS when 'CONFIRMED' then 1 else 0 end)"
							+ overPartionExpression);
			consolidatedSubqueryExpressions.put("B_NOTCONFIRMEDMASTERSCOUNT",
					"sum(case " + S2 + ".B_CONFIRMATIONSTATUS when 'NOT_CONFIRMED' then 1 else 0 end)"
							+ overPartionExpression);
			consolidatedSubqueryExpressions.put("B_MASTERSCOUNT", "count(1)" + overPartionExpression);
			// Example: a group of 3 masters with 3 confirmed gives CONFIRMED; 3 with 2 confirmed
			// and 1 null matches neither count and gives PARTIALLY_CONFIRMED.
			finalExpressions.put(externalAlias,
					// Compute the final status
					"" + "    case\n" //
							+ "          when C.B_MASTERSCOUNT = C.B_CONFIRMEDMASTERSCOUNT then 'CONFIRMED'\n"
							+ "          when C.B_MASTERSCOUNT = C.B_NOTCONFIRMEDMASTERSCOUNT then 'NOT_CONFIRMED'\n"
							+ "          else 'PARTIALLY_CONFIRMED'\n" + "        end\n" //
			);

		} else {

			// Resolution types other than the two handled here add no final expression, so that
			// alias is missing from the result.
			if (attributeResolution
					.getConsolidationType() == AttributeResolutionType.CONSOLIDATED_FROM_SOURCE_ATTRIBUTE) {
				final String sourceViewAttributeName = attributeResolution.getSourceAttributeName();
				final String columnName = sqlMapping.getTableColumn(sourceViewAttributeName);

				final AttributeConsolidationExpressionBuilder consolidatorDescriptor = attributeConsolidatedExpressionBuilder(
						viewAttributeName);
				// The value comes from the FREQ join built in buildSelectQuery; the inner select
				// only copies it through.
				if (consolidatorDescriptor.getRule().getStrategy() == ConsolidationStrategy.MOST_FREQUENT_VALUE) {
					mostFreqColumns.add(columnName);
					consolidatedSubqueryExpressions.put(columnName, FREQ + "." + columnName);
					finalExpressions.put(externalAlias, C + "." + columnName);
				} else if (isLob(consolidatedView.getAttribute(viewAttributeName))) {
					// Only the source id (LS_) and publisher id (LP_) of the chosen row pass
					// through the distinct subquery. The LOB column itself is read by the LL join
					// in buildSelectQuery, which matches on both keys.
					final String ls = "LS_" + columnName;
					consolidatedSubqueryExpressions.put(ls,
							consolidatorDescriptor.buildLobConsolidationExpression(sourceIdColumn(), columnName));
					final String lp = "LP_" + columnName;
					consolidatedSubqueryExpressions.put(lp,
							consolidatorDescriptor.buildLobConsolidationExpression("B_PUBID", columnName));

					final String lobAlias = "LL" + lobs.size();
					lobs.put(lobAlias, columnName);
					finalExpressions.put(externalAlias, lobAlias + "." + columnName);
				} else {
					final IViewAttribute<?> attribute = consolidatedView.getAttribute(viewAttributeName);
					// UUID and BOOLEAN flags are passed so the builder can emit type-specific
					// expressions for those logical types.
					consolidatedSubqueryExpressions.put(columnName,
							consolidatorDescriptor.buildStandardConsolidationExpression(columnName, isUuid(attribute),
									isBoolean(attribute)));
					finalExpressions.put(externalAlias, C + "." + columnName);
				}
			} else if (attributeResolution
					.getConsolidationType() == AttributeResolutionType.FROM_SQL_LITERAL) {
				// A SQL literal is emitted as-is in the outer select and needs no subquery column.
				finalExpressions.put(externalAlias, attributeResolution.getSqlLiteralExpression());
			}
		}
	}

	private String sourceIdColumn() {
		return ColumnNames.sourceIdColumnName(consolidatedView.getEntity());
	}

	private String sourceGroupingColumnName() {
		// Table column of the grouping source attribute; used as the partition, join and group-by
		// key throughout.
		return sqlMapping.getTableColumn(consolidationDescriptor.getGroupingSourceAttributeName());
	}

	/**
	 * Each builder works on alias S2 and gets the source id, B_PUBID and grouping columns as its
	 * ordering and partitioning inputs.
	 */
	private AttributeConsolidationExpressionBuilder attributeConsolidatedExpressionBuilder(
			final String viewAttributeName) {
		final ViewConsolidationDescriptor.AttributeResolutionDescriptor attributeConsolidation = consolidationDescriptor
				.getAttributeConsolidation(viewAttributeName);

		final ConsolidationRule rule = attributeConsolidation.getConsolidationRule();
		return new AttributeConsolidationExpressionBuilder(rule, S2, orderBySemQlToSqlConverter, sourceIdColumn(),
				"B_PUBID", sourceGroupingColumnName());
	}

	/**
	 * Returns false when the view attribute is not backed by an IColumnAttribute; isUuid and
	 * isBoolean follow the same rule.
	 */
	private boolean isLob(final IViewAttribute<?> attribute) {
		if (attribute.getAttribute() instanceof IColumnAttribute && ((IColumnAttribute) attribute.getAttribute())
				.getDataTypeInfo().getLogicalType().isLOB()) {
			return true;
		}
		return false;
	}

	private boolean isUuid(final IViewAttribute<?> attribute) {
		if (attribute.getAttribute() instanceof IColumnAttribute && ((IColumnAttribute) attribute.getAttribute())
				.getDataTypeInfo().getLogicalType() == LogicalDataType.UUID) {
			return true;
		}
		return false;
	}

	private boolean isBoolean(final IViewAttribute<?> attribute) {
		if (attribute.getAttribute() instanceof IColumnAttribute && ((IColumnAttribute) attribute.getAttribute())
				.getDataTypeInfo().getLogicalType() == LogicalDataType.BOOLEAN) {
			return true;
		}
		return false;
	}

	/**
	 * @return the sql select expression
	 */
	private String buildSelectQuery() {

		// Renders a map entry as "expression AS alias", with the expression taken from the value
		// and the alias from the key.
		final Function<Map.Entry<String, String>, String> toColumnWithAlias = entry //
				-> entry.getValue() + " AS " + entry.getKey();

		final WithClauseHelper withClauseHelper = new WithClauseHelper(useWithClause());

		// Prepare the most frequent values subquery
		if (!mostFreqColumns.isEmpty()) {
			final StringBuilder mostFreqValsSubSelect = new StringBuilder();

			// One mode expression per column, built by the SQLDialectTemplates statsMode template
			// over alias M and the grouping column, aliased by the column's own name.
			final Function<String, String> toStatsModWithAlias = column -> //
			SQLDialectTemplates.statsMode("M", column,
					consolidationSourceView.select(List.of(sourceGroupingColumnName(), column)),
					sourceGroupingColumnName()) //
					+ " " + column;
			mostFreqValsSubSelect.append("select\n");
			mostFreqValsSubSelect.append("  M." + sourceGroupingColumnName() + ",\n");
			mostFreqValsSubSelect.append("    " + Joiner.on(",\n    ").join(Iterables.transform(mostFreqColumns, toStatsModWithAlias)) + "\n");
			mostFreqValsSubSelect.append("  from (\n");
			// M selects the grouping column plus all most-frequent columns; grouping by the
			// grouping column yields one row per group for the FREQ join.
			mostFreqValsSubSelect.append(StringUtils.indent(consolidationSourceView.select(Iterables.concat(List.of(sourceGroupingColumnName()), mostFreqColumns)), "  ") + "\n");
			mostFreqValsSubSelect.append("  ) M\n");
			mostFreqValsSubSelect.append("group by M." + sourceGroupingColumnName() + "\n");

			// Registered before CONSOLIDATED so that it comes first in the WITH list, and so that
			// the inlined form is already embedded when the consolidated text is built.
			withClauseHelper.registerSubQuery(MOST_FREQ_VALS, mostFreqValsSubSelect.toString());
		}

		final StringBuilder consolidatedSubSelect = new StringBuilder();
		// Distinct removes repeats that arise when per-row window expressions give every row of a
		// group the same values.
		consolidatedSubSelect.append("select distinct\n");
		consolidatedSubSelect.append("  " + Joiner.on(",\n  ").join(Iterables.transform(
				consolidatedSubqueryExpressions.entrySet(), toColumnWithAlias)) + "\n");
		consolidatedSubSelect.append("from\n");
		consolidatedSubSelect.append("  (\n");
		consolidatedSubSelect.append(StringUtils.indent(consolidationSourceView.selectAll(), "    ") + "\n");
		consolidatedSubSelect.append("  ) " + S2 + "\n");
		// When set, an inner join keeps only groups with more than one source row, so groups of
		// one row are dropped from the result.
		if( excludeSingletons ) {
			consolidatedSubSelect.append("  /* Join on Duplicated masters only to avoid Windowing functions overhead on singletons */\n");
			consolidatedSubSelect.append("  inner join (\n");
			consolidatedSubSelect.append("    select\n");
			consolidatedSubSelect.append("      M." + sourceGroupingColumnName() + "\n");
			consolidatedSubSelect.append("    from (\n");
			consolidatedSubSelect.append(StringUtils.indent(consolidationSourceView.select(List.of(sourceGroupingColumnName())), "      ") + "\n");
			consolidatedSubSelect.append("      ) M\n");
			consolidatedSubSelect.append("    group by M." + sourceGroupingColumnName() + "\n");
			consolidatedSubSelect.append("    having count(*) > 1\n");
			consolidatedSubSelect.append("  ) DUPS\n");
			consolidatedSubSelect.append("  on (" + S2 + "." + sourceGroupingColumnName() + " = DUPS." + sourceGroupingColumnName() + ")\n");
		}
		if (!mostFreqColumns.isEmpty()) {
			// Must follow registration of MOST_FREQ_VALS; subQueryReferenceOrInlining throws
			// IllegalArgumentException for an unregistered alias.
			consolidatedSubSelect.append("  inner join " + withClauseHelper.subQueryReferenceOrInlining(MOST_FREQ_VALS)
					+ " FREQ on (" + FREQ + "." + sourceGroupingColumnName() + " = " + S2 + "."
					+ sourceGroupingColumnName() + ")\n");
		}

		withClauseHelper.registerSubQuery(CONSOLIDATED, consolidatedSubSelect.toString());

		final StringBuilder selectBuilder = new StringBuilder();
		// Must precede the select: with the WITH form, both subqueries are declared here and then
		// referenced by name.
		withClauseHelper.appendWithClauseIfUsed(selectBuilder);
		selectBuilder.append("select\n");
		selectBuilder.append("  " + Joiner.on(",\n  ")
				.join(Iterables.transform(finalExpressions.entrySet(), toColumnWithAlias)) + "\n");

		selectBuilder.append("from\n");
		selectBuilder.append("  " + withClauseHelper.subQueryReferenceOrInlining(CONSOLIDATED) + " " + C + "\n");
		// Each LOB joins a fresh source select on both publisher and source id, so exactly the row
		// chosen by the LS_/LP_ expressions supplies the value.
		for (final Map.Entry<String, String> lob : lobs.entrySet()) {
			final String lobAlias = lob.getKey();
			selectBuilder.append("  inner join (\n");
			// Note : LS holds the source id and LP the publisher id of the selected LOB
			selectBuilder.append(StringUtils
					.indent(consolidationSourceView.select(List.of("B_PUBID", sourceIdColumn(), lob.getValue())), "    ")
					+ "\n");
			selectBuilder.append("    ) " + lobAlias + "\n");
			selectBuilder.append("    on (" + C + ".LP_" + lob.getValue() + " = " + lobAlias + ".B_PUBID and " + C
					+ ".LS_" + lob.getValue() + " = " + lobAlias + "." + sourceIdColumn() + ")\n");
		}

		// The assembled text goes through the dialect's resolveTemplatedRequest before it is
		// returned.
		return dbType.getDialect().resolveTemplatedRequest(selectBuilder.toString());
	}

	/**
	 * Only SQL Server gets inlined subqueries; every other DBType uses a WITH clause.
	 */
	private boolean useWithClause() {
		if (dbType != DBType.SQLSERVER) {
			return true;
		}
		return false;
	}

	/**
	 * Keeps named subqueries in registration order. Depending on the flag, it renders them once as
	 * a WITH clause and refers to them by name, or pastes each in parentheses wherever it is
	 * referenced.
	 */
	static class WithClauseHelper {

		private final Map<String, String> withSubQueries = new LinkedHashMap<String, String>();
		private final boolean useWithClause;

		public WithClauseHelper(final boolean useWithBlock) {
			this.useWithClause = useWithBlock;
		}

		public void registerSubQuery(final String alias, final String query) {
			Preconditions.checkNotNull(alias);
			Preconditions.checkNotNull(query);

			// Registering an alias again replaces its query but keeps its original position in the
			// map.
			withSubQueries.put(alias, query);
		}

		private void appendWithClauseIfUsed(final StringBuilder builder) {
			if (useWithClause) {
				// Example with both subqueries registered: "with", then "  MOST_FREQ_VALS AS ("
				// with its indented body, a comma, then "  CONSOLIDATED AS (" with its body.
				// Nothing is appended when inlining.
				final String withBlock = "with\n" + withSubQueries.entrySet().stream().map(e -> {
					final String alias = e.getKey();
					final String subSelect = e.getValue();

					return "  " + alias + " AS (\n" + StringUtils.indent(subSelect, "    ") + "  )";
				}).collect(Collectors.joining(",\n")) + "\n";

				builder.append(withBlock);
			}
		}

		private String subQueryReferenceOrInlining(final String alias) {
			Preconditions.checkArgument(withSubQueries.containsKey(alias), "Alias is not registered %s", alias);

			// Inlining copies the whole registered text, so a subquery referenced twice would
			// appear twice.
			return useWithClause ? alias : "(" + withSubQueries.get(alias) + ")";
		}
	}
}
