/*
 * Concrete value class behind PlatformAuthorizations: it stores the privilege map, and its Builder
 * collects entries into an ImmutableMap.Builder before producing an instance. Equality and hashing
 * depend only on the map, so two instances granting the same privileges are interchangeable.
 */
package com.drarara.mdm.platform.security;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.platform.roles.PlatformAccessType;
import com.drarara.mdm.platform.roles.PlatformPriv;

final class AutoValue_PlatformAuthorizations extends PlatformAuthorizations {

  private final ImmutableMap<PlatformPriv, PlatformAccessType> privileges;

  private AutoValue_PlatformAuthorizations(
      ImmutableMap<PlatformPriv, PlatformAccessType> privileges) {
    this.privileges = privileges;
  }

  @Override
  ImmutableMap<PlatformPriv, PlatformAccessType> getPrivileges() {
    return privileges;
  }

  @Override
  public String toString() {
    return "PlatformAuthorizations{"
        + "privileges=" + privileges
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PlatformAuthorizations) {
      PlatformAuthorizations that = (PlatformAuthorizations) o;
      // Compares against any PlatformAuthorizations through getPrivileges, not only against
      // instances of this class.
      return this.privileges.equals(that.getPrivileges());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.privileges.hashCode();
    return h;
  }

  static final class Builder extends PlatformAuthorizations.Builder {
    private ImmutableMap.Builder<PlatformPriv, PlatformAccessType> privilegesBuilder;
    private ImmutableMap<PlatformPriv, PlatformAccessType> privileges;
    Builder() {
    }
    @Override
    ImmutableMap.Builder<PlatformPriv, PlatformAccessType> privilegesBuilder() {
      // Created on first use, so build can tell apart a builder that never received a privilege.
      if (privilegesBuilder == null) {
        privilegesBuilder = ImmutableMap.builder();
      }
      return privilegesBuilder;
    }
    @Override
    public PlatformAuthorizations build() {
      if (privilegesBuilder != null) {
        // buildOrThrow fails with IllegalArgumentException if the same privilege was added twice,
        // for example addPrivilege(APP_DESIGN, READ) followed by addPrivilege(APP_DESIGN,
        // READ_WRITE).
        privileges = privilegesBuilder.buildOrThrow();
      } else if (privileges == null) {
        // An empty map makes getAccessType report DENIED for every privilege.
        privileges = ImmutableMap.of();
      }
      return new AutoValue_PlatformAuthorizations(
          this.privileges);
    }
  }

}
