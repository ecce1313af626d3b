/*
 * Gathers the survivorship rules of one entity, with an optional id rule, and indexes them so each
 * attribute resolves to the single rule that governs it. create() allows at most one default rule
 * and gives it every survivorship attribute that no explicit rule names. It then drops rules left
 * with no attributes and builds an attribute-name index from the rest. Lookups go by rule name
 * through a linear search or by attribute through the index, and the has... methods test override
 * strategies across all rules.
 */
package com.drarara.mdm.runtime.model.logical.survivorship;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.SurvivorshipRuleName;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

@AutoValue
public abstract class SurvivorshipRuleSet {

    public abstract Optional<IdSurvivorshipRule> getIdSurvivorshipRule();

    public abstract ImmutableSet<SurvivorshipRule> getSurvivorshipRules();

    /**
     * Index by attribute name
     */
    abstract ImmutableMap<String, SurvivorshipRule> getRulesByAttributeName();

    public SurvivorshipRule getSurvivorshipRule( final SurvivorshipRuleName name  ) {

        // Linear search that returns the first match in set iteration order; a missing name throws
        // IllegalStateException.
        return getSurvivorshipRules().stream()
                .filter( survivorshipRule -> survivorshipRule.getName().equals(name))
                .findFirst()
                .orElseThrow( () -> new IllegalStateException( "No rule named '"+ name+ "' found"));
    }

    public Optional<SurvivorshipRule> findSurvivorshipRule( final IAttribute attribute  ) {
        // Empty for attributes that no rule covers, such as primary-key attributes, which
        // survivorshipAttributeNames skips, unless an explicit rule names them.
        return Optional.ofNullable(
                getRulesByAttributeName().get(
                        SurvivorshipAttributeNames.survivorshipAttributeName( attribute )));
    }



    public boolean hasAlwaysAuthoredFromMdmRules() {

        return getSurvivorshipRules().stream()
                .anyMatch( r ->
                r.getOverrideRule().getStrategy() == OverrideRule.OverrideStrategy.ALWAYS_AUTHORED_FROM_MDM );

    }


    public boolean hasUntilConsolidationChangesRules() {

        return getSurvivorshipRules().stream()
                .anyMatch( r ->
                r.getOverrideRule().getStrategy() == OverrideRule.OverrideStrategy.UNTIL_CONSOLIDATED_VAL_CHANGE );
    }


    public boolean hasRulesUsingOverrideFlags() {

        // True when any rule uses UNTIL_NEXT_USER_CHANGE or UNTIL_CONSOLIDATED_VAL_CHANGE.
        return getSurvivorshipRules().stream()
                .anyMatch( r ->
                        r.getOverrideRule().getStrategy().usesOverrideFlags() );
    }


    // MethodGroup Factories & constructors

    public static SurvivorshipRuleSet create(
            final @Nullable IdSurvivorshipRule idSurvivorshipRule,
            final ImmutableSet<SurvivorshipRule> originalRules,
            final Collection<IEntityAttribute> entityAttributes
            ) {

        // pre map checks
        Preconditions.checkArgument(
                originalRules.stream().filter( r -> r.getRuleScope().isDefaultRule()).count()<=1,
                "cannot have more than one default rule");

        // capture default rule
        // and resolve attributes scope
        final ImmutableSet<SurvivorshipRule> rulesWithAttributeScopes =
                resolveDefaultRuleAttributes(originalRules, entityAttributes);

        // remove empty rules
        final ImmutableSet<SurvivorshipRule> rulesWithNonEmptyScope =
                removeEmptyRules( rulesWithAttributeScopes );

        // The order matters: the default-rule count check throws IllegalArgumentException first,
        // then the default rule is narrowed, then empty rules are dropped, and only then is the
        // index built, so a default rule whose attributes were all claimed never reaches the
        // index. For example, attributes a, b, c with explicit rule R{a} and default D give D{b,
        // c} and an index mapping a to R and b, c to D. With R{a, b, c}, D becomes empty and is
        // removed.
        return new AutoValue_SurvivorshipRuleSet(
                Optional.ofNullable( idSurvivorshipRule),
                rulesWithNonEmptyScope,
                computeRulesByAttributeName( rulesWithNonEmptyScope));
    }


    public static SurvivorshipRuleSet create(
            final @Nullable IdSurvivorshipRule idSurvivorshipRule,
            final Set<SurvivorshipRule> originalRules,
            final Collection<IEntityAttribute> entityAttributes
            ) {
        // Copies the set into an ImmutableSet and delegates to the overload above.
        return create(idSurvivorshipRule, ImmutableSet.copyOf(originalRules), entityAttributes);
    }


    private static ImmutableSet<SurvivorshipRule> removeEmptyRules(
            ImmutableSet<SurvivorshipRule> rules
            ) {
        // Also drops explicit rules created with no names, not only an emptied default rule.
        return rules.stream()
                .filter( r -> !r.getRuleScope().getRuleAttributes().isEmpty())
                .collect( GuavaCollectors.toImmutableSet());
    }



    /**
     * Make sure all attributes have been allocated to exactly to one rule.
     * ie the dt conso rules must cover all dt conso attributes exactly once
     * otherwise throw an exception
     *
     * The previous call to resolveDefaultRuleAttributes guarantee this
     *
     * if the method throws an exception there are invalid rules
     *
     * @param resolvedRules
     */
    private static ImmutableMap<String, SurvivorshipRule> computeRulesByAttributeName(
            final ImmutableSet<SurvivorshipRule> resolvedRules
            ) {
        final ImmutableMap.Builder<String, SurvivorshipRule> index = ImmutableMap.builder();
        for( final SurvivorshipRule survivorshipRule : resolvedRules ) {

            for( final String attrName : survivorshipRule.getRuleScope().getRuleAttributes() ) {
                // ImmutableMap.Builder.build() throws IllegalArgumentException on a repeated key,
                // so two explicit rules naming the same attribute make create() fail. The narrowed
                // default rule cannot clash, because it gets only unclaimed names.
                index.put( attrName, survivorshipRule);
            }
        }

        return index.build();
    }


    /**
     * Returns a duplicated set of SurvivorshipRules where the default rule
     * have been updated to contain exactly the set of attributes that are not
     * defined in any other rule.
     */
    private static ImmutableSet<SurvivorshipRule> resolveDefaultRuleAttributes(
            final ImmutableSet<SurvivorshipRule> originalRules
            , final Collection<IEntityAttribute> entityAttributes
            ) {

        final Set<String> dtConsoAttributes = SurvivorshipAttributeNames.survivorshipAttributeNames( entityAttributes);

        return resolveDefaultRuleAttributes( originalRules, dtConsoAttributes);
    }

    private static ImmutableSet<SurvivorshipRule> resolveDefaultRuleAttributes(
            final ImmutableSet<SurvivorshipRule> originalRules,
            final Set<String> dtConsoAttributes
            ) {

        // collect the attributes already used by the non-default rules
        final ImmutableSet<String> usedAttributes = originalRules.stream()
            .filter( r -> !r.getRuleScope().isDefaultRule())
            .flatMap( r -> r.getRuleScope().getRuleAttributes().stream())
            .collect( GuavaCollectors.toImmutableSet());

        // defaultRuleAttributes = attributes present in dtConsoAttributes
        // and not part of usedAttributes
        final Sets.SetView<String> defaultRuleAttributes = Sets.difference(dtConsoAttributes, usedAttributes);

        // Only the default rule is replaced. Its new scope is explicit, so isDefaultRule() becomes
        // false and withRuleScope re-runs SurvivorshipRule's checks against the narrowed size. The
        // difference is a live view, which create(Set) copies into an immutable set. Explicit
        // rules pass through unchanged, including any names absent from the entity.
        final ImmutableSet<SurvivorshipRule> rulesWithResolvedAttributes = originalRules.stream()
            .map( r -> {
                if( r.getRuleScope().isDefaultRule() ) {
                    return r.withRuleScope(
                            SurvivorshipRuleScope.create(
                                    defaultRuleAttributes ));

                }
                return r;
            })
            .collect( GuavaCollectors.toImmutableSet());

        return rulesWithResolvedAttributes;
    }

}
