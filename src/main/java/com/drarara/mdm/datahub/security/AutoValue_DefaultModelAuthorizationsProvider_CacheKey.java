/*
 * Immutable key combining a data location name with a set of role names, compared by value so that
 * two keys built separately from equal parts are interchangeable. The constructor throws
 * NullPointerException if either part is null.
 */
package com.drarara.mdm.datahub.security;

import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.core.domain.DataLocationName;

/**
 * AutoValue: com.drarara.mdm.datahub.security.DefaultModelAuthorizationsProvider.CacheKey.
 * 
 */
final class AutoValue_DefaultModelAuthorizationsProvider_CacheKey extends DefaultModelAuthorizationsProvider.CacheKey {

  private final DataLocationName dataLocationName;
  private final ImmutableSet<String> roleNames;

  AutoValue_DefaultModelAuthorizationsProvider_CacheKey(
      DataLocationName dataLocationName,
      ImmutableSet<String> roleNames) {
    if (dataLocationName == null) {
      throw new NullPointerException("Null dataLocationName");
    }
    this.dataLocationName = dataLocationName;
    if (roleNames == null) {
      throw new NullPointerException("Null roleNames");
    }
    this.roleNames = roleNames;
  }

  @Override
  public DataLocationName dataLocationName() {
    return dataLocationName;
  }

  @Override
  public ImmutableSet<String> roleNames() {
    return roleNames;
  }

  @Override
  public String toString() {
    return "CacheKey{"
        + "dataLocationName=" + dataLocationName + ", "
        + "roleNames=" + roleNames
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DefaultModelAuthorizationsProvider.CacheKey) {
      DefaultModelAuthorizationsProvider.CacheKey that = (DefaultModelAuthorizationsProvider.CacheKey) o;
      // ImmutableSet equality follows the Set contract and ignores order, so roles {admin, viewer}
      // and {viewer, admin} for the same location give equal keys. hashCode agrees with this,
      // since a set's hash is the sum of its elements' hashes.
      return (this.dataLocationName.equals(that.dataLocationName()))
           && (this.roleNames.equals(that.roleNames()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.dataLocationName.hashCode();
    h$ *= 1000003;
    // An empty role set is a valid key; it is equal only to another key with the same location and
    // an empty set.
    h$ ^= this.roleNames.hashCode();
    return h$;
  }

}
