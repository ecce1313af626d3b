/*
 * Holds sort criteria as an immutable list copied at creation. The list can be built from explicit
 * criteria, from an expression set with one direction for every expression, or from a parsed SemQL
 * order-by list. Iteration, streaming and getExpressions follow list order. withCriteria and
 * invert return new instances and leave the receiver unchanged.
 */
package com.drarara.mdm.datahub.dataaccess;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.drarara.platform.language.semql.parsing.ast.OrderByExpr;
import com.drarara.platform.language.semql.parsing.ast.OrderByList;

import java.util.Arrays;
import java.util.Iterator;
import java.util.stream.Stream;

/**
 * An ordered list of sort criteria, each an expression sorted ascending or descending.
 */
@AutoValue
public abstract class SortCriteria implements Iterable<SortCriteria.Criterion> {

    /**
     * Built through the varargs create with no arguments, so it wraps an empty list and isEmpty
     * returns true for it.
     */
    public static final SortCriteria EMPTY_SORT_CRITERIA = create();

    public static SortCriteria create(Criterion... criteria) {
        return create(Arrays.asList(criteria));
    }

    public static SortCriteria create(Iterable<Criterion> criteria) {
        return new AutoValue_SortCriteria(ImmutableList.copyOf(criteria));
    }

    /**
     * Sorts ascending on each expression of the set, in its order.
     */
    public static SortCriteria from(ExpressionSet expressions) {
        return from(expressions, true);
    }

    public static SortCriteria from(ExpressionSet expressions, boolean ascending) {
        return create(expressions.stream().map(expr -> Criterion.create(expr, ascending)).collect(ImmutableList.toImmutableList()));
    }

    /**
     * Each order-by item is turned back into SemQL text with toSemQL, so the criteria hold
     * expression strings rather than AST nodes.
     */
    public static SortCriteria parseSortCriteria(OrderByList orderByList) {
        final ImmutableList.Builder<Criterion> criteria = ImmutableList.builder();
        for (OrderByExpr expr : orderByList.getOrderByExprs()) {
            criteria.add(Criterion.create(expr.getExpression().toSemQL(), expr.isAscending()));
        }
        return create(criteria.build());
    }

    SortCriteria() {
    }

    abstract ImmutableList<Criterion> criteria();

    @Override
    public Iterator<Criterion> iterator() {
        return criteria().iterator();
    }

    public Stream<Criterion> stream() {
        return criteria().stream();
    }

    public boolean isEmpty() {
        return criteria().isEmpty();
    }

    public ExpressionSet getExpressions() {
        return ExpressionSet.from(stream().map(Criterion::getExpression).collect(ImmutableList.toImmutableList()));
    }

    /**
     * @return these criteria followed by the given ones
     */
    public SortCriteria withCriteria(SortCriteria others) {
        // These criteria stay the leading sort keys and the others only break their ties; for
        // example [A asc] with [B desc] gives [A asc, B desc].
        return create(ImmutableList.<Criterion>builder().addAll(criteria()).addAll(others.criteria()).build());
    }

    /**
     * @return the same expressions with every direction reversed
     */
    public SortCriteria invert() {
        // Reversing every direction walks the same order backwards; for example [A asc, B desc]
        // becomes [A desc, B asc], with expression order kept.
        return create(stream().map(c -> Criterion.create(c.getExpression(), !c.isAscending())).collect(ImmutableList.toImmutableList()));
    }

    @AutoValue
    public abstract static class Criterion {

        public static Criterion create(String expression, boolean ascending) {
            return new AutoValue_SortCriteria_Criterion(expression, ascending);
        }

        public static Criterion ascending(String expression) {
            return create(expression, true);
        }

        public static Criterion descending(String expression) {
            return create(expression, false);
        }

        Criterion() {
        }

        public abstract String getExpression();

        public abstract boolean isAscending();
    }
}
