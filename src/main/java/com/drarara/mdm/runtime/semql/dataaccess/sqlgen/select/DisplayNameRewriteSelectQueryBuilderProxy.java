/*
 * Decorates another select query builder by passing the SemQL inputs through a
 * DisplayNamesRewriter against the target view before delegating. For a select from a view, the
 * select expressions, the where condition and every order-by expression are rewritten. For a
 * select from dual, only the select expressions are rewritten, and the binding name provider and
 * where condition pass through untouched. The helpers build new lists and new SelectExpression and
 * OrderByCriterion objects instead of changing their inputs, keeping each SQL alias and sort
 * direction.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.services.query.datamgr.OrderByCriterion;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.semql.dataaccess.dn.DisplayNamesRewriter;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DisplayNameRewriteSelectQueryBuilderProxy implements DataAccessSelectQueryBuilder {

    private final DisplayNamesRewriter dnRewriter;

    private final DataAccessSelectQueryBuilder baseQueryBuilder;

    public DisplayNameRewriteSelectQueryBuilderProxy(final DisplayNamesRewriter dnRewriter, final DataAccessSelectQueryBuilder baseQueryBuilder) {
        this.dnRewriter = dnRewriter;
        this.baseQueryBuilder = baseQueryBuilder;
    }

    @Override
    public String buildSqlSelectFromView(@Nonnull final IView view,
        @Nonnull final SelectExpressionList expressions,
        @Nonnull final String whereCondition,
        @Nonnull final List<OrderByCriterion> orderByCriteria) {
        // Java evaluates the arguments left to right, so all three rewrites finish before the base
        // builder is called; a failure in any rewrite means no SQL is built.
        return this.baseQueryBuilder.buildSqlSelectFromView(view,
            rewriteExpressions(view, expressions),
            rewriteWhereCondition(view, whereCondition),
            rewriteOrderByCriteria(view, orderByCriteria));
    }

    @Override
    @Nonnull
    public SelectFromDual buildSqlSelectFromDual(@Nonnull final IView view,
        @Nonnull final SelectExpressionList expressions,
        @Nonnull final BindingNameProvider bindingNameProvider,
        @Nullable final String whereCondition) {
        // Unlike the view variant, the where condition is forwarded as given and is not rewritten.
        return this.baseQueryBuilder.buildSqlSelectFromDual(view,
            rewriteExpressions(view, expressions),
            bindingNameProvider, whereCondition);
    }

    /**
     * The input is first copied into an immutable list, which Guava rejects if it holds null
     * criteria; the result is also immutable.
     */
    private List<OrderByCriterion> rewriteOrderByCriteria(final IView view, final List<OrderByCriterion> orderByCriteria) {
        return ImmutableList.copyOf(orderByCriteria).stream()
            .map(crit -> OrderByCriterion.create(this.dnRewriter.rewriteExpression(view, crit.getSemQLExpression()), crit.isAscending()))
            .collect(GuavaCollectors.toImmutableList());
    }

    private String rewriteWhereCondition(final IView view, final String whereCondition) {
        return this.dnRewriter.rewriteCondition(view, whereCondition);
    }

    /**
     * toBuilder carries over the list's other settings, so only the expressions are replaced, in
     * their original order.
     */
    private SelectExpressionList rewriteExpressions(final IView view, final SelectExpressionList expressionList) {
        return expressionList.toBuilder()
            .expressions(expressionList.getExpressions()
                .stream()
                .map(se -> rewriteExpression(view, se))
                .collect(Collectors.toList()))

            .build();
    }

    /**
     * Only the SemQL text changes; the alias is kept, so the column names in the generated SQL
     * stay the same.
     */
    @Nonnull
    private SelectExpression rewriteExpression(final IView view,
        final SelectExpression se) {
        return SelectExpression.create(this.dnRewriter.rewriteExpression(view, se.getSemqlExpression()), se.getSqlAlias());
    }

}
