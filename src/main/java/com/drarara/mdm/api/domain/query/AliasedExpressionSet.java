/*
 * Immutable set of aliased expressions in which each alias names at most one expression. The
 * builder keeps the given expressions as a set without duplicates and rejects two different
 * expressions that share an alias. It then derives a map keyed by alias. Iteration, stream,
 * contains and toExpressionSet read through that map, while size and isEmpty read the set. withSet
 * and withoutSet build new instances through from, so every derived set passes the same alias
 * check.
 */
package com.drarara.mdm.api.domain.query;

import com.google.auto.value.AutoValue;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimaps;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class AliasedExpressionSet implements Iterable<AliasedExpression> {


    public static AliasedExpressionSet from(Map<String, String> expressions) {
        Objects.requireNonNull(expressions);
        // Map keys are unique, so a set built from a map can never fail the duplicate alias check.
        return from(expressions.entrySet().stream().map(entry -> AliasedExpression.create(entry.getKey(), entry.getValue())).collect(Collectors.toList()));
    }

    /**
     * Pairs with the same alias and the same expression collapse into one; the same alias with
     * different expressions throws.
     */
    public static AliasedExpressionSet from(Iterable<AliasedExpression> expressions) {//NOSONAR
        return builder().aliasedExpressionSet(expressions).build();
    }

    public static AliasedExpressionSet from(AliasedExpression... expressions) {
        return from(FluentIterable.from(expressions));
    }


    public static Builder builder() {
        return new AutoValue_AliasedExpressionSet.Builder();
    }


    abstract ImmutableMap<String, AliasedExpression> getExpressionsByAlias();

    abstract ImmutableSet<AliasedExpression> getAliasedExpressionSet();


    @Override
    public Iterator<AliasedExpression> iterator() {
        // The order is first-seen input order, because both the set copy and the alias index keep
        // insertion order.
        return getExpressionsByAlias().values().iterator();
    }

    public boolean isEmpty() {
        return getAliasedExpressionSet().isEmpty();
    }

    public int size() {
        return getAliasedExpressionSet().size();
    }

    public AliasedExpressionSet withSet(Iterable<AliasedExpression> expressions) {
        // Existing expressions come first, then the new ones. Re-adding an equal pair changes
        // nothing, but a new expression under an existing alias throws
        // DuplicateAliasesWithDifferentExpressionException.
        return from(ImmutableSet.<AliasedExpression>builder().addAll(getAliasedExpressionSet()).addAll(expressions).build());
    }

    abstract Builder toBuilder();//NOSONAR

    public AliasedExpressionSet withSet(AliasedExpression... expressions) {
        return withSet(FluentIterable.from(expressions));
    }

    public AliasedExpressionSet withoutSet(AliasedExpression... expressions) {
        return withoutSet(FluentIterable.from(expressions));
    }

    public AliasedExpressionSet withoutSet(Iterable<AliasedExpression> expressions) {
        // Keeps each element that is not equal to any given expression, matching on both alias and
        // expression; the given iterable is scanned again for every element.
        return from(FluentIterable.from(this).filter(expression -> !FluentIterable.from(expressions).contains(expression)).toSet());
    }

    public boolean contains(AliasedExpression expression) {
        // Compares whole pairs, so the same alias with a different expression counts as not
        // contained.
        return getExpressionsByAlias().containsValue(expression);
    }

    public boolean containsAll(Iterable<AliasedExpression> expressions) {
        // When the argument is another set of this type, its map values are used directly instead
        // of being copied into a new set.
        if (expressions instanceof AliasedExpressionSet) {
            return getExpressionsByAlias().values().containsAll(((AliasedExpressionSet) expressions).getExpressionsByAlias().values());
        }
        return getExpressionsByAlias().values().containsAll(FluentIterable.from(expressions).toSet());
    }

    public Stream<AliasedExpression> stream() {
        return getExpressionsByAlias().values().stream();
    }

    public ExpressionSet toExpressionSet() {
        // Aliases are dropped and map order is kept. Two aliases for one expression, such as x and
        // y for "a.b", both put "a.b" in the list.
        final ImmutableList<String> expressions = getExpressionsByAlias().values().stream()
                .map(AliasedExpression::getExpression)
                .collect(GuavaCollectors.toImmutableList());
        return ExpressionSet.from(expressions);
    }


    /**
     * Carries every expression involved in an alias clash, not just the first one found.
     */
    public static class DuplicateAliasesWithDifferentExpressionException extends RuntimeException {

        private final Set<AliasedExpression> aliasedExpressionWithDuplicateAliases;

        public DuplicateAliasesWithDifferentExpressionException(Set<AliasedExpression> aliasedExpressionUsingDuplicateAliases) {
            super("Same aliases are used by different expressions: " + aliasedExpressionUsingDuplicateAliases);
            aliasedExpressionWithDuplicateAliases = aliasedExpressionUsingDuplicateAliases;
        }

        public Set<AliasedExpression> getAliasedExpressionWithDuplicateAliases() {
            return aliasedExpressionWithDuplicateAliases;
        }

    }

    @AutoValue.Builder
    public abstract static class Builder {

        private void checkNoDuplicateAliases(ImmutableSet<AliasedExpression> dedupedAliasedExpressions) {
            // The input is already a set, so equal pairs are counted once, and a group larger than
            // one means different expressions. For example, {(x,"a"), (x,"b"), (y,"c")} reports
            // (x,"a") and (x,"b").
            final ImmutableListMultimap<String, AliasedExpression> expressionsPerAlias = Multimaps.index(dedupedAliasedExpressions, AliasedExpression::getAlias);
            final Set<AliasedExpression> duplicateAliases = expressionsPerAlias.keySet().stream()
                    .filter(alias -> expressionsPerAlias.get(alias).size() > 1)
                    .flatMap(alias -> expressionsPerAlias.get(alias).stream())
                    .collect(GuavaCollectors.toImmutableSet());

            if (!duplicateAliases.isEmpty()) {
                throw new DuplicateAliasesWithDifferentExpressionException(duplicateAliases);
            }

        }

        public AliasedExpressionSet build() {

            // Must run before uniqueIndex, which would otherwise fail on a repeated alias with a
            // generic IllegalArgumentException instead of this specific exception.
            checkNoDuplicateAliases(getAliasedExpressionSet());
            expressionsByAlias(Maps.uniqueIndex(getAliasedExpressionSet(), AliasedExpression::getAlias));
            return autoBuild();
        }

        abstract AliasedExpressionSet autoBuild();

        public abstract Builder aliasedExpressionSet(Iterable<AliasedExpression> aliasedExpressionSet);

        abstract ImmutableSet<AliasedExpression> getAliasedExpressionSet();

        abstract Builder expressionsByAlias(Map<String, AliasedExpression> expressionsByAlias);

    }

}
