/*
 * Immutable command that updates a dashboard object at a given revision with new YAML content and,
 * optionally, a name. revisionId and content are required and are checked both in their setters
 * and in build(). name may be null, so equals and hashCode handle it null-safely.
 * ModifyDashboardAppCommands uses this type for its app-info command.
 */
package com.drarara.mdm.dashboard.builder.restapi.resources;

import com.drarara.mdm.dashboard.core.RevisionId;
import com.drarara.mdm.dashboard.core.YamlContent;

import javax.annotation.Nullable;

final class AutoValue_ModifyDashboardAppCommands_UpdateCmd extends ModifyDashboardAppCommands.UpdateCmd {

  private final RevisionId revisionId;
  /**
   * name may be null. When it is, it contributes 0 to the hash and equals only another null name.
   */
  @Nullable
  private final String name;
  private final YamlContent content;

  private AutoValue_ModifyDashboardAppCommands_UpdateCmd(
      RevisionId revisionId,
      @Nullable String name,
      YamlContent content) {
    this.revisionId = revisionId;
    this.name = name;
    this.content = content;
  }

  @Override
  public RevisionId revisionId() {
    return revisionId;
  }

  @Override
  @Nullable
  public String name() {
    return name;
  }

  @Override
  public YamlContent content() {
    return content;
  }

  @Override
  public String toString() {
    return "UpdateCmd{"
        + "revisionId=" + revisionId + ", "
        + "name=" + name + ", "
        + "content=" + content
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ModifyDashboardAppCommands.UpdateCmd that) {
      // revisionId and content can be dereferenced directly because build() guarantees them, while
      // name needs the null-aware check.
      return this.revisionId.equals(that.revisionId())
          && (this.name == null ? that.name() == null : this.name.equals(that.name()))
          && this.content.equals(that.content());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= revisionId.hashCode();
    h$ *= 1000003;
    // A null name folds in as 0, so an UpdateCmd with no name and one whose name hashes to 0 share
    // the same hash without being equal.
    h$ ^= (name == null) ? 0 : name.hashCode();
    h$ *= 1000003;
    h$ ^= content.hashCode();
    return h$;
  }

  static final class Builder extends ModifyDashboardAppCommands.UpdateCmd.Builder {
    private RevisionId revisionId;
    private String name;
    private YamlContent content;
    @Override
    public ModifyDashboardAppCommands.UpdateCmd.Builder revisionId(RevisionId revisionId) {
      if (revisionId == null) {
        throw new NullPointerException("Null revisionId");
      }
      this.revisionId = revisionId;
      return this;
    }
    @Override
    public ModifyDashboardAppCommands.UpdateCmd.Builder name(@Nullable String name) {
      this.name = name;
      return this;
    }
    @Override
    public ModifyDashboardAppCommands.UpdateCmd.Builder content(YamlContent content) {
      if (content == null) {
        throw new NullPointerException("Null content");
      }
      this.content = content;
      return this;
    }
    @Override
    public ModifyDashboardAppCommands.UpdateCmd build() {
      // A builder with nothing set fails with "Missing required properties: revisionId content".
      // With only content set, it fails with "Missing required properties: revisionId".
      if (revisionId == null
          || content == null) {
        StringBuilder missing = new StringBuilder();
        if (revisionId == null) {
          missing.append(" revisionId");
        }
        if (content == null) {
          missing.append(" content");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ModifyDashboardAppCommands_UpdateCmd(
          revisionId,
          name,
          content);
    }
  }

}
