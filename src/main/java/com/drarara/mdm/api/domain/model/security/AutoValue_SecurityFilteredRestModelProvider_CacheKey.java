/*
 * Immutable key that pairs a data location name with a set of role names, used to look up
 * role-filtered models in the provider's cache. The constructor rejects null for either part.
 * Equality and hashing cover both fields, so two users with the same role set on the same location
 * share one cache entry.
 */
package com.drarara.mdm.api.domain.model.security;

import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.core.domain.DataLocationName;

final class AutoValue_SecurityFilteredRestModelProvider_CacheKey extends SecurityFilteredRestModelProvider.CacheKey {

  private final DataLocationName dlocName;

  private final ImmutableSet<String> roles;

  AutoValue_SecurityFilteredRestModelProvider_CacheKey(
      DataLocationName dlocName,
      ImmutableSet<String> roles) {
    if (dlocName == null) {
      throw new NullPointerException("Null dlocName");
    }
    this.dlocName = dlocName;
    if (roles == null) {
      throw new NullPointerException("Null roles");
    }
    this.roles = roles;
  }

  @Override
  public DataLocationName dlocName() {
    return dlocName;
  }

  @Override
  public ImmutableSet<String> roles() {
    return roles;
  }

  @Override
  public String toString() {
    return "CacheKey{"
        + "dlocName=" + dlocName + ", "
        + "roles=" + roles
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any CacheKey, not only this class, and compares it through its accessors.
    if (o instanceof SecurityFilteredRestModelProvider.CacheKey) {
      SecurityFilteredRestModelProvider.CacheKey that = (SecurityFilteredRestModelProvider.CacheKey) o;
      return (this.dlocName.equals(that.dlocName()))
           && (this.roles.equals(that.roles()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in turn, multiplies by 1000003 and XORs in that field's
    // hash, so the two fields affect the result differently.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= dlocName.hashCode();
    h$ *= 1000003;
    h$ ^= roles.hashCode();
    return h$;
  }

}
