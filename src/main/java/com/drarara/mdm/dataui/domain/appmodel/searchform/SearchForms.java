package com.drarara.mdm.dataui.domain.appmodel.searchform;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMap;

import java.util.Iterator;

import javax.annotation.Nullable;

/**
 * A model providing easy access to the definition of the used search forms in the application.
 */
@AutoValue
public abstract class SearchForms implements Iterable<SearchForm> {

  /**
   * The builder of the used search forms inventory.
   */
  @AutoValue.Builder
  public abstract static class Builder {

    Builder() {}

    abstract ImmutableMap.Builder<String, SearchForm> searchFormsIndexBuilder();

    public abstract SearchForms build();

    /**
     * Adds a search form definition to the model.
     *
     * @param searchForm the search form definition
     * @return the current builder
     */
    public Builder addSearchForm(SearchForm searchForm) {
      // Keys by form name. Adding two forms with the same name makes build throw, rather than the
      // later one replacing the earlier. A null form throws NullPointerException here on getName.
      searchFormsIndexBuilder().put(searchForm.getName(), searchForm);
      return this;
    }
  }

  /**
   * @return a builder for the used search forms inventory.
   */
  public static Builder builder() {
    return new AutoValue_SearchForms.Builder();
  }

  /**
   * Creates a new instance of the used search forms from an iterable of search forms.
   *
   * @param searchForms the search forms definition
   * @return a new instance of the inventory
   */
  public static SearchForms from(Iterable<SearchForm> searchForms) {
    Preconditions.checkNotNull(searchForms, "searchForms must not be null");

    Builder builder = SearchForms.builder();
    // Forms keep the input's iteration order, which is also the order that iterator and
    // asCollection return.
    for (SearchForm sf : searchForms) {
      builder.addSearchForm(sf);
    }
    return builder.build();
  }

  /**
   * Creates a new instance of the used search forms from an array of search forms.
   *
   * @param searchForms the search forms definition
   * @return a new instance of the inventory
   */
  public static SearchForms from(SearchForm... searchForms) {
    // Delegates to the Iterable overload, so both overloads share its duplicate-name and
    // null-element rules.
    return SearchForms.from(FluentIterable.from(searchForms));
  }

  protected SearchForms() {}

  abstract ImmutableMap<String, SearchForm> getSearchFormsIndex();

  /**
   * @param name a search form name
   * @return the search form definition from the given text name
   */
  @Nullable
  public SearchForm getSearchForm(String name) {
    // Returns null when no form has that name.
    return getSearchFormsIndex().get(name);
  }

  @Override
  public Iterator<SearchForm> iterator() {
    return getSearchFormsIndex().values().iterator();
  }

  /**
   * @return whether the search forms inventory is empty
   */
  public boolean isEmpty() {
    // True only when no form was added, since an inventory built with no forms gets an empty
    // index.
    return !iterator().hasNext();
  }

  /**
   * @return the search forms inventory as a collection.
   */
  public ImmutableCollection<SearchForm> asCollection() {
    return getSearchFormsIndex().values();
  }

}
