/*
 * Pairs a privilege type with an access mode as an immutable grant inside a role. The
 * package-private constructor rejects null for either field, so equals and hashCode use both
 * directly. Two grants are equal only when the privilege and the access mode both match.
 */
package com.drarara.mdm.api.rest.platform.admin.metadata;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.platform.idm.core.xdmrole.AccessMode;
import com.drarara.platform.idm.core.xdmrole.PrivilegeType;

final class AutoValue_RoleMetadata_Grant extends RoleMetadata.Grant {

  private final PrivilegeType name;
  private final AccessMode accessType;

  AutoValue_RoleMetadata_Grant(
      final PrivilegeType name,
      final AccessMode accessType) {
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (accessType == null) {
      throw new NullPointerException("Null accessType");
    }
    this.accessType = accessType;
  }

  /**
   * The name accessor is written to JSON under the key "privilege", so the JSON key differs from
   * the accessor name and from the "name=" label that toString prints.
   */
  @JsonProperty("privilege")
  @Override
  public PrivilegeType name() {
    return this.name;
  }

  @JsonProperty("accessType")
  @Override
  public AccessMode accessType() {
    return this.accessType;
  }

  @Override
  public String toString() {
    return "Grant{"
        + "name=" + name()
        + ", accessType=" + accessType()
        + "}";
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof RoleMetadata.Grant) {
      final RoleMetadata.Grant that = (RoleMetadata.Grant) obj;
      return this.name().equals(that.name())
          && this.accessType().equals(that.accessType());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name().hashCode();
    h$ *= 1000003;
    h$ ^= this.accessType().hashCode();
    return h$;
  }

}
