package com.drarara.mdm.datahub.services.query.datamgr.sqlgen.grpby;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.datahub.services.query.datamgr.OrderByCriterion;
import com.drarara.mdm.datahub.services.query.datamgr.Query;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.ISQLQueryMetaData;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.SQLQuery;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.SQLQueryMetaData;
import com.drarara.mdm.datahub.sqlgen.DbTypeToSemQlDialectKt;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.SqlColumnAliasProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.SqlColumnAliasProviderFactory;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParsingMessage;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.ast.BindVariableExpr;
import com.drarara.platform.language.semql.parsing.ast.FunctionCall;
import com.drarara.platform.language.semql.parsing.ast.ICondition;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.ast.LanguageElement;
import com.drarara.platform.language.semql.parsing.ast.Position;
import com.drarara.platform.language.semql.parsing.functions.IFunction;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.language.semql.sqlgen.SemQLAttributeSQLBuilder;
import com.drarara.platform.language.semql.sqlgen.SemQLtoSQLSupport;
import com.drarara.platform.language.semql.sqlgen.impl.SQLRewriteContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

/**
 * Builds a group-by query as two nested selects. The inner query selects every pushed-down
 * subexpression, meaning attribute references, bind variables and aggregate-free expressions over
 * them. The outer query applies aggregates, GROUP BY, HAVING and ORDER BY to the inner columns
 * through the wrapped view alias.
 */
public class DefaultGroupByQueryBuilder implements GroupBySqlQueryBuilder {

	public static final String DEFAULT_VIEW_ALIAS = "GB";
	private final GroupByWrappedSelectSQLBuilder wrappedSelectQueryBuilder;
	private final SqlColumnAliasProviderFactory sqlColumnAliasProviderFactory;
	private final String wrappedViewAlias;
	private final IDataAccessParser dataAccessParser;
	private final DBType dbType;
	private final IFunctionProvider functionProvider;

	/**
	 * Pairs a parsed fragment with the subexpressions to push down. The insertion-ordered set
	 * keeps the inner select columns in a stable order.
	 */
	private static final class LanguageElementRewriteMetaData {

		private final LinkedHashSet<IExpression> pushedDownExpressions;
		private final ParsingResult<? extends LanguageElement> parsingResult;

		public LanguageElementRewriteMetaData(ParsingResult<? extends LanguageElement> fullExpression,
				LinkedHashSet<IExpression> pushedDownExpressions) {
			super();
			this.parsingResult = fullExpression;
			this.pushedDownExpressions = pushedDownExpressions;
		}

		public String getOriginalParsedText() {
			return parsingResult.getParsedText();
		}

		public Set<IExpression> getPushedDownExpressions() {
			return pushedDownExpressions;
		}

		public Collection<? extends String> getPushedDownExpressionsTexts() {
			final List<String> expressionsText = new ArrayList<>();
			for (IExpression iExpression : pushedDownExpressions) {
				// This substring is the exact text sent to the inner query. rewriteExpression
				// later looks up the column alias by the same substring of the same parsed text,
				// so the two must stay identical.
				expressionsText.add(iExpression.getPosition().substring(getOriginalParsedText()));
			}
			return expressionsText;
		}
	}

	public DefaultGroupByQueryBuilder(DBType dbType, SemQLParserFactory parserFactory,
			GroupByWrappedSelectSQLBuilder wrappedSelectQueryBuilder,
			SqlColumnAliasProviderFactory sqlColumnAliasProviderFactory, IDataAccessParser dataAccessParser,
			String wrappedViewAlias, IFunctionProvider functionProvider) {
		super();
		this.wrappedSelectQueryBuilder = Preconditions.checkNotNull(wrappedSelectQueryBuilder);
		this.sqlColumnAliasProviderFactory = sqlColumnAliasProviderFactory;
		this.wrappedViewAlias = Preconditions.checkNotNull(wrappedViewAlias);
		this.dataAccessParser = Preconditions.checkNotNull(dataAccessParser);
		this.dbType = Preconditions.checkNotNull(dbType);
		this.functionProvider = Preconditions.checkNotNull(functionProvider);
	}

	public DefaultGroupByQueryBuilder(DBType dbType, SemQLParserFactory parserFactory,
			GroupByWrappedSelectSQLBuilder wrappedSelectQueryBuilder,
			SqlColumnAliasProviderFactory sqlColumnAliasProviderFactory, IDataAccessParser dataAccessParser,
			IFunctionProvider functionProvider) {
		this(dbType, parserFactory, wrappedSelectQueryBuilder, sqlColumnAliasProviderFactory, dataAccessParser,
				DEFAULT_VIEW_ALIAS, functionProvider);
	}

	/**
	 * A query counts as grouped if it has GROUP BY expressions or if any select expression calls
	 * an aggregate function. A call whose function did not resolve maps to null and is ignored.
	 */
	@Override
	public boolean isGroupByQuery(Query groupByQuery) {
		if (!groupByQuery.getGroupByExpressions().isEmpty()) {
			return true;
		}

		final IDataAccessParser.ParseOptions parseOptions = parseOptions(groupByQuery);
		for (String selectExpression : groupByQuery.getSelectExpressions()) {
			final ParsingResult<IExpression> parsingResult = parseExpression(groupByQuery.getView(), selectExpression,
					parseOptions);
			final Iterator<Map.Entry<FunctionCall, IFunction>> iterator = parsingResult.getFunctions().entrySet()
					.iterator();
			while (iterator.hasNext()) {
				final Map.Entry<FunctionCall, IFunction> functionCallFunctionEntry = iterator.next();
				if (functionCallFunctionEntry.getValue() != null
						&& functionCallFunctionEntry.getValue().isAggregateFunction()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public SQLQuery buildSqlQuery(Query groupByQuery) {
		final IDataAccessParser.ParseOptions parseOptions = parseOptions(groupByQuery);
		// Prepare structures to be filled during the various steps to keep trace
		// of expressions to push down, and their rewrite metadata.

		// Set of expressions that have to be evaluated in the wrapped query.
		final LinkedHashSet<String> selectExpressionsForWrappedQuery = new LinkedHashSet<>();

		// Map from select expression to rewrite metadata.
		final Map<String, LanguageElementRewriteMetaData> selectExpressionMetaData = new HashMap<>();

		// First step, find expressions to push down, and prepare rewrite metadata
		// SELECT
		final LinkedHashSet<String> selectExprs = new LinkedHashSet<>(groupByQuery.getSelectExpressions());

		// GROUP BY expressions are selected as well; the set keeps each expression only once.
		selectExprs.addAll(groupByQuery.getGroupByExpressions());

		// Pushed-down texts go into an insertion-ordered set. A subexpression used several times,
		// in one clause or across clauses, becomes a single inner column.
		for (String selectExpr : selectExprs) {
			final ParsingResult<IExpression> parsed = parseExpression(groupByQuery.getView(), selectExpr, parseOptions);
			final LanguageElementRewriteMetaData rewriteMetadata = computeRewriteMetaData(parsed);
			selectExpressionMetaData.put(selectExpr, rewriteMetadata);
			selectExpressionsForWrappedQuery.addAll(rewriteMetadata.getPushedDownExpressionsTexts());
		}
		// ORDER BY
		final Map<OrderByCriterion, LanguageElementRewriteMetaData> orderByRewriteMetadadata = new HashMap<>();
		// Each criterion is a key in a HashMap, so equal criteria share one metadata entry.
		for (OrderByCriterion orderByCriterion : groupByQuery.getOrderBy()) {
			final ParsingResult<IExpression> parsed = parseExpression(groupByQuery.getView(),
					orderByCriterion.getSemQLExpression(), parseOptions);
			final LanguageElementRewriteMetaData rewriteMetadata = computeRewriteMetaData(parsed);
			orderByRewriteMetadadata.put(orderByCriterion, rewriteMetadata);
			selectExpressionsForWrappedQuery.addAll(rewriteMetadata.getPushedDownExpressionsTexts());
		}
		// GROUP BY
		final Map<String, LanguageElementRewriteMetaData> groupByRewriteMetaData = new HashMap<>();
		// GROUP BY expressions were already parsed in the select pass. They are parsed again here
		// so this map is keyed by the GROUP BY text alone.
		for (String groupByExpression : groupByQuery.getGroupByExpressions()) {
			final ParsingResult<IExpression> parsed = parseExpression(groupByQuery.getView(), groupByExpression,
					parseOptions);
			final LanguageElementRewriteMetaData rewriteMetadata = computeRewriteMetaData(parsed);
			groupByRewriteMetaData.put(groupByExpression, rewriteMetadata);
			selectExpressionsForWrappedQuery.addAll(rewriteMetadata.getPushedDownExpressionsTexts());
		}

		// HAVING
		LanguageElementRewriteMetaData havingMetadata = null;
		if (StringUtils.hasText(groupByQuery.getHavingCondition())) {
			final ParsingResult<ICondition> parsed = parseCondition(groupByQuery.getView(),
					groupByQuery.getHavingCondition(), parseOptions);
			havingMetadata = computeRewriteMetaData(parsed);
			selectExpressionsForWrappedQuery.addAll(havingMetadata.getPushedDownExpressionsTexts());
		}

		// Now that we have computed all the required expressions that needs to be pushed down, we can actually issue
		// the wrapped query to relational engine.
		// If no expression has been push down, simply push down 1, so that at least some row is fetched.
		if (selectExpressionsForWrappedQuery.isEmpty()) {
			selectExpressionsForWrappedQuery.add("1");
		}
		// WHERE and its bind values go only to the inner query, so rows are filtered before
		// grouping.
		final SQLQuery internalQuery = wrappedSelectQueryBuilder.buildSelectQuery(dbType, groupByQuery.getView().getViewName(),
				selectExpressionsForWrappedQuery, groupByQuery.getCondition(), groupByQuery.getBindValues());

		final ISQLQueryMetaData internalQueryMetadata = internalQuery.getMetaData();

		// Now finally rewrite the Query

		// 1st step is to rewrite SELECT clause of the query.
		final StringBuilder wrappingQueryBuilder = new StringBuilder();
		// Maps each outer column alias to the original SemQL select expression.
		final SQLQueryMetaData wrappingQueryMetadata = new SQLQueryMetaData(dbType);

		final SqlColumnAliasProvider aliasProvider = sqlColumnAliasProviderFactory.createAliasProvider(dbType);

		wrappingQueryBuilder.append("select ");
		
		// Iterables.transform is lazy, and the Joiner iterates it exactly once. That single pass
		// makes addColumn run once per expression, in select order. Iterating the view a second
		// time would register every column again.
		String selectExpressions = Joiner.on(", ").join(
				Iterables.transform(selectExprs, new Function<String, String>() {
					@Override
					public String apply(String selectExpression) {
						final LanguageElementRewriteMetaData rewriteMeta = selectExpressionMetaData.get(selectExpression);
						final String sqlExpr = rewriteExpression(rewriteMeta, internalQueryMetadata);
						final String columnAlias = aliasProvider.createColumnAlias(sqlExpr);
						wrappingQueryMetadata.addColumn(columnAlias, Collections.singleton(selectExpression));
						// For example, `AVG(attr)` makes the inner query select `attr`, and the
						// outer item becomes AVG(GB.<inner alias of attr>) AS <alias>.
						return sqlExpr + " AS " + columnAlias;
					}
				}));
		wrappingQueryBuilder.append(selectExpressions);

		// We can now build the query to target the internal query.
		wrappingQueryBuilder.append("\nfrom (\n");
		
		wrappingQueryBuilder.append(StringUtils.indent(internalQuery.getSelectStatement(), "  "));
		
		// The same wrappedViewAlias prefixes every column reference written by rewriteExpression,
		// so the subquery alias and those references always agree.
		wrappingQueryBuilder.append("\n) ").append(wrappedViewAlias);

		// Now GROUP BY
		if (!groupByQuery.getGroupByExpressions().isEmpty()) {
			wrappingQueryBuilder.append("\ngroup by ");
			String groupBy = Joiner.on(", ").join(Iterables.transform(groupByQuery.getGroupByExpressions(),
					new Function<String, String>() {

						@Override
						public String apply(String groupByExpression) {
							final LanguageElementRewriteMetaData rewriteMeta = groupByRewriteMetaData
									.get(groupByExpression);
							return rewriteExpression(rewriteMeta, internalQueryMetadata);
						}
					}));
			wrappingQueryBuilder.append(groupBy);
		}

		// HAVING
		if (StringUtils.hasText(groupByQuery.getHavingCondition())) {
			wrappingQueryBuilder.append("\nhaving ");
			// havingMetadata is non-null here because the same null check guarded its computation.
			wrappingQueryBuilder.append(rewriteExpression(havingMetadata, internalQueryMetadata));
		}

		// ORDER By
		if (!groupByQuery.getOrderBy().isEmpty()) {
			wrappingQueryBuilder.append("\norder by ");

			String orderBy = Joiner.on(", ").join(Iterables.transform(groupByQuery.getOrderBy(),
					new Function<OrderByCriterion, String>() {

						@Override
						public String apply(OrderByCriterion orderByCriteria) {
							final LanguageElementRewriteMetaData rewriteMeta = orderByRewriteMetadadata
									.get(orderByCriteria);
							return rewriteExpression(rewriteMeta, internalQueryMetadata) + (orderByCriteria
									.isAscending() ? " ASC" : " DESC");
						}
					}));
			wrappingQueryBuilder.append(orderBy);
		}
		// Only the inner query is given the caller's bind values. Bind variables are always pushed
		// down, so the outer text has no placeholders of its own.
		return new SQLQuery(wrappingQueryBuilder.toString(), internalQuery.getBindings(), wrappingQueryMetadata);
	}

	private LanguageElementRewriteMetaData computeRewriteMetaData(ParsingResult<? extends LanguageElement> parsed) {

		// Only SYNTAX messages are rejected. Fragments with other message types are still
		// rewritten.
		if (parsed.getMessageTypes().contains(SemQLParsingMessage.MessageType.SYNTAX)) {
			throw new IllegalArgumentException(
					"computing rewrite requires a syntactically valid semql fragment.\nErrors:\n "
							+ parsed.messagesDetail());
		}
		final LinkedHashSet<IExpression> expr = findExpressionsToPushDown(parsed);
		return new LanguageElementRewriteMetaData(parsed, expr);
	}

	protected String rewriteExpression(final LanguageElementRewriteMetaData rewriteMeta,
			final ISQLQueryMetaData queryMetadata) {
		// Renders a fragment as outer-query SQL. Each pushed-down subexpression is replaced by
		// <wrappedViewAlias>.<inner column alias>, and everything else is rendered normally.
		// Attributes are never rendered directly because each lies inside a pushed-down
		// expression, which is why a throwing attribute builder is passed.
		final SemQLtoSQLSupport rewriter = new SemQLtoSQLSupport(functionProvider, DbTypeToSemQlDialectKt.toSemQlDialect(dbType)) {
			@Override
			protected void buildSQLForExpression(boolean castLiteralToString, SQLRewriteContext<?> ctx, StringBuilder sb,
					IExpression expr) {
				// The set holds nodes from this same parse result, so the nodes visited here are
				// the ones that were collected.
				final boolean isPushedDownExpression = rewriteMeta.getPushedDownExpressions().contains(expr);
				if (isPushedDownExpression) {
					final Position position = expr.getPosition();
					final String originalExpression = position.substring(rewriteMeta.getOriginalParsedText());
					final String replacement = wrappedViewAlias + "."
							+ queryMetadata.getColumnAliasForSelectExpression(originalExpression);
					sb.append(replacement);
				} else {
					super.buildSQLForExpression(castLiteralToString, ctx, sb, expr);
				}
			}
		};
		return rewriter.buildSQL(rewriteMeta.parsingResult, rewriteMeta.parsingResult.getElementType(),
				SemQLAttributeSQLBuilder.THROWING_ATTR_BUILDER);
	}

	/**
	 * <p>
	 * Compute what expressions are pushed down on a wrapped query.
	 * </p>
	 * <ul>
	 * <li>Attribute references are always pushed down (i.e. select item of wrapped query).</li>
	 * <li>Function calls of aggregate functions are always dropped (only complete function call is rewritten).</li>
	 * <li>Else : recursively look on child expressions to find which one will be pushed down. The method descend until
	 * an
	 * expression only containing attribute reference and/or literals is found. Then expression is pushed down, and
	 * reference as is in the parent expression.</li>
	 * <li>Function calls are themselves a particular case : if it is an aggregate function, it is never pushed down
	 * (whole expression is kept as is in the parent expression)</li>
	 * <li>When pushing down, the entire select expression is rewritten. The subexpression is recognized by position.</li>
	 * </ul>
	 * <p>
	 * For instance : <tt>concat(literal,(AVG(`attr`) + BND`var`))</tt>
	 *
	 * <pre>
	 * 'literal' is left as is in original select
	 * 'attr' is pushed down
	 * @var is pushed down
	 * AVG(`attr`) is left as is
	 * concat('literal',... is left as is
	 * </pre>
	 *
	 * </p>
	 *
	 * @param parsingResult the parsed SemQL fragment
	 * @return the expressions to push down
	 */
	public LinkedHashSet<IExpression> findExpressionsToPushDown(ParsingResult<? extends LanguageElement> parsingResult) {
		// First step, compute cumulative information for each element (does it contain any attribute, any aggregation
		// function ...)
		// Top down recursion to only explore attributes enclosed in function calls that do not hide aggregate function
		final Map<LanguageElement, ElementInfo> elementsInfos = new HashMap<>();
		// First pass, bottom-up: records for every node whether its subtree holds an aggregate
		// call and whether it holds an attribute or bind variable.
		populateInfoMap((LanguageElement) parsingResult.getSemQLElement(), parsingResult.getFunctions(), elementsInfos);

		final LinkedHashSet<IExpression> expressions = new LinkedHashSet<>();
		// Second pass, top-down: keeps the largest subtrees that have attributes or bind variables
		// but no aggregate.
		populateExpressions((LanguageElement) parsingResult.getSemQLElement(), elementsInfos, expressions);
		return expressions;
	}

	private void populateExpressions(LanguageElement element, Map<LanguageElement, ElementInfo> elementsInfos,
			Set<IExpression> expressionsToPushDown) {

		final ElementInfo elementInfo = elementsInfos.get(element);
		// The walk descends through aggregate-containing nodes, through nodes without attributes
		// or bind variables (such as literals), and through non-expression nodes (such as
		// conditions). In HAVING `attr > 1`, for example, only `attr` is pushed down and the
		// comparison stays in the outer query.
		if (elementInfo.isContainsAggregateFunction() || !elementInfo.isContainsAttrOrBindVariable()
				|| !(element instanceof IExpression)) {
			// Recurse in child elements
			for (LanguageElement le : element.getChildElements()) {
				populateExpressions(le, elementsInfos, expressionsToPushDown);
			}
			return;
		} else {
			// push down expression if it contains an attribute reference or bind
			// variable and not enclosed in an aggregate function
			expressionsToPushDown.add((IExpression) element);
		}
	}

	private static class ElementInfo {
		private final boolean containsAggregateFunction;
		private final boolean containsAttrOrBindVariable;

		public ElementInfo(boolean containsAggregateFunction, boolean containsAttrOrBindVariable) {
			super();
			this.containsAggregateFunction = containsAggregateFunction;
			this.containsAttrOrBindVariable = containsAttrOrBindVariable;
		}

		public boolean isContainsAggregateFunction() {
			return containsAggregateFunction;
		}

		public boolean isContainsAttrOrBindVariable() {
			return containsAttrOrBindVariable;
		}
	}

	/**
	 * Post-order: each node's flags are the OR of its children's flags plus its own kind. The
	 * result is stored for every node so populateExpressions can look any of them up.
	 */
	private ElementInfo populateInfoMap(LanguageElement element, SortedMap<FunctionCall, IFunction> functions,
			Map<LanguageElement, ElementInfo> elementsInfo) {
		boolean containsAttrOrBindVariable = false;
		boolean containsAggregateFunction = false;
		for (LanguageElement le : element.getChildElements()) {
			final ElementInfo childInfo = populateInfoMap(le, functions, elementsInfo);
			containsAttrOrBindVariable = containsAttrOrBindVariable || childInfo.isContainsAttrOrBindVariable();
			containsAggregateFunction = containsAggregateFunction || childInfo.isContainsAggregateFunction();
		}

		if (element instanceof AttributeSpecExpr) {
			containsAttrOrBindVariable = true;
		} else if (element instanceof BindVariableExpr) {
			containsAttrOrBindVariable = true;
		} else if (element instanceof FunctionCall) {
			final IFunction function = functions.get(element);
			// A function call that did not resolve (null entry) is not treated as an aggregate.
			containsAggregateFunction = containsAggregateFunction
					|| (function != null && function.isAggregateFunction());
		}
		final ElementInfo elementInfo = new ElementInfo(containsAggregateFunction, containsAttrOrBindVariable);
		elementsInfo.put(element, elementInfo);
		return elementInfo;
	}


	public String getWrappedViewAlias() {
		return wrappedViewAlias;
	}

	private ParsingResult<IExpression> parseExpression(IView view, String selectExpression,
			IDataAccessParser.ParseOptions parseOptions) {
		return dataAccessParser.parseSelectExpression(view, selectExpression,
				parseOptions).getParsingResult();
	}

	private ParsingResult<ICondition> parseCondition(IView view, String condition,
			IDataAccessParser.ParseOptions parseOptions) {
		return dataAccessParser.parseCondition(view, condition, parseOptions).getParsingResult();
	}

	/**
	 * Public and internal attributes are exposed to the parser. The query's bind value names are
	 * declared as local variables so that references to them parse.
	 */
	private IDataAccessParser.ParseOptions parseOptions(Query query) {
		return IDataAccessParser.ParseOptions.builder()
				.exposedAttributesStrategy(
						SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicAndInternalAttributes())
				.queryLocalVariableNames(query.getBindValuesAsMap().keySet()).build();
	}
}
