/*
 * Pairs an entity key string with a view type to form the key type of the entity index in
 * NamedQuery, so a lookup needs both parts. Both are required to be non-null, and equality and
 * hashing use both.
 */
package com.drarara.mdm.datahub.namedquery;

import com.drarara.mdm.core.domain.DataAccessViewType;

final class AutoValue_NamedQuery_EntityKeyAndViewType extends NamedQuery.EntityKeyAndViewType {

  private final String entityKey;

  private final DataAccessViewType viewType;

  AutoValue_NamedQuery_EntityKeyAndViewType(
      String entityKey,
      DataAccessViewType viewType) {
    // These null checks let equals and hashCode skip null handling. The first null argument is the
    // one named in the exception.
    if (entityKey == null) {
      throw new NullPointerException("Null entityKey");
    }
    this.entityKey = entityKey;
    if (viewType == null) {
      throw new NullPointerException("Null viewType");
    }
    this.viewType = viewType;
  }

  @Override
  public String entityKey() {
    return entityKey;
  }

  @Override
  public DataAccessViewType viewType() {
    return viewType;
  }

  @Override
  public String toString() {
    return "EntityKeyAndViewType{"
        + "entityKey=" + entityKey + ", "
        + "viewType=" + viewType
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any EntityKeyAndViewType implementation can match, so keys built elsewhere still find
    // entries in the index.
    if (o instanceof NamedQuery.EntityKeyAndViewType) {
      NamedQuery.EntityKeyAndViewType that = (NamedQuery.EntityKeyAndViewType) o;
      return this.entityKey.equals(that.entityKey())
          && this.viewType.equals(that.viewType());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, multiplies by 1000003, XORs in the entity key's hash, then multiplies again and
    // XORs in the view type's hash. Because of this order, swapping the two hashes generally
    // changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.entityKey.hashCode();
    h$ *= 1000003;
    h$ ^= this.viewType.hashCode();
    return h$;
  }

}
