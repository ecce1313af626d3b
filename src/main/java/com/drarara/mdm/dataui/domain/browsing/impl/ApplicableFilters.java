/*
 * Immutable set of filters that survived validation, in three groups: an optional quick filter,
 * saved filters keyed by FilterId, and built-in filters keyed by name. AppliedFiltersValidator
 * fills it through the Builder. Callers iterate it to get the actual SearchFilter definitions, or
 * turn it back into AppliedFilters, which keeps only the identifiers.
 */
package com.drarara.mdm.dataui.domain.browsing.impl;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.dataui.domain.browsing.AppliedFilters;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;
import com.drarara.mdm.dataui.domain.userprefs.filter.FilterId;

import java.util.Iterator;

import javax.annotation.Nullable;

@AutoValue
public abstract class ApplicableFilters implements Iterable<SearchFilter> {

    /**
     * Every group is empty here, so isEmpty() returns true and iteration yields nothing.
     */
    public static ApplicableFilters noFilter() {
        return builder().build();
    }

    public static Builder builder() {
        return new AutoValue_ApplicableFilters.Builder();
    }

    @Nullable
    abstract SearchFilter getQuickFilter();

    abstract ImmutableMap<FilterId, SearchFilter> getSavedFilters();

    abstract ImmutableMap<String, SearchFilter> getBuiltInFilters();

    @Override
    public Iterator<SearchFilter> iterator() {
        // A fresh list is built on each call, in a fixed order: the quick filter if present, then
        // saved filters, then built-in filters, each in map insertion order.
        ImmutableList.Builder<SearchFilter> listBuilder = ImmutableList.builder();
        if (getQuickFilter() != null) {
            listBuilder.add(getQuickFilter());
        }
        listBuilder.addAll(getSavedFilters().values());
        listBuilder.addAll(getBuiltInFilters().values());
        return listBuilder.build().iterator();
    }

    /**
     * True only when no quick filter is set and both maps have no entries.
     */
    public boolean isEmpty() {
        if (getSavedFilters().isEmpty() && getBuiltInFilters().isEmpty() && getQuickFilter()==null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the keys of the two maps are carried over, so the SearchFilter definitions of saved and
     * built-in filters are dropped. The quick filter is copied as is.
     */
    public AppliedFilters toAppliedFilters() {
        return AppliedFilters.builder()
                .quickFilter(getQuickFilter())
                .savedFilters(getSavedFilters().keySet())
                .builtInFilters(getBuiltInFilters().keySet())
                .build();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder quickFilter(@Nullable SearchFilter quickFilter);
        /**
         * The entries go into an ImmutableMap builder. build() throws IllegalArgumentException if
         * the same key was put twice.
         */
        public Builder savedFilter(FilterId id, SearchFilter filter) {
            savedFiltersBuilder().put(id, filter);
            return this;
        }
        public Builder builtInFilter(String name, SearchFilter filter) {
            builtInFiltersBuilder().put(name, filter);
            return this;
        }

        abstract ImmutableMap.Builder<String, SearchFilter> builtInFiltersBuilder();
        abstract ImmutableMap.Builder<FilterId, SearchFilter> savedFiltersBuilder();

        public abstract ApplicableFilters build();
    }

}
