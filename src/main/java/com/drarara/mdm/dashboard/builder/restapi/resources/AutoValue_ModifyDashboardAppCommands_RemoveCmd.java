/*
 * Immutable command to remove a named dashboard object at a given revision. Both revisionId and
 * name are required: the setters reject null, and build() reports whichever ones are unset.
 * Because a built instance never holds null, equals and hashCode can dereference both fields
 * directly.
 */
package com.drarara.mdm.dashboard.builder.restapi.resources;

import com.drarara.mdm.dashboard.core.RevisionId;

final class AutoValue_ModifyDashboardAppCommands_RemoveCmd extends ModifyDashboardAppCommands.RemoveCmd {

  private final RevisionId revisionId;
  private final String name;

  private AutoValue_ModifyDashboardAppCommands_RemoveCmd(
      RevisionId revisionId,
      String name) {
    this.revisionId = revisionId;
    this.name = name;
  }

  @Override
  public RevisionId revisionId() {
    return revisionId;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public String toString() {
    return "RemoveCmd{"
        + "revisionId=" + revisionId + ", "
        + "name=" + name
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ModifyDashboardAppCommands.RemoveCmd that) {
      // Matches any RemoveCmd, whatever its class, whose revisionId and name are equal.
      return this.revisionId.equals(that.revisionId())
          && this.name.equals(that.name());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // For a revision hash r and a name hash n, the result is ((1 * 1000003 ^ r) * 1000003) ^ n,
    // with int overflow wrapping.
    h$ ^= revisionId.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    return h$;
  }

  static final class Builder extends ModifyDashboardAppCommands.RemoveCmd.Builder {
    private RevisionId revisionId;
    private String name;
    @Override
    public ModifyDashboardAppCommands.RemoveCmd.Builder revisionId(RevisionId revisionId) {
      if (revisionId == null) {
        throw new NullPointerException("Null revisionId");
      }
      this.revisionId = revisionId;
      return this;
    }
    @Override
    public ModifyDashboardAppCommands.RemoveCmd.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public ModifyDashboardAppCommands.RemoveCmd build() {
      // A builder with only name set throws IllegalStateException with the message "Missing
      // required properties: revisionId".
      if (revisionId == null
          || name == null) {
        StringBuilder missing = new StringBuilder();
        if (revisionId == null) {
          missing.append(" revisionId");
        }
        if (name == null) {
          missing.append(" name");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ModifyDashboardAppCommands_RemoveCmd(
          revisionId,
          name);
    }
  }

}
