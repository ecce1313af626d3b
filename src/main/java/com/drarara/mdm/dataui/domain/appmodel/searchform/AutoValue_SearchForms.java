/*
 * Wraps one map from search form name to search form. The Builder creates the map builder lazily,
 * on the first searchFormsIndexBuilder call made by SearchForms.Builder.addSearchForm. build turns
 * it into the index, or uses an empty map if no form was added.
 */
package com.drarara.mdm.dataui.domain.appmodel.searchform;

import com.google.common.collect.ImmutableMap;

final class AutoValue_SearchForms extends SearchForms {

  private final ImmutableMap<String, SearchForm> searchFormsIndex;

  private AutoValue_SearchForms(
      ImmutableMap<String, SearchForm> searchFormsIndex) {
    this.searchFormsIndex = searchFormsIndex;
  }

  @Override
  ImmutableMap<String, SearchForm> getSearchFormsIndex() {
    return searchFormsIndex;
  }

  @Override
  public String toString() {
    return "SearchForms{"
        + "searchFormsIndex=" + searchFormsIndex
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SearchForms) {
      SearchForms that = (SearchForms) o;
      return this.searchFormsIndex.equals(that.getSearchFormsIndex());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.searchFormsIndex.hashCode();
    return h$;
  }

  static final class Builder extends SearchForms.Builder {
    /**
     * Created on first use, so a builder that never receives a form never allocates one.
     */
    private ImmutableMap.Builder<String, SearchForm> searchFormsIndexBuilder$;
    private ImmutableMap<String, SearchForm> searchFormsIndex;
    @Override
    ImmutableMap.Builder<String, SearchForm> searchFormsIndexBuilder() {
      if (searchFormsIndexBuilder$ == null) {
        searchFormsIndexBuilder$ = ImmutableMap.builder();
      }
      return searchFormsIndexBuilder$;
    }

    @Override
    public SearchForms build() {
      if (searchFormsIndexBuilder$ != null) {
        // buildOrThrow throws IllegalArgumentException on a repeated key, so adding two forms with
        // the same name makes build fail. Iteration follows the order in which forms were added.
        searchFormsIndex = searchFormsIndexBuilder$.buildOrThrow();
      } else if (searchFormsIndex == null) {
        searchFormsIndex = ImmutableMap.of();
      }
      return new AutoValue_SearchForms(
          searchFormsIndex);
    }
  }

}
