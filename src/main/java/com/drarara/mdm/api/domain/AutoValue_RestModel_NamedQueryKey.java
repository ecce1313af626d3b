/*
 * Immutable key that pairs a named query's name with its root view type and indexes named queries
 * inside RestModel. The constructor rejects null for either part. Because equals and hashCode use
 * both parts, the same name under two view types yields two distinct keys.
 */
package com.drarara.mdm.api.domain;

import com.drarara.mdm.core.domain.DataAccessViewType;

final class AutoValue_RestModel_NamedQueryKey extends RestModel.NamedQueryKey {

  private final String name;
  private final DataAccessViewType viewType;

  AutoValue_RestModel_NamedQueryKey(
      String name,
      DataAccessViewType viewType) {
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (viewType == null) {
      throw new NullPointerException("Null viewType");
    }
    this.viewType = viewType;
  }

  @Override
  String name() {
    return name;
  }

  @Override
  DataAccessViewType viewType() {
    return viewType;
  }

  @Override
  public String toString() {
    return "NamedQueryKey{"
        + "name=" + name + ", "
        + "viewType=" + viewType
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the accessors, so any NamedQueryKey with an equal name and view type is
    // equal to this one.
    if (o instanceof RestModel.NamedQueryKey) {
      RestModel.NamedQueryKey that = (RestModel.NamedQueryKey) o;
      return this.name.equals(that.name())
          && this.viewType.equals(that.viewType());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.viewType.hashCode();
    return h$;
  }

}
