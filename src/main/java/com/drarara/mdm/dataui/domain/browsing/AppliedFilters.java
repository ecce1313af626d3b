/*
 * Holds the immutable set of filters applied to a search: an optional quick filter plus sets of
 * saved-filter ids and built-in filter names. Instances come from the builder or the static
 * shortcuts, and withRemoved derives a reduced copy through toBuilder.
 */
package com.drarara.mdm.dataui.domain.browsing;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;
import com.drarara.mdm.dataui.domain.userprefs.filter.FilterId;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Collection of filters applied on a Golden Records search request.
 * It includes :
 * <ul>
 *   <li>An optional quick filter</li>
 *   <li>An optional list of saved filters</li>
 *   <li>An optional list of built-in filters</li>
 * </ul>
 */
@AutoValue
public abstract class AppliedFilters {

    /**
     * An optional quick filter.
     */
    @Nullable
    public abstract SearchFilter getQuickFilter();
    /**
     * An optional list of saved filters.
     */
    public abstract ImmutableSet<FilterId> getSavedFilters();
    /**
     * An optional list of built-in filters.
     */
    public abstract ImmutableSet<String> getBuiltInFilters();

    /**
     * Returns a builder pre-filled with this instance's three values, so withRemoved only has to
     * overwrite the parts that change.
     */
    public abstract Builder toBuilder();

    /**
     * Returns a copy of these filters without the filters of the given applied filters.
     */
    public AppliedFilters withRemoved(AppliedFilters appliedFiltersToRemove) {
        Preconditions.checkNotNull(appliedFiltersToRemove);

        Builder builder = this.toBuilder();

        // Set difference by membership: with saved {A, B} here and {B} to remove, only A is kept,
        // and entries to remove that are not present here are ignored.
        Set<FilterId> savedFiltersToKeep = new HashSet<>();
        for (FilterId appliedFilterId : this.getSavedFilters()) {
            if (!appliedFiltersToRemove.getSavedFilters().contains(appliedFilterId)) {
                savedFiltersToKeep.add(appliedFilterId);
            }
        }
        builder.savedFilters(savedFiltersToKeep);

        Set<String> builtInFiltersToKeep = new HashSet<>();
        for (String appliedFilterName : this.getBuiltInFilters()) {
            if (!appliedFiltersToRemove.getBuiltInFilters().contains(appliedFilterName)) {
                builtInFiltersToKeep.add(appliedFilterName);
            }
        }
        builder.builtInFilters(builtInFiltersToKeep);

        // The quick filter is cleared whenever the removal side has any quick filter, without
        // comparing the two; when the removal side has none, the current quick filter is kept.
        if (appliedFiltersToRemove.getQuickFilter() != null) {
            builder.quickFilter(null);
        }

        return builder.build();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder quickFilter(@Nullable SearchFilter quickFilter);
        public abstract Builder savedFilters(Set<FilterId> savedFilters);
        public abstract Builder builtInFilters(Set<String> builtInFilters);

        public abstract AppliedFilters build();

        /**
         * Varargs overload: an empty call gives an empty set, duplicates collapse, and a null
         * element makes ImmutableSet.copyOf throw.
         */
        public Builder savedFilters(FilterId... savedFilters) {
            return savedFilters(ImmutableSet.copyOf(savedFilters));
        }

        public Builder builtInFilters(String...builtInFilters) {
            return builtInFilters(ImmutableSet.copyOf(builtInFilters));
        }
    }

    /**
     * Calling the varargs setters with no arguments seeds both sets as empty, so build does not
     * fail for missing sets; the quick filter stays null unless it is set.
     */
    public static Builder builder() {
        return new AutoValue_AppliedFilters.Builder()
                .savedFilters()
                .builtInFilters();
    }

    /**
     * Equal by value to any other instance that has no quick filter and two empty sets.
     */
    public static AppliedFilters noFilter() {
        return builder().build();
    }

    public static AppliedFilters quickFilter(SearchFilter quickFilter) {
        return builder().quickFilter(quickFilter).build();
    }

    public static AppliedFilters savedFilters(FilterId... savedFilters) {
        return builder().savedFilters(savedFilters).build();
    }

    public static AppliedFilters builtInFilters(String...builtInFilters) {
        return builder().builtInFilters(builtInFilters).build();
    }
}
