/*
 * Immutable pair of an entity name and a view type, compared and hashed by value. Two separately
 * built keys for the same entity and view type are therefore interchangeable as lookup keys.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;

final class AutoValue_BuiltinSearchFormFactory_CacheKey extends BuiltinSearchFormFactory.CacheKey {

  private final EntityName entity;

  private final DataAccessViewType viewType;

  AutoValue_BuiltinSearchFormFactory_CacheKey(
      EntityName entity,
      DataAccessViewType viewType) {
    // Rejecting nulls here lets equals and hashCode dereference both fields without guards.
    if (entity == null) {
      throw new NullPointerException("Null entity");
    }
    this.entity = entity;
    if (viewType == null) {
      throw new NullPointerException("Null viewType");
    }
    this.viewType = viewType;
  }

  @Override
  public EntityName entity() {
    return entity;
  }

  @Override
  public DataAccessViewType viewType() {
    return viewType;
  }

  @Override
  public String toString() {
    return "CacheKey{"
        + "entity=" + entity + ", "
        + "viewType=" + viewType
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BuiltinSearchFormFactory.CacheKey) {
      // Matches any CacheKey subtype through its accessors; an object that is not a CacheKey, or
      // null, returns false.
      BuiltinSearchFormFactory.CacheKey that = (BuiltinSearchFormFactory.CacheKey) o;
      return (this.entity.equals(that.entity()))
          && (this.viewType.equals(that.viewType()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The entity hash goes in first; reordering these steps would change every hash value.
    h$ ^= entity.hashCode();
    h$ *= 1000003;
    h$ ^= viewType.hashCode();
    return h$;
  }

}
