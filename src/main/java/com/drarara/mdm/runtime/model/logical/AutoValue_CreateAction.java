/*
 * Immutable value holding the settings of a create action: the parent's unique name, its name and
 * label flag, role, icon, stepper, workflow, dialog and multi-create flags, authored record type
 * and publisher options. Instances come only from the nested Builder, because the constructor is
 * private. The Builder rejects nulls for required references as they are set, and build checks
 * that every required property, including the four booleans, was supplied. equals and hashCode use
 * every field, reading the other object through CreateAction's getters, and toString prints all
 * twelve fields in declaration order.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflow;

import javax.annotation.Nullable;

final class AutoValue_CreateAction extends CreateAction {

  /**
   * Never null in a built instance: the setter refuses null, and build throws if the property was
   * never set.
   */
  private final String parentUniqueName;

  private final String name;

  private final boolean useCustomLabel;

  @Nullable
  private final String requiredRole;

  @Nullable
  private final String iconUrl;

  @Nullable
  private final Stepper stepper;

  @Nullable
  private final LegacyWorkflow workflow;

  private final boolean waitDialogEnabled;

  private final boolean createMultiple;

  private final AuthoringAction.AuthoredRecordType authoredRecordType;

  @Nullable
  private final String defaultPublisher;

  private final boolean allowOtherPublishers;

  /**
   * Does no null checks of its own; it relies on the Builder's setters and build having already
   * guaranteed the required values.
   */
  private AutoValue_CreateAction(
      String parentUniqueName,
      String name,
      boolean useCustomLabel,
      @Nullable String requiredRole,
      @Nullable String iconUrl,
      @Nullable Stepper stepper,
      @Nullable LegacyWorkflow workflow,
      boolean waitDialogEnabled,
      boolean createMultiple,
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
    this.createMultiple = createMultiple;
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

  @Nullable
  @Override
  public String getRequiredRole() {
    return requiredRole;
  }

  @Nullable
  @Override
  public String getIconUrl() {
    return iconUrl;
  }

  @Nullable
  @Override
  public Stepper getStepper() {
    return stepper;
  }

  @Nullable
  @Override
  public LegacyWorkflow getWorkflow() {
    return workflow;
  }

  @Override
  public boolean isWaitDialogEnabled() {
    return waitDialogEnabled;
  }

  @Override
  public boolean isCreateMultiple() {
    return createMultiple;
  }

  @Override
  public AuthoringAction.AuthoredRecordType getAuthoredRecordType() {
    return authoredRecordType;
  }

  @Nullable
  @Override
  public String getDefaultPublisher() {
    return defaultPublisher;
  }

  @Override
  public boolean isAllowOtherPublishers() {
    return allowOtherPublishers;
  }

  @Override
  public String toString() {
    // Null optional fields print as the text null, so an object with no icon shows iconUrl=null.
    return "CreateAction{"
        + "parentUniqueName=" + parentUniqueName + ", "
        + "name=" + name + ", "
        + "useCustomLabel=" + useCustomLabel + ", "
        + "requiredRole=" + requiredRole + ", "
        + "iconUrl=" + iconUrl + ", "
        + "stepper=" + stepper + ", "
        + "workflow=" + workflow + ", "
        + "waitDialogEnabled=" + waitDialogEnabled + ", "
        + "createMultiple=" + createMultiple + ", "
        + "authoredRecordType=" + authoredRecordType + ", "
        + "defaultPublisher=" + defaultPublisher + ", "
        + "allowOtherPublishers=" + allowOtherPublishers
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any CreateAction and reads the other side only through its getters, so an instance
    // of another subclass with the same twelve values compares equal.
    if (o instanceof CreateAction) {
      CreateAction that = (CreateAction) o;
      // Required references are compared without null guards because build never lets them be
      // null; each nullable field matches when both sides are null.
      return this.parentUniqueName.equals(that.getParentUniqueName())
          && this.name.equals(that.getName())
          && this.useCustomLabel == that.isUseCustomLabel()
          && (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()))
          && (this.iconUrl == null ? that.getIconUrl() == null : this.iconUrl.equals(that.getIconUrl()))
          && (this.stepper == null ? that.getStepper() == null : this.stepper.equals(that.getStepper()))
          && (this.workflow == null ? that.getWorkflow() == null : this.workflow.equals(that.getWorkflow()))
          && this.waitDialogEnabled == that.isWaitDialogEnabled()
          && this.createMultiple == that.isCreateMultiple()
          && this.authoredRecordType.equals(that.getAuthoredRecordType())
          && (this.defaultPublisher == null ? that.getDefaultPublisher() == null : this.defaultPublisher.equals(that.getDefaultPublisher()))
          && this.allowOtherPublishers == that.isAllowOtherPublishers();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1. For each field in declaration order it multiplies by 1000003 and then XORs in
    // that field's hash, and int overflow wraps. For example, the first step makes h 1000003
    // before the parentUniqueName hash is mixed in.
    int h = 1;
    h *= 1000003;
    h ^= this.parentUniqueName.hashCode();
    h *= 1000003;
    h ^= this.name.hashCode();
    h *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode uses;
    // a null optional field contributes 0.
    h ^= this.useCustomLabel ? 1231 : 1237;
    h *= 1000003;
    h ^= (requiredRole == null) ? 0 : this.requiredRole.hashCode();
    h *= 1000003;
    h ^= (iconUrl == null) ? 0 : this.iconUrl.hashCode();
    h *= 1000003;
    h ^= (stepper == null) ? 0 : this.stepper.hashCode();
    h *= 1000003;
    h ^= (workflow == null) ? 0 : this.workflow.hashCode();
    h *= 1000003;
    h ^= this.waitDialogEnabled ? 1231 : 1237;
    h *= 1000003;
    h ^= this.createMultiple ? 1231 : 1237;
    h *= 1000003;
    h ^= this.authoredRecordType.hashCode();
    h *= 1000003;
    h ^= (defaultPublisher == null) ? 0 : this.defaultPublisher.hashCode();
    h *= 1000003;
    h ^= this.allowOtherPublishers ? 1231 : 1237;
    return h;
  }

  /**
   * Mutable collector of property values. Each setter returns this for chaining, and a later call
   * overwrites an earlier one. build may be called more than once, and each call makes a new
   * instance from the current values.
   */
  static final class Builder extends CreateAction.Builder {
    private String parentUniqueName;
    private String name;
    private boolean useCustomLabel;
    private String requiredRole;
    private String iconUrl;
    private Stepper stepper;
    private LegacyWorkflow workflow;
    private boolean waitDialogEnabled;
    private boolean createMultiple;
    private AuthoringAction.AuthoredRecordType authoredRecordType;
    private String defaultPublisher;
    private boolean allowOtherPublishers;
    /**
     * Bit mask of which boolean properties were set, because a primitive false cannot show whether
     * its setter ran: bit 1 is useCustomLabel, 2 waitDialogEnabled, 4 createMultiple and 8
     * allowOtherPublishers.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public CreateAction.Builder parentUniqueName(String parentUniqueName) {
      // Null is refused here rather than at build, so the exception points at the caller that
      // passed it.
      if (parentUniqueName == null) {
        throw new NullPointerException("Null parentUniqueName");
      }
      this.parentUniqueName = parentUniqueName;
      return this;
    }
    @Override
    public CreateAction.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public CreateAction.Builder useCustomLabel(boolean useCustomLabel) {
      this.useCustomLabel = useCustomLabel;
      // Marks the property as supplied even when the value is false.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public CreateAction.Builder requiredRole(String requiredRole) {
      // Nullable properties accept null and need no flag; leaving one unset just gives null in the
      // built object.
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public CreateAction.Builder iconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
      return this;
    }
    @Override
    public CreateAction.Builder stepper(Stepper stepper) {
      this.stepper = stepper;
      return this;
    }
    @Override
    public CreateAction.Builder workflow(LegacyWorkflow workflow) {
      this.workflow = workflow;
      return this;
    }
    @Override
    public CreateAction.Builder waitDialogEnabled(boolean waitDialogEnabled) {
      this.waitDialogEnabled = waitDialogEnabled;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public CreateAction.Builder createMultiple(boolean createMultiple) {
      this.createMultiple = createMultiple;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public CreateAction.Builder authoredRecordType(AuthoringAction.AuthoredRecordType authoredRecordType) {
      if (authoredRecordType == null) {
        throw new NullPointerException("Null authoredRecordType");
      }
      this.authoredRecordType = authoredRecordType;
      return this;
    }
    @Override
    public CreateAction.Builder defaultPublisher(@Nullable String defaultPublisher) {
      this.defaultPublisher = defaultPublisher;
      return this;
    }
    @Override
    public CreateAction.Builder allowOtherPublishers(boolean allowOtherPublishers) {
      this.allowOtherPublishers = allowOtherPublishers;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public CreateAction build() {
      // 0x0F means all four flag bits are set. For example, if only useCustomLabel and
      // createMultiple were called, set$0 is 5 and this branch runs.
      if (set$0 != 0x0F
          || this.parentUniqueName == null
          || this.name == null
          || this.authoredRecordType == null) {
        // Collects every missing name in a fixed order, each with a leading space. With all
        // references set and set$0 equal to 5, the message is Missing required properties:
        // waitDialogEnabled allowOtherPublishers.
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
        if ((set$0 & 4) == 0) {
          missing.append(" createMultiple");
        }
        if (this.authoredRecordType == null) {
          missing.append(" authoredRecordType");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" allowOtherPublishers");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments follow the constructor's order; the built object keeps the same object
      // references the builder held, without copying them.
      return new AutoValue_CreateAction(
          this.parentUniqueName,
          this.name,
          this.useCustomLabel,
          this.requiredRole,
          this.iconUrl,
          this.stepper,
          this.workflow,
          this.waitDialogEnabled,
          this.createMultiple,
          this.authoredRecordType,
          this.defaultPublisher,
          this.allowOtherPublishers);
    }
  }

}
