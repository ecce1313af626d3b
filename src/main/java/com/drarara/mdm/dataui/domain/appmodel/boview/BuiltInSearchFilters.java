/*
 * Immutable collection of built-in search filters keyed by name, which can be iterated, looked up
 * by name or copied to a set.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import javax.annotation.Nullable;

@AutoValue
public abstract class BuiltInSearchFilters implements Iterable<BuiltInSearchFilter> {

    public static BuiltInSearchFilters from(BuiltInSearchFilter ...  filters) {
        return from(Arrays.asList(filters));
    }
    
    /**
     * Maps.uniqueIndex keys each filter by getName and throws IllegalArgumentException on a
     * duplicate name. Iteration follows the input order.
     */
    public static BuiltInSearchFilters from(Collection<BuiltInSearchFilter> filters) {
        return new AutoValue_BuiltInSearchFilters(Maps.uniqueIndex(filters, BuiltInSearchFilter::getName));
    }
    
    abstract ImmutableMap<String, BuiltInSearchFilter> getFilters();
    
    /**
     * Returns null for an unknown name; hasFilter performs the same test without the null.
     */
    @Nullable
    public BuiltInSearchFilter getFilter(String filterName) {
        return getFilters().get(filterName);
    }
    
    public boolean hasFilter(String filterName) {
        return getFilters().containsKey(filterName);
    }
    
    public boolean isEmpty() {
        return getFilters().isEmpty();
    }
    
    @Override
    public Iterator<BuiltInSearchFilter> iterator() {
        return getFilters().values().iterator();
    }
    
    /**
     * Copies the values into a new ImmutableSet that keeps the iteration order.
     */
    public Set<BuiltInSearchFilter> asSet() {
        return ImmutableSet.copyOf(getFilters().values());
    }
}
