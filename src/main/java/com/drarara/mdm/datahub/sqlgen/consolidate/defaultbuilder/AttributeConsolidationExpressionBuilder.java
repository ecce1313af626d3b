package com.drarara.mdm.datahub.sqlgen.consolidate.defaultbuilder;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.drarara.commons.sql.meta.SQLDialectTemplates;
import com.drarara.commons.sql.oracle.OracleDialect;
import com.drarara.mdm.runtime.model.logical.survivorship.ConsolidationRule;
import com.drarara.mdm.runtime.semql.column.sqlgen.SemQLToSQLSimpleConverter;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Builds one windowed analytic SQL expression per consolidated attribute. Each expression is
 * partitioned by the grouping column and ordered according to the rule's strategy.
 */
public class AttributeConsolidationExpressionBuilder {
	private final ConsolidationRule rule;
	private final String sourceTableAlias;
	private final SemQLToSQLSimpleConverter orderBySemQlToSqlConverter;

	private final String sourceIdColumnAlias;

	private final String pubIdColumnAlias;

	private final String groupingColumnAlias;

	public AttributeConsolidationExpressionBuilder(final ConsolidationRule rule, final String sourceViewTableAlias,
			final SemQLToSQLSimpleConverter orderBySemQlToSqlConverter, final String sourceIdColumnAlias,
			final String pubIdColumnAlias, final String groupingColumnAlias) {
		super();
		this.rule = rule;
		this.sourceTableAlias = sourceViewTableAlias;
		this.orderBySemQlToSqlConverter = orderBySemQlToSqlConverter;
		this.sourceIdColumnAlias = sourceIdColumnAlias;
		this.pubIdColumnAlias = pubIdColumnAlias;
		this.groupingColumnAlias = groupingColumnAlias;
	}

	public ConsolidationRule getRule() {
		return rule;
	}

	/**
	 * The uuid and boolean flags only change the aggregate name used by largest and smallest. If
	 * both are set, the uuid name wins.
	 */
	public String buildStandardConsolidationExpression(final String columnName, final boolean uuidAttribute,
			final boolean booleanAttribute) {
		switch (rule.getStrategy()) {

		// first value of all candidates, sorted by ranking, then by record pk
		case CUSTOM_RANKING:
			// With skip nulls the frame is widened to the whole partition. Under the default
			// frame, which ends at the current row, an ignore-nulls first value could differ from
			// row to row within a group.
			return buildAnalyticConsoExpression("first_value", columnName, isSkipNulls(), isSkipNulls(),
					ImmutableList.of());

		// first value of all candidates sorted by pub rank, then by ranking, then by record pk
		// any unlisted pub gets a rank of 'length of the list'
		case PREFERRED_PUBLISHER:
			return buildAnalyticConsoExpression("first_value", columnName, isSkipNulls(), isSkipNulls(),
					publisherRankingOrderBySqlExpressions());

		// first value of all candidates sorted by value length, then by ranking, then by record pk
		case LONGEST_VALUE:
			// Length is taken on the string cast so any column type can be ranked by length. Null
			// values sort last and only win when every candidate is null.
			return buildAnalyticConsoExpression("first_value", columnName, false, false,
					ImmutableList.of(SQLDialectTemplates.orderByDescNullLast(SQLDialectTemplates.length(SQLDialectTemplates.castToString(sourceTableAlias + "." + columnName)))));
		case SHORTEST_VALUE:
			return buildAnalyticConsoExpression("first_value", columnName, false, false,
					ImmutableList.of(SQLDialectTemplates.orderByAscNullLast(SQLDialectTemplates.length(SQLDialectTemplates.castToString(sourceTableAlias + "." + columnName)))));

		// aggregate over the whole partition
		case LARGEST_VALUE:
			// A whole-partition frame makes every row of the group see the same max. The order by
			// keys are still rendered but do not change the result.
			return buildAnalyticConsoExpression(uuidAttribute ? "maxUUID" : booleanAttribute ? "maxBoolean" : "max",
					columnName, false, true, ImmutableList.of());
		// aggregate over the whole partition
		case SMALLEST_VALUE:
			return buildAnalyticConsoExpression(uuidAttribute ? "minUUID" : booleanAttribute ? "minBoolean" : "min",
					columnName, false, true, ImmutableList.of());
		case NULL_VALUE:
			return "null";

		default:
			// Strategies not listed here must be handled before calling. Reaching this point
			// raises AssertionError.
			throw new AssertionError("MostFrequent should be handled previously");
		}
	}

	/**
	 * all LOB are consolidated using lookup ref
	 * 
	 * @param lookupValueColumnName
	 *            = column name of the lookup ref
	 * @param orderByColumnName
	 *            column on which the winning record is selected
	 * @return consolidation expression
	 */
	public String buildLobConsolidationExpression(String lookupValueColumnName, String orderByColumnName) {

		// The returned column is the lookup reference, while the ranking uses orderByColumnName.
		// Skipping nulls becomes a leading sort key here instead of the ignore-nulls flag, and the
		// frame is never widened.
		switch (rule.getStrategy()) {

		// first value of all candidates, sorted by ranking, then by record pk
		case CUSTOM_RANKING:
			return buildAnalyticConsoExpression("first_value", lookupValueColumnName, false, false,
					skipNullOrderByExpression(isSkipNulls(), orderByColumnName));

		// first value of all candidates sorted by pub rank, then by ranking, then by record pk
		// any unlisted pub gets a rank of 'length of the list'
		case PREFERRED_PUBLISHER:
			// The null-skipping key comes before the publisher rank. This way a non-null value
			// from any publisher beats a null from a preferred one.
			return buildAnalyticConsoExpression("first_value", lookupValueColumnName, false, false,
					Iterables.concat(skipNullOrderByExpression(isSkipNulls(), orderByColumnName),
							publisherRankingOrderBySqlExpressions()));

		// first value of lookup ref sorted by value length, then by ranking, then by record pk
		case LONGEST_VALUE:
			return buildAnalyticConsoExpression("first_value", lookupValueColumnName, false, false,
					ImmutableList.of(SQLDialectTemplates.orderByDescNullLast(SQLDialectTemplates.length(SQLDialectTemplates.castToString(sourceTableAlias + "." + orderByColumnName)))));
		case SHORTEST_VALUE:
			return buildAnalyticConsoExpression("first_value", lookupValueColumnName, false, false,
					ImmutableList.of(SQLDialectTemplates.orderByAscNullLast(SQLDialectTemplates.length(SQLDialectTemplates.castToString(sourceTableAlias + "." + orderByColumnName)))));

		// first value of lookup ref sorted by value
		case LARGEST_VALUE:
			// Largest and smallest sort on the order by column instead of aggregating, because the
			// returned column is not the column being compared.
			return buildAnalyticConsoExpression("first_value", lookupValueColumnName, false, false,
					ImmutableList.of(SQLDialectTemplates.orderByDescNullLast(sourceTableAlias + "." + orderByColumnName)));

		// first value of lookup ref sorted by value
		case SMALLEST_VALUE:
			return buildAnalyticConsoExpression("first_value", lookupValueColumnName, false, false,
					ImmutableList.of(SQLDialectTemplates.orderByAscNullLast(sourceTableAlias + "." + orderByColumnName)));
		case NULL_VALUE:
			return "null";

		default:
			throw new AssertionError("MostFrequent should be handled previously");
		}
	}
	
	private Iterable<String> skipNullOrderByExpression(final boolean isSkipNull, final String columnName) {
		// Example: for column C this gives "case when C is not null then 0 else 1 end ASC", which
		// puts non-null rows first. The column name is used without the table alias.
		return isSkipNull ? ImmutableList.of( "case when " + columnName + " is not null then 0 else 1 end ASC" ) : ImmutableList.of();
	}

	private String buildAnalyticConsoExpression(final String analyticFunction, final String valueColumnName,
			final boolean skipNulls, final boolean unboundedRange, final Iterable<String> specificOrderBy) {
		// Key order is strategy-specific keys, then the rule ranking, then the publisher and
		// source id tie-break. That final pair keeps the order total within a partition.
		final Iterable<String> allOrderBy = Iterables.concat(specificOrderBy, getSqlOrderByExpressions(),
				recordPkOrderByExpressions());
		return SQLDialectTemplates.analyticFunctionWithWindow(analyticFunction, sourceTableAlias + "." + valueColumnName,
				sourceTableAlias + "." + groupingColumnAlias, Joiner.on(", ").join(allOrderBy),
				unboundedRange ? " RANGE BETWEEN UNBOUNDED PRECEDING and UNBOUNDED FOLLOWING" : "",
				Boolean.toString(skipNulls));
	}

	/**
	 * This ordering could sometimes appears as redundant, but this is needed to satisfy
	 * <b>total ordering, in order to avoid getting non-deterministic results when querying</b> 
	 * AnalyticFunction(row, over(... order by KEY,BUS1,BUS2))
	 * 
	 * in which case, RDBMS could give on the next execution another results because same row could be visited in different orders,
	 * for example, on next execution, could be something like row1, row3, row8, rowX, as semantically they are equal:
	 * AnalyticFunction(row1, over(order by KEY,BUS1,BUS2)) == AnalyticFunction(row3, over(order by KEY,BUS1,BUS2))
	 */
	private Iterable<String> recordPkOrderByExpressions() {
		return ImmutableList.of(
				sourceTableAlias + "." + pubIdColumnAlias + " ASC",
				sourceTableAlias + "." + sourceIdColumnAlias + " ASC");
	}

	private Iterable<String> publisherRankingOrderBySqlExpressions() {
		// An empty list adds no sort key at all, rather than a case expression with only an else
		// branch.
		if (rule.getPreferredPublihers().isEmpty()) {
			return ImmutableList.of();
		}
		// Example: publishers [A, B] give "case alias.pub when <A literal> then 0 when <B literal>
		// then 1 else 2 end ASC". Unlisted publishers therefore rank after every listed one.
		final int elseRank = rule.getPreferredPublihers().size();
		final String whens = IntStream.range(0, rule.getPreferredPublihers().size())
				.mapToObj(pubRank -> {
					final String pubCode = rule.getPreferredPublihers().get(pubRank);
					final String codeLiteral = OracleDialect.toIsoStringLiteral(pubCode);
					return "when " + codeLiteral + " then " + pubRank;
				}).collect(Collectors.joining(" "));
		final String caseExpression = "case " + sourceTableAlias + "." + pubIdColumnAlias + " " + whens + " else "
				+ elseRank + " end ASC";
		return ImmutableList.of(caseExpression);
	}

	private Iterable<String> getSqlOrderByExpressions() {
		return rewriteOrderExpression(rule.getRankingExpression());
	}

	/**
	 * Overridable. Returns at most one element, and none when the rule has no ranking expression,
	 * leaving only the tie-break keys.
	 */
	protected Iterable<String> rewriteOrderExpression(final String optionalSemQLOrderByExpression) {
		if (optionalSemQLOrderByExpression == null) {
			return ImmutableList.of();
		}
		return ImmutableList.of(
				orderBySemQlToSqlConverter.convertOrderByList(optionalSemQLOrderByExpression, sourceTableAlias));
	}

	private boolean isSkipNulls() {
		return rule.isSkipNulls();
	}

}
