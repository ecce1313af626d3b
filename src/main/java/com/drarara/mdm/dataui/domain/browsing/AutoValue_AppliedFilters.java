/*
 * Concrete value class behind AppliedFilters. It stores the three filter values in final fields
 * and defines value equality, hashing and a readable toString over them. Its nested builder
 * collects values and copies each set into an ImmutableSet. build rejects a missing set with
 * IllegalStateException listing the absent names, and toBuilder seeds a builder from an existing
 * instance.
 */
package com.drarara.mdm.dataui.domain.browsing;

import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;
import com.drarara.mdm.dataui.domain.userprefs.filter.FilterId;

import java.util.Set;

import javax.annotation.Nullable;

final class AutoValue_AppliedFilters extends AppliedFilters {

  private final @Nullable SearchFilter quickFilter;
  private final ImmutableSet<FilterId> savedFilters;
  private final ImmutableSet<String> builtInFilters;

  /**
   * Stores the references as given; the constructor is reached only through the builder, which has
   * already turned both sets into ImmutableSet copies.
   */
  private AutoValue_AppliedFilters(
      @Nullable SearchFilter quickFilter,
      ImmutableSet<FilterId> savedFilters,
      ImmutableSet<String> builtInFilters) {
    this.quickFilter = quickFilter;
    this.savedFilters = savedFilters;
    this.builtInFilters = builtInFilters;
  }

  @Nullable
  @Override
  public SearchFilter getQuickFilter() {
    return quickFilter;
  }

  @Override
  public ImmutableSet<FilterId> getSavedFilters() {
    return savedFilters;
  }

  @Override
  public ImmutableSet<String> getBuiltInFilters() {
    return builtInFilters;
  }

  @Override
  public String toString() {
    return "AppliedFilters{"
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
    // Compares against any AppliedFilters through its getters, so another implementation holding
    // equal values counts as equal; a null quick filter matches only another null.
    if (o instanceof AppliedFilters) {
      AppliedFilters that = (AppliedFilters) o;
      return ((this.quickFilter == null) ? (that.getQuickFilter() == null) : this.quickFilter.equals(that.getQuickFilter()))
           && this.savedFilters.equals(that.getSavedFilters())
           && this.builtInFilters.equals(that.getBuiltInFilters());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each field in turn by multiplying by 1000003 and XOR-ing in its hash, letting int
    // overflow wrap; a null quick filter contributes 0, so instances that are equal by equals get
    // the same hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (quickFilter == null) ? 0 : quickFilter.hashCode();
    h$ *= 1000003;
    h$ ^= savedFilters.hashCode();
    h$ *= 1000003;
    h$ ^= builtInFilters.hashCode();
    return h$;
  }

  @Override
  public AppliedFilters.Builder toBuilder() {
    return new AutoValue_AppliedFilters.Builder(this);
  }

  static final class Builder extends AppliedFilters.Builder {
    private SearchFilter quickFilter;
    private ImmutableSet<FilterId> savedFilters;
    private ImmutableSet<String> builtInFilters;
    Builder() {
    }
    /**
     * Takes the source's current values; its sets are already immutable, so they are shared rather
     * than copied again.
     */
    private Builder(AppliedFilters source) {
      this.quickFilter = source.getQuickFilter();
      this.savedFilters = source.getSavedFilters();
      this.builtInFilters = source.getBuiltInFilters();
    }
    @Override
    public AppliedFilters.Builder quickFilter(@Nullable SearchFilter quickFilter) {
      this.quickFilter = quickFilter;
      return this;
    }
    @Override
    public AppliedFilters.Builder savedFilters(Set<FilterId> savedFilters) {
      // Copying here keeps later changes to the caller's set, such as the HashSet built in
      // withRemoved, out of the built value; a null set throws.
      this.savedFilters = ImmutableSet.copyOf(savedFilters);
      return this;
    }
    @Override
    public AppliedFilters.Builder builtInFilters(Set<String> builtInFilters) {
      this.builtInFilters = ImmutableSet.copyOf(builtInFilters);
      return this;
    }
    @Override
    public AppliedFilters build() {
      // Only the two sets are required, and a null quick filter is allowed. Example: a fresh
      // Builder() with nothing set throws with the message "Missing required properties:
      // savedFilters builtInFilters".
      if (this.savedFilters == null
          || this.builtInFilters == null) {
        StringBuilder missing = new StringBuilder();
        if (this.savedFilters == null) {
          missing.append(" savedFilters");
        }
        if (this.builtInFilters == null) {
          missing.append(" builtInFilters");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AppliedFilters(
          this.quickFilter,
          this.savedFilters,
          this.builtInFilters);
    }
  }

}
