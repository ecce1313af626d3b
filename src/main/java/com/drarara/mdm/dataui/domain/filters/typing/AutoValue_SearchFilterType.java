/*
 * Holds the value behind a SearchFilterType: a type name and a metadata map, each refused with a
 * NullPointerException when null. Equality, hash and text form use only these two fields, so two
 * types built from equal parts are interchangeable in lists and sets.
 */
package com.drarara.mdm.dataui.domain.filters.typing;

import com.google.common.collect.ImmutableMap;

final class AutoValue_SearchFilterType extends SearchFilterType {

  private final SearchFilterType.TypeName typeName;

  private final ImmutableMap<String, Object> meta;

  AutoValue_SearchFilterType(
      SearchFilterType.TypeName typeName,
      ImmutableMap<String, Object> meta) {
    if (typeName == null) {
      throw new NullPointerException("Null typeName");
    }
    this.typeName = typeName;
    if (meta == null) {
      throw new NullPointerException("Null meta");
    }
    this.meta = meta;
  }

  @Override
  public SearchFilterType.TypeName getTypeName() {
    return typeName;
  }

  @Override
  public ImmutableMap<String, Object> getMeta() {
    return meta;
  }

  @Override
  public String toString() {
    return "SearchFilterType{"
        + "typeName=" + typeName + ", "
        + "meta=" + meta
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any SearchFilterType through its accessors, so equality is by value and not
    // by class.
    if (o instanceof SearchFilterType) {
      SearchFilterType that = (SearchFilterType) o;
      return this.typeName.equals(that.getTypeName())
          && this.meta.equals(that.getMeta());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and then XORs in each field's hash, in field order, so equal objects
    // always get equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= typeName.hashCode();
    h$ *= 1000003;
    h$ ^= meta.hashCode();
    return h$;
  }

}
