/*
 * Rewrites a query's SemQL texts through DisplayNamesRewriter and records how the rewritten select
 * expressions lead back to the caller's. Each text is first parsed with the rewriter's own parser
 * and parse options, and text that does not parse raises InvalidSemQLQueryException before any
 * rewrite happens. rewrite applies this to the select, group by and order by expressions and to
 * the where and having conditions of a copy of the query. It returns the copy together with a
 * rewritten-to-original map, which SemqlToSemqlQueryRewriteResult later uses to restore the
 * original select expressions in SQL metadata.
 */
package com.drarara.mdm.datahub.services.query.datamgr.sqlgen.dn;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableBiMap;
import com.drarara.mdm.datahub.services.query.datamgr.InvalidSemQLQueryException;
import com.drarara.mdm.datahub.services.query.datamgr.OrderByCriterion;
import com.drarara.mdm.datahub.services.query.datamgr.Query;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.semql.dataaccess.dn.DisplayNamesRewriter;
import com.drarara.platform.language.semql.parsing.ParsingResult;

public class SqlGenDisplayNamesRewriter {

  private final DisplayNamesRewriter displayNamesRewriter;

  /**
   * DisplayNamesRewriter is the only holder of the parser. Validation fetches it back through
   * getParser, so checking and rewriting use the same parser.
   */
  public SqlGenDisplayNamesRewriter(final IDataAccessParser dataAccessParser) {
    this.displayNamesRewriter = new DisplayNamesRewriter(dataAccessParser);
  }

  public String rewriteExpression(final IView view, final String semqlExpression) {
    // The parse result serves only the null check and is then discarded; rewriteExpression
    // receives the raw text again.
    assertParsed(this.displayNamesRewriter.getParser()
        .parseSelectExpression(view, semqlExpression, DisplayNamesRewriter.DN_REWRITE_PARSE_OPTIONS).getParsingResult());
    return this.displayNamesRewriter.rewriteExpression(view, semqlExpression);
  }

  public String rewriteCondition(final IView view, final String semqlCondition) {
    assertParsed(this.displayNamesRewriter.getParser()
        .parseCondition(view, semqlCondition, DisplayNamesRewriter.DN_REWRITE_PARSE_OPTIONS).getParsingResult());
    return this.displayNamesRewriter.rewriteCondition(view, semqlCondition);
  }

  /**
   * A text with a syntax error has no parsed element to rewrite: it is reported as the query
   * builder reports invalid SemQL.
   */
  private static void assertParsed(final ParsingResult<?> parsingResult) {
    if (parsingResult.getSemQLElement() == null) {
      throw new InvalidSemQLQueryException(parsingResult);
    }
  }

  /**
   * Creates a copy of the query with its select, group by and order by expressions and its conditions
   * rewritten by the display names rewriter.
   * Returns the mapping map between the internal expressions and the one provided in the source query.
   */
  public SemqlToSemqlQueryRewriteResult rewrite(final Query semqlQuery) {
    // Working on a mutable copy leaves the caller's query unchanged, and the view is read from the
    // source query.
    final Query rewrite = semqlQuery.makeMutableCopy();
    final IView queryView = semqlQuery.getView();

    // toMap keys on the distinct select expressions. ImmutableBiMap.copyOf throws
    // IllegalArgumentException if two different select expressions rewrite to the same text,
    // because bimap values must be unique.
    final ImmutableBiMap<String, String> originalToRewroteExpression = ImmutableBiMap.copyOf(
        FluentIterable.from(semqlQuery.getSelectExpressions())
            .toMap( selectExpr -> this.rewriteExpression(queryView, selectExpr))
    );
    final ImmutableBiMap<String, String> rewroteExpressionToOriginalExpression = originalToRewroteExpression.inverse();

    // The copy's select list becomes the rewritten texts, which are the keys of the inverted map.
    rewrite.setSelectExpressions(rewroteExpressionToOriginalExpression.keySet());

    // A query without a condition keeps null here and no rewrite is attempted; the having
    // condition below follows the same rule.
    if (rewrite.getCondition() != null) {
      rewrite.setCondition(this.rewriteCondition(queryView, rewrite.getCondition()));
    }

    rewrite.setGroupByExpressions(FluentIterable.from(rewrite.getGroupByExpressions())
        .transform( expression -> this.rewriteExpression(queryView, expression) ).toList());

    if (rewrite.getHavingCondition() != null) {
      rewrite.setHavingCondition(this.rewriteCondition(queryView, rewrite.getHavingCondition()));
    }

    // Each order criterion keeps its direction and only its expression is rewritten. Rewritten
    // group by and order by expressions are not recorded in the mapping, so only select
    // expressions are translated back later.
    rewrite.setOrderBy(FluentIterable.from(rewrite.getOrderBy())
        .transform(orderBy -> OrderByCriterion.create(
            this.rewriteExpression(queryView, orderBy.getSemQLExpression()),
            orderBy.isAscending()
        )).toList());

    // The mapping is passed with rewritten texts as keys. That orientation is what
    // translateExpression needs when it looks up the expressions found in the SQL metadata.
    return SemqlToSemqlQueryRewriteResult.create(rewrite, rewroteExpressionToOriginalExpression);
  }

}
