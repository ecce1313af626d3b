/*
 * Holds the ordered list of filter types behind SearchFilterTypes, and the builder that assembles
 * it. Callers add types through typesBuilder, which creates the list builder on first use.
 * autoBuild then freezes that list and wraps it. Equality and hash depend on the list alone, so
 * order and repeats matter.
 */
package com.drarara.mdm.dataui.domain.filters.typing;

import com.google.common.collect.ImmutableList;

final class AutoValue_SearchFilterTypes extends SearchFilterTypes {

  private final ImmutableList<SearchFilterType> types;

  private AutoValue_SearchFilterTypes(
      ImmutableList<SearchFilterType> types) {
    this.types = types;
  }

  @Override
  ImmutableList<SearchFilterType> getTypes() {
    return types;
  }

  @Override
  public String toString() {
    return "SearchFilterTypes{"
        + "types=" + types
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SearchFilterTypes) {
      SearchFilterTypes that = (SearchFilterTypes) o;
      return this.types.equals(that.getTypes());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= types.hashCode();
    return h$;
  }

  static final class Builder extends SearchFilterTypes.Builder {
    private ImmutableList.Builder<SearchFilterType> typesBuilder$;
    private ImmutableList<SearchFilterType> types;
    Builder() {
    }
    @Override
    ImmutableList.Builder<SearchFilterType> typesBuilder() {
      if (typesBuilder$ == null) {
        typesBuilder$ = ImmutableList.builder();
      }
      return typesBuilder$;
    }
    @Override
    SearchFilterTypes autoBuild() {
      // A started list builder takes precedence; if no type was ever added, an empty list is used,
      // so building with nothing added gives an empty container rather than failing.
      if (typesBuilder$ != null) {
        types = typesBuilder$.build();
      } else if (types == null) {
        types = ImmutableList.of();
      }
      return new AutoValue_SearchFilterTypes(
          types);
    }
  }

}
