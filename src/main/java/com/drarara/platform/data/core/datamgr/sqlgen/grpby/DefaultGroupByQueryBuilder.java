package com.drarara.platform.data.core.datamgr.sqlgen.grpby;

import com.drarara.commons.util.lang.Appender;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlColumnAliasProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlColumnAliasProviderFactory;
import com.drarara.platform.data.core.datamgr.OrderByCriteria;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.core.datamgr.sqlgen.ISQLQueryMetaData;
import com.drarara.platform.data.core.datamgr.sqlgen.SQLQuery;
import com.drarara.platform.data.core.datamgr.sqlgen.SQLQueryMetaData;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.SemQLParsingMessage;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.ast.BindVariableExpr;
import com.drarara.platform.language.semql.elements.FunctionExpr;
import com.drarara.platform.language.semql.parsing.ast.ICondition;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.ast.LanguageElement;
import com.drarara.platform.language.semql.parsing.ast.Position;
import com.drarara.platform.language.semql.parsing.functions.IFunction;

import java.io.IOException;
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
 * This class is responsible to build SQL queries when view query contains group by expressions or
 * aggregation functions. It applies the following rules:
 * <ul>
 * <li>Expressions that contain attributes or bind variables and no aggregation function are pushed down
 * into a wrapped select on the view.</li>
 * <li>Select, group by, having and order by expressions are rewritten to refer to the columns of the
 * wrapped select.</li>
 * </ul>
 */
public class DefaultGroupByQueryBuilder implements GroupBySqlQueryBuilder {

    /**
     * Alias given to the inner select in the outer FROM clause when no alias is passed; every
     * rewritten column reference is prefixed with it.
     */
    public static final String DEFAULT_VIEW_ALIAS = "GB";
    private final GroupByWrappedSelectSQLBuilder wrappedSelectQueryBuilder;
    private final SemQLParserFactory parserFactory;
    private final SqlColumnAliasProviderFactory sqlColumnAliasProviderFactory;

    private final String wrappedViewAlias;


    public DefaultGroupByQueryBuilder(SemQLParserFactory parserFactory,
                                      GroupByWrappedSelectSQLBuilder wrappedSelectQueryBuilder,
                                      SqlColumnAliasProviderFactory sqlColumnAliasProviderFactory,
                                      String wrappedViewAlias) {
        this.parserFactory = Assert.assertArgumentNotNull(parserFactory);
        this.wrappedSelectQueryBuilder = Assert.assertArgumentNotNull(wrappedSelectQueryBuilder);
        this.sqlColumnAliasProviderFactory = sqlColumnAliasProviderFactory;

        // Must be the same alias that rewriteExpression puts before inner column names, since both
        // the FROM clause and the column references use this field.
        this.wrappedViewAlias = wrappedViewAlias;
    }

    public DefaultGroupByQueryBuilder(SemQLParserFactory parserFactory,
                                      GroupByWrappedSelectSQLBuilder wrappedSelectQueryBuilder,
                                      SqlColumnAliasProviderFactory sqlColumnAliasProviderFactory) {
        this(parserFactory, wrappedSelectQueryBuilder, sqlColumnAliasProviderFactory, DEFAULT_VIEW_ALIAS);
    }

    @Override
    public boolean isGroupByQuery(Query query) {
        // Any explicit group by expression is enough, so the select expressions are parsed only
        // when there is none.
        if (!query.getGroupByExpressions().isEmpty()) {
            return true;
        }
        // The parser is given the query's bind names so that select expressions using those bind
        // variables parse.
        SemQLParser parser = parserFactory.createSemQLParser(query.getView().getViewName(),
                query.getBindValuesAsMap().keySet());
        Iterator<String> selectExpressionsIter = query.getSelectExpressions().iterator();
        while (selectExpressionsIter.hasNext()) {
            String selectExpression = selectExpressionsIter.next();
            ParsingResult<IExpression> parsingResult = parser.parseExpression(selectExpression);
            Iterator<Map.Entry<FunctionExpr, IFunction>> functionsIterator = parsingResult.getFunctions().entrySet().iterator();
            while (functionsIterator.hasNext()) {
                Map.Entry<FunctionExpr, IFunction> function = functionsIterator.next();
                // A function entry with no resolved IFunction counts as non-aggregate here and in
                // populateInfoMap.
                if (function.getValue() != null && function.getValue().isAggregateFunction()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public SQLQuery buildSqlQuery(Query query) {
        SemQLParser parser = parserFactory.createSemQLParser(query.getView().getViewName(),
                query.getBindValuesAsMap().keySet());

        // expressions for wrapped query
        LinkedHashSet<String> selectExpressionsForWrappedQuery = new LinkedHashSet<>();

        // compute rewrite metadata for select expressions.

        Map<String, ExpressionRewriteMetaData> selectExpressionMetaData = new HashMap<>();
        // LinkedHashSet keeps the caller's select order and drops repeated texts. Group by
        // expressions already selected are not added twice, and the extra ones become trailing
        // output columns.
        LinkedHashSet<String> selectExprs = new LinkedHashSet<>(query.getSelectExpressions());
        //Add group by attributes that where not explicitly included in the select statement
        selectExprs.addAll(query.getGroupByExpressions());
        Iterator<String> selectExpressionsIter = selectExprs.iterator();
        while (selectExpressionsIter.hasNext()) {
            String selectExpr = selectExpressionsIter.next();
            ParsingResult<IExpression> parsed = parser.parseExpression(selectExpr);
            ExpressionRewriteMetaData rewriteMetadata = computeRewriteMetaData(parsed);
            // Keyed by expression text, so identical select texts share one entry and one output
            // column.
            selectExpressionMetaData.put(selectExpr, rewriteMetadata);
            // Pushdown texts from every clause collect into one ordered set, so each inner column
            // appears once. rewriteExpression later finds the column by this same text.
            selectExpressionsForWrappedQuery.addAll(rewriteMetadata.getExpressionsTexts());
        }

        // compute rewrite metadata for order by expressions

        Map<OrderByCriteria, ExpressionRewriteMetaData> orderByRewriteMetadadata = new HashMap<>();
        Iterator<OrderByCriteria> orderIter = query.getOrderBy().iterator();
        while (orderIter.hasNext()) {
            OrderByCriteria criterion = orderIter.next();
            ParsingResult<IExpression> parsed = parser.parseExpression(criterion.getExpression());
            ExpressionRewriteMetaData rewriteMetadata = computeRewriteMetaData(parsed);
            // The order by appender looks up the same OrderByCriteria instances taken from
            // query.getOrderBy().
            orderByRewriteMetadadata.put(criterion, rewriteMetadata);
            selectExpressionsForWrappedQuery.addAll(rewriteMetadata.getExpressionsTexts());
        }

        // compute rewrite metadata for group by expressions

        Map<String, ExpressionRewriteMetaData> groupByRewriteMetaData = new HashMap<>();
        Iterator<String> groupByIterator = query.getGroupByExpressions().iterator();
        while (groupByIterator.hasNext()) {
            String groupByExpr = groupByIterator.next();
            ParsingResult<IExpression> parsed = parser.parseExpression(groupByExpr);
            ExpressionRewriteMetaData rewriteMetadata = computeRewriteMetaData(parsed);
            groupByRewriteMetaData.put(groupByExpr, rewriteMetadata);
            selectExpressionsForWrappedQuery.addAll(rewriteMetadata.getExpressionsTexts());
        }

        // compute rewrite metadata for having expression

        ExpressionRewriteMetaData havingMetadata = null;
        // Only syntax errors in the having condition abort, through computeRewriteMetaData.
        if (StringUtils.hasText(query.getHavingCondition())) {
            ParsingResult<ICondition> parsed = parser.parseCondition(query.getHavingCondition());
            havingMetadata = computeRewriteMetaData(parsed);
            selectExpressionsForWrappedQuery.addAll(havingMetadata.getExpressionsTexts());
        }

        // build view query
        if (selectExpressionsForWrappedQuery.isEmpty()) {
            // A query such as "count(*)" pushes nothing down, but the inner select still needs a
            // column. A constant keeps one inner row per filtered view row, so aggregates still
            // count correctly.
            selectExpressionsForWrappedQuery.add("1"); //no expressions for the view, select unique constant
        }
        // The view filter, navigation restrictions and bind values all go into the inner query, so
        // the outer query has no where clause.
        SQLQuery internalQuery = this.wrappedSelectQueryBuilder.buildSelectQuery(query.getView().getViewName(),
                selectExpressionsForWrappedQuery, query.getNavNodeRestrictions(), query.getCondition(),
                query.getBindValues());

        // This metadata maps each pushed-down expression text to its inner column alias, which
        // rewriteExpression needs.
        ISQLQueryMetaData internalQueryMetadata = internalQuery.getMetaData();
        // build full query by rewriting expressions

        StringBuilder wrappingQueryBuilder = new StringBuilder();

        // compute metadata for wrapping query
        SQLQueryMetaData wrappingQueryMetadata = new SQLQueryMetaData();

        // Output aliases are derived from the rewritten SQL text, not from the original SemQL.
        SqlColumnAliasProvider aliasProvider = sqlColumnAliasProviderFactory.createAliasProvider();
        wrappingQueryBuilder.append("select ");
        StringUtils.appendJoin(wrappingQueryBuilder, selectExprs, ", ", new Appender<String>() {
            public void append(Appendable sb, String selectExpression) throws IOException {
                ExpressionRewriteMetaData rewriteMeta = selectExpressionMetaData.get(selectExpression);
                String sqlExpr = rewriteExpression(rewriteMeta, internalQueryMetadata);
                String columnAlias = aliasProvider.createColumnAlias(sqlExpr);
                sb.append(sqlExpr).append(" ").append(columnAlias);
                // Each output column is registered under the caller's original SemQL text, so
                // results can be read by the expression that was requested.
                wrappingQueryMetadata.addColumn(columnAlias, Collections.singleton(selectExpression));
            }
        });

        wrappingQueryBuilder.append("\nfrom (\n");
        wrappingQueryBuilder.append(StringUtils.indent(internalQuery.getSelectStatement(), "  "));
        wrappingQueryBuilder.append("\n) ").append(wrappedViewAlias);

        if (!query.getGroupByExpressions().isEmpty()) {
            wrappingQueryBuilder.append("\ngroup by ");
            // Group by entries are written as rewritten expressions, not as select aliases.
            StringUtils.appendJoin(wrappingQueryBuilder, query.getGroupByExpressions(), ", ", new Appender<String>() {
                public void append(Appendable sb, String groupByExpression) throws IOException {
                    ExpressionRewriteMetaData rewriteMeta = groupByRewriteMetaData.get(groupByExpression);
                    sb.append(rewriteExpression(rewriteMeta, internalQueryMetadata));
                }
            });
        }

        if (StringUtils.hasText(query.getHavingCondition())) {
            wrappingQueryBuilder.append("\nhaving ").append(rewriteExpression(havingMetadata, internalQueryMetadata));
        }

        if (!query.getOrderBy().isEmpty()) {
            wrappingQueryBuilder.append("\norder by ");
            StringUtils.appendJoin(wrappingQueryBuilder, query.getOrderBy(), ", ", new Appender<OrderByCriteria>() {
                public void append(Appendable sb, OrderByCriteria orderByCriteria) throws IOException {
                    ExpressionRewriteMetaData rewriteMeta = orderByRewriteMetadadata.get(orderByCriteria);

                    sb.append(rewriteExpression(rewriteMeta, internalQueryMetadata))
                            .append(orderByCriteria.isDescending() ? " DESC" : " ASC");
                }
            });
        }

        // Only the inner query's bindings are returned, because the outer text refers to the inner
        // columns through the alias.
        return new SQLQuery(wrappingQueryBuilder.toString(), internalQuery.getBindings(), wrappingQueryMetadata);

    }

    private ExpressionRewriteMetaData computeRewriteMetaData(ParsingResult<? extends LanguageElement> parsed) {
        // Only syntax errors are fatal here; other parser message types do not stop the rewrite.
        if (parsed.getMessageTypes().contains(SemQLParsingMessage.MessageType.SYNTAX)) {
            throw new IllegalArgumentException("computing rewrite requires a syntactically valid semql fragment.\nErrors:\n " + parsed.messagesDetail());
        }

        // The positions of the returned expressions index into the parsed text, which is why that
        // text is stored beside them.
        LinkedHashSet<IExpression> expr = findExpressionsToPushDown(parsed);
        return new ExpressionRewriteMetaData(parsed.getParsedText(), expr);
    }

    /**
     * Rewrite an expression of the group by or select query into the correspondent expression of the inner query.
     *
     * @param rewriteMeta   the rewrite metadata for this expression.
     * @param queryMetadata the query metadata for the inner query.
     * @return the expression for the group by or select query original expression.
     */
    protected String rewriteExpression(ExpressionRewriteMetaData rewriteMeta, ISQLQueryMetaData queryMetadata) {
        // Each pushed-down fragment is replaced by alias.column. For "sum(PRICE * QTY)" with
        // "PRICE * QTY" pushed, the fragment starts at 4 with length 11, giving "sum(GB.C1)" if
        // the inner query aliased that text C1.
        Map<TextFragment, String> replacements = new HashMap<>();
        for (IExpression pushDownExpression : rewriteMeta.getExpressions()) {
            Position position = pushDownExpression.getPosition();
            // The lookup uses the exact substring. This matches the text that getExpressionsTexts
            // put into the inner select, so both must cut from the same parsed text.
            String original = position.substring(rewriteMeta.getOriginalParsedText());
            replacements.put(new TextFragment(position.getStartIndex(), position.getLength()), wrappedViewAlias + "."
                    + queryMetadata.getColumnAliasForSelectExpression(original));
        }
        return TextFragment.replaceFragments(rewriteMeta.getOriginalParsedText(), replacements);
    }

    /**  Identify SemQL Fragments to push down in group By.
     *
     *   Pushable elements are found by walking the tree of semql Elements, starting from the root.
     *   This tree namely represents the following components :
     *    attributes refs, bind variables, litterals, operators
     *    functions
     *    aggregation functions, e.g. count(name)
     *    case statements and conditions, e.g. count(case when name = 'value' then 1 else 0 end)
     *    arithmetic expressions, e.g. sum(price * quantity)
     *   ...
     * Rules.
     *   Expressions that contain an aggregation function are not pushed down; their children are scanned instead.
     *   Expressions that contain no attribute and no bind variable are not pushed down.
     *   Privilege on the expressions to push down is checked during the computation of the query in the inner query.
     *
     * @param parsingResult a parsing result for a view expression.
     */
    public LinkedHashSet<IExpression> findExpressionsToPushDown(ParsingResult<? extends LanguageElement> parsingResult) {
        // Maps SemQL elements to info about the content of each element
        Map<LanguageElement, ElementInfo> elementsInfos = new HashMap<>();
        // The bottom-up pass records flags for every node first, so the top-down pass can decide
        // at each node without rescanning its subtree.
        populateInfoMap(parsingResult.getSemQLElement(), parsingResult.getFunctions(), elementsInfos);

        LinkedHashSet<IExpression> expressions = new LinkedHashSet<>();
        // Collected nodes are the topmost qualifying ones and never nest, so their text fragments
        // do not overlap when replaced.
        populateExpressions(parsingResult.getSemQLElement(), elementsInfos, expressions);
        return expressions;
    }

    /** Extract expressions from the SemQL tree that can be pushed down.
     *
     *  Walks the tree top-down and collects the topmost expressions that fulfill the following conditions :
     *  - Contain an attribute reference or a bind variable
     *  - Contain no aggregate function
     *
     */
    private void populateExpressions(LanguageElement element, Map<LanguageElement, ElementInfo> elementsInfos, Set<IExpression> expressionsToPushDown) {
        // Every node of the tree has an entry, because populateInfoMap visits the whole tree.
        ElementInfo elementInfo = elementsInfos.get(element);

        // Aggregate-bearing nodes, constant-only nodes and non-expression nodes such as conditions
        // are never pushed whole. Their children are searched instead, so literals stay in the
        // outer text. In "sum(PRICE * QTY)" the sum node is descended into and "PRICE * QTY" is
        // pushed as one column.
        if (elementInfo.isContainsAggregateFunction() || (!elementInfo.isContainsAttrOrBindVariable()) || !(element instanceof IExpression)) {
            for (LanguageElement childElement : element.getChildElements()) {
                populateExpressions(childElement, elementsInfos, expressionsToPushDown);
            }
        } else if (element instanceof IExpression) {
            expressionsToPushDown.add((IExpression) element);
        }
    }


    /**
     * Summary of a whole subtree: whether it holds an aggregate function and whether it references
     * an attribute or bind variable.
     */
    private static class ElementInfo {
        private final boolean containsAggregateFunction;
        private final boolean containsAttrOrBindVariable;

        public ElementInfo(boolean containsAggregateFunction, boolean containsAttrOrBindVariable) { this.containsAggregateFunction = containsAggregateFunction;
            this.containsAttrOrBindVariable = containsAttrOrBindVariable;
        }

        public boolean isContainsAggregateFunction() { return containsAggregateFunction; }

        public boolean isContainsAttrOrBindVariable() { return containsAttrOrBindVariable; }
    }

    /**
     * Post-order walk. A node's flags are the OR of its children's flags and its own kind, and
     * every visited node is stored in elementsInfo.
     */
    private ElementInfo populateInfoMap(LanguageElement element, SortedMap<FunctionExpr, IFunction> functions, Map<LanguageElement, ElementInfo> elementsInfo) {
        boolean containsAttrOrBindVariable = false;
        boolean containsAggregateFunction = false;

        for (LanguageElement childElement : element.getChildElements()) {
            ElementInfo childInfo = populateInfoMap(childElement, functions, elementsInfo);
            containsAttrOrBindVariable = containsAttrOrBindVariable || childInfo.isContainsAttrOrBindVariable();
            containsAggregateFunction = containsAggregateFunction || childInfo.isContainsAggregateFunction();
        }

        if (element instanceof AttributeSpecExpr) {
            containsAttrOrBindVariable = true;
        } else if (element instanceof BindVariableExpr) {
            containsAttrOrBindVariable = true;
        } else if (element instanceof FunctionExpr) {
            IFunction function = functions.get(element);
            // A function missing from the map, or mapped to null, does not mark its subtree as
            // aggregate.
            containsAggregateFunction = containsAggregateFunction || (function != null && function.isAggregateFunction());
        }

        ElementInfo elementInfo = new ElementInfo(containsAggregateFunction, containsAttrOrBindVariable);
        elementsInfo.put(element, elementInfo);
        return elementInfo;
    }

    /**
     * Parsed text of one clause expression, with its pushdown nodes whose positions index into
     * that text.
     */
    private static final class ExpressionRewriteMetaData {

        private final LinkedHashSet<IExpression> expressions;
        private final String fullExpression;

        public ExpressionRewriteMetaData(String fullExpression,
                                         LinkedHashSet<IExpression> expressions) {
            this.fullExpression = fullExpression;
            this.expressions = expressions;
        }

        public String getOriginalParsedText() {
            return fullExpression;
        }

        public Set<IExpression> getExpressions() {
            return expressions;
        }

        /**
         * Returned in pushdown order. These texts become the inner select expressions and the keys
         * for column alias lookup.
         */
        public Collection<? extends String> getExpressionsTexts() {
            List<String> expressionsText = new ArrayList<>();
            Iterator<IExpression> iterator = expressions.iterator();
            while (iterator.hasNext()) {
                IExpression iExpression = iterator.next();
                expressionsText.add(iExpression.getPosition().substring(fullExpression));
            }
            return expressionsText;
        }


    }

    public String getWrappedViewAlias() {
        return wrappedViewAlias;
    }
}
