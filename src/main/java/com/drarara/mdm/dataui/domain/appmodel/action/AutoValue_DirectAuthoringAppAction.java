/*
 * Immutable value for an authoring action that also carries a required role and a name: authoring
 * type, authored record type, optional master authoring config, direct authoring definition name
 * and wait-dialog flag. It is made only through the nested Builder, whose autoBuild checks the
 * required properties and then calls the private constructor. Equality and hashing cover all seven
 * properties. Unlike BrowseAction there is no toBuilder, so changing an action means building a
 * new one from the start.
 */
package com.drarara.mdm.dataui.domain.appmodel.action;

import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoringType;

import java.util.Optional;

import javax.annotation.Nullable;

final class AutoValue_DirectAuthoringAppAction extends DirectAuthoringAppAction {

  @Nullable
  private final String requiredRole;
  private final AuthoringType authoringType;
  private final AuthoredRecordType authoredRecordType;
  /**
   * Never null on a built action: the builder starts it at Optional.empty() and refuses null, so
   * an absent config is an empty Optional, and equals and hashCode can call it directly.
   */
  private final Optional<MasterAuthoringConfig> masterAuthoringConfig;
  private final String directAuthoringDefinitionName;
  private final boolean waitDialogEnabled;
  private final String name;

  private AutoValue_DirectAuthoringAppAction(
      @Nullable String requiredRole,
      AuthoringType authoringType,
      AuthoredRecordType authoredRecordType,
      Optional<MasterAuthoringConfig> masterAuthoringConfig,
      String directAuthoringDefinitionName,
      boolean waitDialogEnabled,
      String name) {
    this.requiredRole = requiredRole;
    this.authoringType = authoringType;
    this.authoredRecordType = authoredRecordType;
    this.masterAuthoringConfig = masterAuthoringConfig;
    this.directAuthoringDefinitionName = directAuthoringDefinitionName;
    this.waitDialogEnabled = waitDialogEnabled;
    this.name = name;
  }

  @Nullable
  @Override
  public String getRequiredRole() {
    return requiredRole;
  }

  @Override
  public AuthoringType getAuthoringType() {
    return authoringType;
  }

  @Override
  public AuthoredRecordType getAuthoredRecordType() {
    return authoredRecordType;
  }

  @Override
  public Optional<MasterAuthoringConfig> getMasterAuthoringConfig() {
    return masterAuthoringConfig;
  }

  @Override
  public String getDirectAuthoringDefinitionName() {
    return directAuthoringDefinitionName;
  }

  @Override
  public boolean isWaitDialogEnabled() {
    return waitDialogEnabled;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return "DirectAuthoringAppAction{"
        + "requiredRole=" + requiredRole + ", "
        + "authoringType=" + authoringType + ", "
        + "authoredRecordType=" + authoredRecordType + ", "
        + "masterAuthoringConfig=" + masterAuthoringConfig + ", "
        + "directAuthoringDefinitionName=" + directAuthoringDefinitionName + ", "
        + "waitDialogEnabled=" + waitDialogEnabled + ", "
        + "name=" + name
        + "}";
  }

  /**
   * Matches any DirectAuthoringAppAction through its getters. requiredRole is the only property
   * compared null-safely, since the builder rejects null for every other reference property; two
   * empty Optionals compare equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DirectAuthoringAppAction) {
      DirectAuthoringAppAction that = (DirectAuthoringAppAction) o;
      return ((this.requiredRole == null) ? (that.getRequiredRole() == null) : this.requiredRole.equals(that.getRequiredRole()))
           && this.authoringType.equals(that.getAuthoringType())
           && this.authoredRecordType.equals(that.getAuthoredRecordType())
           && this.masterAuthoringConfig.equals(that.getMasterAuthoringConfig())
           && this.directAuthoringDefinitionName.equals(that.getDirectAuthoringDefinitionName())
           && this.waitDialogEnabled == that.isWaitDialogEnabled()
           && this.name.equals(that.getName());
    }
    return false;
  }

  /**
   * Follows the same scheme as the other actions: start at 1, then for each property in field
   * order multiply by 1000003 and XOR in its hash. masterAuthoringConfig adds the Optional's own
   * hash, which is 0 when empty, and waitDialogEnabled adds 1231 or 1237.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (requiredRole == null) ? 0 : this.requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= this.authoringType.hashCode();
    h$ *= 1000003;
    h$ ^= this.authoredRecordType.hashCode();
    h$ *= 1000003;
    h$ ^= this.masterAuthoringConfig.hashCode();
    h$ *= 1000003;
    h$ ^= this.directAuthoringDefinitionName.hashCode();
    h$ *= 1000003;
    h$ ^= this.waitDialogEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    return h$;
  }

  static final class Builder extends DirectAuthoringAppAction.Builder {
    private String requiredRole;
    private AuthoringType authoringType;
    private AuthoredRecordType authoredRecordType;
    /**
     * Preset so that leaving the config unset builds an action with an empty Optional instead of
     * counting the config as missing.
     */
    private Optional<MasterAuthoringConfig> masterAuthoringConfig = Optional.empty();
    private String directAuthoringDefinitionName;
    private boolean waitDialogEnabled;
    private String name;
    /**
     * Bit 1 tracks whether waitDialogEnabled was set, as a boolean has no null to mark it unset.
     */
    private byte set$0;
    @Override
    public DirectAuthoringAppAction.Builder requiredRole(@Nullable String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public DirectAuthoringAppAction.Builder authoringType(AuthoringType authoringType) {
      if (authoringType == null) {
        throw new NullPointerException("Null authoringType");
      }
      this.authoringType = authoringType;
      return this;
    }
    @Override
    public DirectAuthoringAppAction.Builder authoredRecordType(AuthoredRecordType authoredRecordType) {
      if (authoredRecordType == null) {
        throw new NullPointerException("Null authoredRecordType");
      }
      this.authoredRecordType = authoredRecordType;
      return this;
    }
    @Override
    public DirectAuthoringAppAction.Builder masterAuthoringConfig(Optional<MasterAuthoringConfig> masterAuthoringConfig) {
      // An empty Optional, not null, is how a caller says there is no config.
      if (masterAuthoringConfig == null) {
        throw new NullPointerException("Null masterAuthoringConfig");
      }
      this.masterAuthoringConfig = masterAuthoringConfig;
      return this;
    }
    @Override
    public DirectAuthoringAppAction.Builder directAuthoringDefinitionName(String directAuthoringDefinitionName) {
      if (directAuthoringDefinitionName == null) {
        throw new NullPointerException("Null directAuthoringDefinitionName");
      }
      this.directAuthoringDefinitionName = directAuthoringDefinitionName;
      return this;
    }
    @Override
    public DirectAuthoringAppAction.Builder waitDialogEnabled(boolean waitDialogEnabled) {
      this.waitDialogEnabled = waitDialogEnabled;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DirectAuthoringAppAction.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    /**
     * Package-private, so code outside this package cannot call it directly. It fails when any of
     * authoringType, authoredRecordType, directAuthoringDefinitionName, the wait-dialog flag or
     * name is unset, and it lists each missing one. For example, a builder with only name and
     * waitDialogEnabled set throws "Missing required properties: authoringType authoredRecordType
     * directAuthoringDefinitionName".
     */
    @Override
    DirectAuthoringAppAction autoBuild() {
      if (set$0 != 1
          || this.authoringType == null
          || this.authoredRecordType == null
          || this.directAuthoringDefinitionName == null
          || this.name == null) {
        StringBuilder missing = new StringBuilder();
        if (this.authoringType == null) {
          missing.append(" authoringType");
        }
        if (this.authoredRecordType == null) {
          missing.append(" authoredRecordType");
        }
        if (this.directAuthoringDefinitionName == null) {
          missing.append(" directAuthoringDefinitionName");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" waitDialogEnabled");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DirectAuthoringAppAction(
          this.requiredRole,
          this.authoringType,
          this.authoredRecordType,
          this.masterAuthoringConfig,
          this.directAuthoringDefinitionName,
          this.waitDialogEnabled,
          this.name);
    }
  }

}
