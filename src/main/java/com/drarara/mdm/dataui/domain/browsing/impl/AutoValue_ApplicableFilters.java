/*
 * Immutable value implementation of ApplicableFilters, with a builder that collects saved and
 * built-in filters into ImmutableMap builders it creates on first use. build() turns each builder
 * into a map, or uses an empty map when nothing was added. It then passes both maps and the
 * nullable quick filter to the private constructor. Equality and hashing use all three fields.
 */
package com.drarara.mdm.dataui.domain.browsing.impl;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;
import com.drarara.mdm.dataui.domain.userprefs.filter.FilterId;

import javax.annotation.Nullable;

final class AutoValue_ApplicableFilters extends ApplicableFilters {

  @Nullable
  private final SearchFilter quickFilter;

  private final ImmutableMap<FilterId, SearchFilter> savedFilters;

  private final ImmutableMap<String, SearchFilter> builtInFilters;

  private AutoValue_ApplicableFilters(
      @Nullable SearchFilter quickFilter,
      ImmutableMap<FilterId, SearchFilter> savedFilters,
      ImmutableMap<String, SearchFilter> builtInFilters) {
    // No null checks are made here. The builder always supplies non-null maps, and only the quick
    // filter may be null.
    this.quickFilter = quickFilter;
    this.savedFilters = savedFilters;
    this.builtInFilters = builtInFilters;
  }

  @Nullable
  @Override
  SearchFilter getQuickFilter() {
    return quickFilter;
  }

  @Override
  ImmutableMap<FilterId, SearchFilter> getSavedFilters() {
    return savedFilters;
  }

  @Override
  ImmutableMap<String, SearchFilter> getBuiltInFilters() {
    return builtInFilters;
  }

  @Override
  public String toString() {
    return "ApplicableFilters{"
        + "quickFilter=" + quickFilter + ", "
        + "savedFilters=" + savedFilters + ", "
        + "builtInFilters=" + builtInFilters
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ApplicableFilters) {
      ApplicableFilters that = (ApplicableFilters) o;
      // The comparison goes through the getters, so any ApplicableFilters with equal fields is
      // equal. Map equality ignores insertion order.
      return (this.quickFilter == null ? that.getQuickFilter() == null : this.quickFilter.equals(that.getQuickFilter()))
          && this.savedFilters.equals(that.getSavedFilters())
          && this.builtInFilters.equals(that.getBuiltInFilters());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The same multiply-by-1000003 and XOR mixing is applied to each field in turn. A missing
    // quick filter contributes 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (quickFilter == null) ? 0 : this.quickFilter.hashCode();
    h$ *= 1000003;
    h$ ^= this.savedFilters.hashCode();
    h$ *= 1000003;
    h$ ^= this.builtInFilters.hashCode();
    return h$;
  }

  /**
   * The quick filter stays null unless quickFilter is called. The map fields are filled in only by
   * build().
   */
  static final class Builder extends ApplicableFilters.Builder {
    private SearchFilter quickFilter;
    /**
     * Each group has a lazily created map builder and a finished map. build() fills the map from
     * the builder.
     */
    private ImmutableMap.Builder<FilterId, SearchFilter> savedFiltersBuilder$;
    private ImmutableMap<FilterId, SearchFilter> savedFilters;
    private ImmutableMap.Builder<String, SearchFilter> builtInFiltersBuilder$;
    private ImmutableMap<String, SearchFilter> builtInFilters;
    Builder() {
    }
    @Override
    public ApplicableFilters.Builder quickFilter(@Nullable SearchFilter quickFilter) {
      this.quickFilter = quickFilter;
      return this;
    }
    @Override
    ImmutableMap.Builder<FilterId, SearchFilter> savedFiltersBuilder() {
      // The builder is created on the first savedFilter call, so repeated calls add to the same
      // map.
      if (savedFiltersBuilder$ == null) {
        savedFiltersBuilder$ = ImmutableMap.builder();
      }
      return savedFiltersBuilder$;
    }
    @Override
    ImmutableMap.Builder<String, SearchFilter> builtInFiltersBuilder() {
      if (builtInFiltersBuilder$ == null) {
        builtInFiltersBuilder$ = ImmutableMap.builder();
      }
      return builtInFiltersBuilder$;
    }
    @Override
    public ApplicableFilters build() {
      // buildOrThrow raises IllegalArgumentException when the same FilterId was added twice.
      if (savedFiltersBuilder$ != null) {
        savedFilters = savedFiltersBuilder$.buildOrThrow();
      } else if (savedFilters == null) {
        savedFilters = ImmutableMap.of();
      }
      if (builtInFiltersBuilder$ != null) {
        builtInFilters = builtInFiltersBuilder$.buildOrThrow();
      } else if (builtInFilters == null) {
        // The built-in map likewise becomes empty rather than null when no built-in filter was
        // added, as in noFilter().
        builtInFilters = ImmutableMap.of();
      }
      return new AutoValue_ApplicableFilters(
          quickFilter,
          savedFilters,
          builtInFilters);
    }
  }

}
