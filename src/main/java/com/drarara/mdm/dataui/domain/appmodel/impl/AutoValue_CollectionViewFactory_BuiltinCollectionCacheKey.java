/*
 * Immutable value pairing an entity name with a view type. equals, hashCode and toString use
 * exactly these two fields, so keys built separately from equal names and types behave as one key.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;

final class AutoValue_CollectionViewFactory_BuiltinCollectionCacheKey extends CollectionViewFactory.BuiltinCollectionCacheKey {

  private final EntityName entity;

  private final DataAccessViewType viewType;

  AutoValue_CollectionViewFactory_BuiltinCollectionCacheKey(
      EntityName entity,
      DataAccessViewType viewType) {
    // entity is checked first, so when both arguments are null the exception names entity.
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
    return "BuiltinCollectionCacheKey{"
        + "entity=" + entity + ", "
        + "viewType=" + viewType
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any BuiltinCollectionCacheKey and reads the other side through its accessors.
    if (o instanceof CollectionViewFactory.BuiltinCollectionCacheKey) {
      CollectionViewFactory.BuiltinCollectionCacheKey that =
          (CollectionViewFactory.BuiltinCollectionCacheKey) o;
      return (this.entity.equals(that.entity()))
          && (this.viewType.equals(that.viewType()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplying by 1000003 before each XOR spreads both field hashes across the int, and
    // overflow simply wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= entity.hashCode();
    h$ *= 1000003;
    h$ ^= viewType.hashCode();
    return h$;
  }

}
