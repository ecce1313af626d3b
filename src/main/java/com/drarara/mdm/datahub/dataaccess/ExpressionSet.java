package com.drarara.mdm.datahub.dataaccess;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Interner;
import com.google.common.collect.Interners;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.lang.SystemProperties;

import java.util.Arrays;
import java.util.Iterator;
import java.util.stream.Stream;

/**
 * An immutable set of expressions with iteration order preserving insertion-order.
 *
 * <p>
 * The notion of expression in Drarara is used in many different part/layer
 * of the system, with different representation. For example:
 * </p>
 * <ul>
 * <li>In the business layer: {@code project__model_ORD__ORDERS__order_lines__count} for accessing the lines count in
 * {@code Orders} of {@code Model ORD} belonging to a project named {@code project}.</li>
 * <li>In the business layer {@code internal__ORDERS_business__reference_data__my_reference_table__name} for accessing
 * {@code name} attribute of the {@code my_reference_table} reference data table in the
 * {@code ORDERS Business layer} of the {@code internal} project.</li>
 * <li>In the technical layer: {@code ORDERS_base__ORDERS__orl_order_lines__nb_order_lines} for accessing
 * {@code nb_order_lines} attribute of {@code Orders} ORL attributes set in {@code ORDERS Base Layer}</li>
 * </ul>
 *
 * <p>
 * However, in the end, all those expressions are represented by a simple {@code String} like
 * {@code a__b__c__d}, whose parts cannot always be recomposed into a recognizable attribute path. Since there is no
 * hint from those expressions, the goal of this class is to hold a set of expressions whose original order were
 * significant.
 * </p>
 * <p>
 * This kind of set is especially useful for data functions and query, since the order of the specified list of
 * expressions governs the order of the parameters in the Data Function and the order of the list of selected
 * attributes in queries.
 * </p>
 *
 */
@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class ExpressionSet implements Iterable<String> {

    /**
     * Weak interning makes equal sets share one instance and lets unused ones be garbage
     * collected.
     */
    private static final Interner<ExpressionSet> interner = Interners.newWeakInterner();

    /**
     * Must stay below the interner: build() interns its result, and a still-null interner here
     * would fail class initialization.
     */
    public static final ExpressionSet EMPTY_EXPRESSION_SET = builder().build();

    /**
     * ImmutableSet.Builder drops duplicates, keeping the first position, and rejects null
     * expressions with NullPointerException.
     */
    public static ExpressionSet from(Iterable<String> expressions) {
        return ExpressionSet.builder()
                .addAllExpressions(expressions)
                .build();
    }

    public static ExpressionSet from(String... expressions) {
        return from(FluentIterable.from(expressions));
    }

    public static ExpressionSet fromSets(ExpressionSet... sets) {
        // ImmutableSet.copyOf also drops repeated argument sets.
        return fromSets(ImmutableSet.copyOf(sets));
    }

    public static ExpressionSet fromSets(Iterable<ExpressionSet> sets) {
        // Forms the union in argument order; an expression found in several sets appears once, so
        // {a,b} with {b,c} gives three expressions.
        ImmutableSet<String> expressions = ImmutableList.copyOf(sets).stream()
                .flatMap(e -> e.asSet().stream())
                .collect(GuavaCollectors.toImmutableSet());
        return ExpressionSet.from(expressions);
    }

    public static ExpressionSet.Builder builder() {
        return new AutoValue_ExpressionSet.Builder();
    }

    abstract ImmutableSet<String> getExpressions();

    /**
     * @return <strong>the only expression<strong> of this instance. Fails if the number of expressions is not 1.
     */
    public String singleExpression() {
        // Throws IllegalStateException for an empty set as well as for two or more expressions.
        Preconditions.checkState(size() == 1, "Expression set contains %s expressions (only one expected)", size());
        return this.iterator().next();
    }

    @Override
    public Iterator<String> iterator() {
        return getExpressions().iterator();
    }

    public boolean isEmpty() {
        return getExpressions().isEmpty();
    }

    public int size() {
        return getExpressions().size();
    }

    /**
     * Existing expressions keep their positions; new ones are appended and repeats are ignored.
     */
    public ExpressionSet withSet(Iterable<String> expressions) {
        return toBuilder()
                .addAllExpressions(expressions)
                .build();
    }

    abstract ExpressionSet.Builder toBuilder();

    public ExpressionSet withSet(String... expressions) {
        return withSet(FluentIterable.from(expressions));
    }

    public ExpressionSet withoutSet(String... expressions) {
        return withoutSet(FluentIterable.from(expressions));
    }

    public ExpressionSet withoutSet(Iterable<String> expressions) {
        // Keeps this set's order. The argument is iterated again for each expression, so it must
        // be re-iterable; a one-shot Iterable gives wrong results.
        return from(FluentIterable.from(this)
                .filter(expr -> !FluentIterable.from(expressions).contains(expr)).toSet());
    }

    public boolean contains(String expression) {
        return getExpressions().contains(expression);
    }

    public boolean containsAll(Iterable<String> expressions) {
        // Another ExpressionSet is compared directly, avoiding a copy into a new set.
        if (expressions instanceof ExpressionSet) {
            return getExpressions().containsAll(((ExpressionSet) expressions).getExpressions());
        } else {
            return getExpressions().containsAll(FluentIterable.from(expressions).toSet());
        }
    }

    public boolean containsAny(Iterable<String> expressions) {
        // An empty argument returns false.
        for (String expr : expressions) {
            if (contains(expr)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsAny(String... expressions) {
        return containsAny(Arrays.asList(expressions));
    }

    public Stream<String> stream() {
        return getExpressions().stream();
    }

    public ImmutableSet<String> asSet() {
        return getExpressions();
    }

    @AutoValue.Builder
    public static abstract class Builder {

        public ExpressionSet.Builder addExpression(String expr) {
            expressionsBuilder().add(expr);
            return this;
        }

        public ExpressionSet.Builder addAllExpressions(Iterable<String> expressions) {
            expressionsBuilder().addAll(expressions);
            return this;
        }

        public ExpressionSet.Builder add(ExpressionSet expressionSet) {
            expressionsBuilder().addAll(expressionSet.asSet());
            return this;
        }

        abstract ExpressionSet doBuild();

        /**
         * Build a {@link ExpressionSet} interning the result by default, unless the "...useInterner" system property is false
         *
         * Interning can be disabled by setting system property to the boolean value "false"
         *  (for example "com.drarara.mdm.mdm.datahub.dataaccess.ExpressionSet.useInterner=false")
         * @return a new {@link ExpressionSet} built from this builder
         */
        public ExpressionSet build() {
            ExpressionSet expressionSet = doBuild();
            // The property is read on every build and defaults to true. With interning on, an
            // earlier equal instance may be returned instead of the one just built.
            if (SystemProperties.booleanProp("com.drarara.mdm.mdm.datahub.dataaccess.ExpressionSet.useInterner", true)) {
                ExpressionSet interned = interner.intern(expressionSet);
                return interned.getExpressions().asList().equals(expressionSet.getExpressions().asList())
                        ? interned : expressionSet;
            }
            return expressionSet;
        }

        /**
         * AutoValue property builder. toBuilder() seeds it with the current expressions, which is
         * what lets withSet append to them.
         */
        abstract ImmutableSet.Builder<String> expressionsBuilder();
    }
}
