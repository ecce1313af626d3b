/*
 * Holds one immutable import action setting and checks it while it is assembled. A caller fills
 * the nested Builder through chained setters, then build() checks that every required property was
 * supplied and passes the values to the private constructor, which is the only way an instance is
 * made. Required references are rejected at the setter when null. The three boolean properties are
 * tracked in a bitmask, because a primitive cannot show whether it was ever set. Once built, the
 * getters, equals, hashCode and toString all read the same twelve final fields, so instances that
 * are equal also hash alike.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflow;

import javax.annotation.Nullable;

/**
 * Instances never change after construction: every field is final and assigned once, from Builder
 * values whose four required references were already null-checked.
 */
final class AutoValue_ImportAction extends ImportAction {

  private final String parentUniqueName;
  private final String name;
  private final boolean useCustomLabel;
  /**
   * Nullable fields may stay unset; equals, hashCode and toString treat null as an ordinary value,
   * printing it as "null" and hashing it as 0.
   */
  @Nullable
  private final String requiredRole;
  @Nullable
  private final String iconUrl;
  @Nullable
  private final Stepper stepper;
  @Nullable
  private final LegacyWorkflow workflow;
  private final boolean waitDialogEnabled;
  private final ImportMode importMode;
  private final AuthoringAction.AuthoredRecordType authoredRecordType;
  @Nullable
  private final String defaultPublisher;
  private final boolean allowOtherPublishers;

  private AutoValue_ImportAction(
      String parentUniqueName,
      String name,
      boolean useCustomLabel,
      @Nullable String requiredRole,
      @Nullable String iconUrl,
      @Nullable Stepper stepper,
      @Nullable LegacyWorkflow workflow,
      boolean waitDialogEnabled,
      ImportMode importMode,
      AuthoringAction.AuthoredRecordType authoredRecordType,
      @Nullable String defaultPublisher,
      boolean allowOtherPublishers) {
    this.parentUniqueName = parentUniqueName;
    this.name = name;
    this.useCustomLabel = useCustomLabel;
    this.requiredRole = requiredRole;
    this.iconUrl = iconUrl;
    this.stepper = stepper;
    this.workflow = workflow;
    this.waitDialogEnabled = waitDialogEnabled;
    this.importMode = importMode;
    this.authoredRecordType = authoredRecordType;
    this.defaultPublisher = defaultPublisher;
    this.allowOtherPublishers = allowOtherPublishers;
  }

  @Override
  public String getParentUniqueName() {
    return parentUniqueName;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean isUseCustomLabel() {
    return useCustomLabel;
  }

  @Override
  @Nullable
  public String getRequiredRole() {
    return requiredRole;
  }

  @Override
  @Nullable
  public String getIconUrl() {
    return iconUrl;
  }

  @Override
  @Nullable
  public Stepper getStepper() {
    return stepper;
  }

  @Override
  @Nullable
  public LegacyWorkflow getWorkflow() {
    return workflow;
  }

  @Override
  public boolean isWaitDialogEnabled() {
    return waitDialogEnabled;
  }

  @Override
  public ImportMode getImportMode() {
    return importMode;
  }

  @Override
  public AuthoringAction.AuthoredRecordType getAuthoredRecordType() {
    return authoredRecordType;
  }

  @Override
  @Nullable
  public String getDefaultPublisher() {
    return defaultPublisher;
  }

  @Override
  public boolean isAllowOtherPublishers() {
    return allowOtherPublishers;
  }

  @Override
  public String toString() {
    return "ImportAction{"
        + "parentUniqueName=" + parentUniqueName
        + ", name=" + name
        + ", useCustomLabel=" + useCustomLabel
        + ", requiredRole=" + requiredRole
        + ", iconUrl=" + iconUrl
        + ", stepper=" + stepper
        + ", workflow=" + workflow
        + ", waitDialogEnabled=" + waitDialogEnabled
        + ", importMode=" + importMode
        + ", authoredRecordType=" + authoredRecordType
        + ", defaultPublisher=" + defaultPublisher
        + ", allowOtherPublishers=" + allowOtherPublishers
        + "}";
  }

  /**
   * Compares against any ImportAction through its getters rather than its fields, so an instance
   * can equal another ImportAction implementation holding the same values. A nullable property
   * matches only when both sides are null or its equals() agrees.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ImportAction) {
      ImportAction that = (ImportAction) o;
      // The required references are dereferenced without null checks because build() never lets
      // them be null.
      return this.parentUniqueName.equals(that.getParentUniqueName())
          && this.name.equals(that.getName())
          && this.useCustomLabel == that.isUseCustomLabel()
          && (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()))
          && (this.iconUrl == null ? that.getIconUrl() == null : this.iconUrl.equals(that.getIconUrl()))
          && (this.stepper == null ? that.getStepper() == null : this.stepper.equals(that.getStepper()))
          && (this.workflow == null ? that.getWorkflow() == null : this.workflow.equals(that.getWorkflow()))
          && this.waitDialogEnabled == that.isWaitDialogEnabled()
          && this.importMode.equals(that.getImportMode())
          && this.authoredRecordType.equals(that.getAuthoredRecordType())
          && (this.defaultPublisher == null ? that.getDefaultPublisher() == null : this.defaultPublisher.equals(that.getDefaultPublisher()))
          && this.allowOtherPublishers == that.isAllowOtherPublishers();
    }
    return false;
  }

  /**
   * Folds the fields in declaration order: it multiplies the running value by 1000003, then XORs
   * in the next field's hash, and int overflow simply wraps. Null contributes 0. A boolean
   * contributes 1231 for true or 1237 for false, the values Boolean.hashCode uses, which keeps the
   * result consistent with equals. Adding, removing or reordering a field changes every hash.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= parentUniqueName.hashCode();
    h *= 1000003;
    h ^= name.hashCode();
    h *= 1000003;
    // For example, useCustomLabel true XORs 1231 into h and false XORs 1237, so the two cases
    // never collide at this step.
    h ^= useCustomLabel ? 1231 : 1237;
    h *= 1000003;
    h ^= (requiredRole == null) ? 0 : requiredRole.hashCode();
    h *= 1000003;
    h ^= (iconUrl == null) ? 0 : iconUrl.hashCode();
    h *= 1000003;
    h ^= (stepper == null) ? 0 : stepper.hashCode();
    h *= 1000003;
    h ^= (workflow == null) ? 0 : workflow.hashCode();
    h *= 1000003;
    h ^= waitDialogEnabled ? 1231 : 1237;
    h *= 1000003;
    h ^= importMode.hashCode();
    h *= 1000003;
    h ^= authoredRecordType.hashCode();
    h *= 1000003;
    h ^= (defaultPublisher == null) ? 0 : defaultPublisher.hashCode();
    h *= 1000003;
    h ^= allowOtherPublishers ? 1231 : 1237;
    return h;
  }

  /**
   * Collects values one property at a time. Setters may be called in any order and more than once,
   * and the last call wins. build() can run repeatedly, and each call makes a new instance from
   * the current values.
   */
  static final class Builder extends ImportAction.Builder {
    private String parentUniqueName;
    private String name;
    private boolean useCustomLabel;
    private String requiredRole;
    private String iconUrl;
    private Stepper stepper;
    private LegacyWorkflow workflow;
    private boolean waitDialogEnabled;
    private ImportMode importMode;
    private AuthoringAction.AuthoredRecordType authoredRecordType;
    private String defaultPublisher;
    private boolean allowOtherPublishers;
    /**
     * Bitmask of the boolean properties that have been set: 1 is useCustomLabel, 2 is
     * waitDialogEnabled and 4 is allowOtherPublishers, so 7 means all three. Setting a flag to
     * false still sets its bit, and nothing clears a bit once set.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public ImportAction.Builder parentUniqueName(String parentUniqueName) {
      // Null is refused here with a NullPointerException that names the property, so the builder
      // never holds a null value for a required reference.
      if (parentUniqueName == null) {
        throw new NullPointerException("Null parentUniqueName");
      }
      this.parentUniqueName = parentUniqueName;
      return this;
    }
    @Override
    public ImportAction.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public ImportAction.Builder useCustomLabel(boolean useCustomLabel) {
      this.useCustomLabel = useCustomLabel;
      // Marks the flag as supplied; without this bit, build() could not tell an explicit false
      // from a value never set.
      set$0 |= (byte)1;
      return this;
    }
    @Override
    public ImportAction.Builder requiredRole(String requiredRole) {
      // Optional properties accept null, which clears any earlier value, and leave no mark in
      // set$0.
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public ImportAction.Builder iconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
      return this;
    }
    @Override
    public ImportAction.Builder stepper(Stepper stepper) {
      this.stepper = stepper;
      return this;
    }
    @Override
    public ImportAction.Builder workflow(LegacyWorkflow workflow) {
      this.workflow = workflow;
      return this;
    }
    @Override
    public ImportAction.Builder waitDialogEnabled(boolean waitDialogEnabled) {
      this.waitDialogEnabled = waitDialogEnabled;
      set$0 |= (byte)2;
      return this;
    }
    @Override
    public ImportAction.Builder importMode(ImportMode importMode) {
      if (importMode == null) {
        throw new NullPointerException("Null importMode");
      }
      this.importMode = importMode;
      return this;
    }
    @Override
    public ImportAction.Builder authoredRecordType(AuthoringAction.AuthoredRecordType authoredRecordType) {
      if (authoredRecordType == null) {
        throw new NullPointerException("Null authoredRecordType");
      }
      this.authoredRecordType = authoredRecordType;
      return this;
    }
    @Override
    public ImportAction.Builder defaultPublisher(@Nullable String defaultPublisher) {
      this.defaultPublisher = defaultPublisher;
      return this;
    }
    @Override
    public ImportAction.Builder allowOtherPublishers(boolean allowOtherPublishers) {
      this.allowOtherPublishers = allowOtherPublishers;
      set$0 |= (byte)4;
      return this;
    }
    @Override
    public ImportAction build() {
      // Example: a builder given every reference but only useCustomLabel and allowOtherPublishers
      // has set$0 = 1 | 4 = 5, which is not 7, so this branch runs and the message reads "Missing
      // required properties: waitDialogEnabled".
      if (set$0 != 7
          || this.parentUniqueName == null
          || this.name == null
          || this.importMode == null
          || this.authoredRecordType == null) {
        // Every missing property is reported at once, not only the first. Each name is appended
        // with a leading space, so two gaps read " name importMode" after the colon.
        StringBuilder missing = new StringBuilder();
        if (this.parentUniqueName == null) {
          missing.append(" parentUniqueName");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" useCustomLabel");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" waitDialogEnabled");
        }
        if (this.importMode == null) {
          missing.append(" importMode");
        }
        if (this.authoredRecordType == null) {
          missing.append(" authoredRecordType");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" allowOtherPublishers");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ImportAction(
          this.parentUniqueName,
          this.name,
          this.useCustomLabel,
          this.requiredRole,
          this.iconUrl,
          this.stepper,
          this.workflow,
          this.waitDialogEnabled,
          this.importMode,
          this.authoredRecordType,
          this.defaultPublisher,
          this.allowOtherPublishers);
    }
  }

}
