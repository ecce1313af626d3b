/*
 * Describes which attributes a survivorship rule covers: either the default scope, which is
 * flagged and holds no names, or an explicit immutable set of survivorship attribute names. The
 * find methods keep, in input order, the columns or attributes whose survivorship name is in the
 * set. A default scope therefore matches nothing until SurvivorshipRuleSet replaces it with an
 * explicit one.
 */
package com.drarara.mdm.runtime.model.logical.survivorship;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.physical.IColumn;

import java.util.Collection;
import java.util.List;
import java.util.Set;

@AutoValue
public abstract class SurvivorshipRuleScope {

    public abstract boolean isDefaultRule();

    public abstract ImmutableSet<String> getRuleAttributes();

    /**
     *
     * @param columns
     * @return the columns that matches the rule scope
     */
    public ImmutableList<IColumn> findMatchingColumns( final Collection<IColumn> columns ) {
        // Each column is matched through its attribute's survivorship name, so a column whose
        // attribute has no name throws RuntimeException.
        return columns.stream()
            .filter( col -> getRuleAttributes().contains(
                    SurvivorshipAttributeNames.survivorshipAttributeName( col.getAttribute())))
            .collect( GuavaCollectors.toImmutableList())
            ;
    }

    /**
     *
     * @param attributes
     * @return the attributes that matches the rule scope
     */
    public ImmutableList<IAttribute> findMatchingAttributes( final List<IAttribute> attributes ) {
        return attributes.stream()
            .filter( attr -> getRuleAttributes().contains(
                   SurvivorshipAttributeNames.survivorshipAttributeName(attr)))
            .collect( GuavaCollectors.toImmutableList())
            ;
    }


    /**
     * Duplicates collapse, so create("a", "a") holds one name and is not multi-attribute.
     */
    public static SurvivorshipRuleScope create( final String... attributeNames ) {
        return new AutoValue_SurvivorshipRuleScope(false, ImmutableSet.copyOf(attributeNames));
    }

    public static SurvivorshipRuleScope create( final Set<String> attributeNames ) {
        return new AutoValue_SurvivorshipRuleScope(false, ImmutableSet.copyOf(attributeNames));
    }

    public static SurvivorshipRuleScope createDefault() {
        return new AutoValue_SurvivorshipRuleScope(true, ImmutableSet.of());
    }

    /**
     *
     * @return true if this is the default rule or the attribute scope
     *         includes more than one attribute
     */
    public boolean isMultiAttributes() {
        // For example, the default scope gives true and {"a","b"} gives true, while {"a"} or an
        // empty explicit scope gives false.
        return isDefaultRule() || (getRuleAttributes().size() > 1);
    }

}
