/*
 * Immutable value holding a denied permission and the row scope the caller may still use. The
 * constructor rejects nulls, so equals, hashCode and toString can call methods on both fields
 * without checks. Equality and hashing use both fields, so two instances built from equal parts
 * can stand in for each other as map keys.
 */
package com.drarara.mdm.datahub.security.datapermission;

import com.drarara.mdm.runtime.model.security.RowScope;

final class AutoValue_DeniedDataPermission extends DeniedDataPermission {

  private final DataPermission deniedPermission;

  private final RowScope authorizedRowScope;

  AutoValue_DeniedDataPermission(
      DataPermission deniedPermission,
      RowScope authorizedRowScope) {
    if (deniedPermission == null) {
      throw new NullPointerException("Null deniedPermission");
    }
    this.deniedPermission = deniedPermission;
    if (authorizedRowScope == null) {
      throw new NullPointerException("Null authorizedRowScope");
    }
    this.authorizedRowScope = authorizedRowScope;
  }

  @Override
  public DataPermission deniedPermission() {
    return deniedPermission;
  }

  @Override
  public RowScope authorizedRowScope() {
    return authorizedRowScope;
  }

  @Override
  public String toString() {
    return "DeniedDataPermission{"
        + "deniedPermission=" + deniedPermission + ", "
        + "authorizedRowScope=" + authorizedRowScope
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any DeniedDataPermission and reads the other side through its accessors, not only
    // instances of this class.
    if (o instanceof DeniedDataPermission) {
      DeniedDataPermission that = (DeniedDataPermission) o;
      return (this.deniedPermission.equals(that.deniedPermission()))
           && (this.authorizedRowScope.equals(that.authorizedRowScope()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the field hashes as ((1000003 ^ h1) * 1000003) ^ h2, with int wraparound; the multiply
    // between steps makes field order matter.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= deniedPermission.hashCode();
    h$ *= 1000003;
    h$ ^= authorizedRowScope.hashCode();
    return h$;
  }

}
