/*
 * Holds fourteen values as an immutable object with value semantics: two required names, six
 * required boolean flags, and six optional values (requiredRole, iconUrl, stepper, workflow,
 * condition, itemsLimit). The private constructor stores them, the getters return them as stored,
 * and equals, hashCode and toString are built from all fourteen fields in one fixed order.
 * Instances come only from the nested Builder. Its setters throw on null names, and each boolean
 * setter records in a bitmask that it was called. Build refuses to construct anything until both
 * names and all six flags are present.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflow;

import javax.annotation.Nullable;

/**
 * The class is final and its constructor is private, so the nested Builder is the only way in this
 * file to obtain an instance.
 */
final class AutoValue_EditAction extends EditAction {

  private final String parentUniqueName;

  private final String name;

  private final boolean useCustomLabel;

  private final @Nullable String requiredRole;

  private final @Nullable String iconUrl;

  private final @Nullable Stepper stepper;

  private final @Nullable LegacyWorkflow workflow;

  private final boolean waitDialogEnabled;

  private final @Nullable String condition;

  private final boolean multipleSelectionAllowed;

  private final boolean availableForGoldenData;

  private final boolean availableForMasterData;

  private final boolean availableForErrorData;

  /**
   * Unlike the six boolean flags, this count is a nullable Integer, so leaving it unset is allowed
   * and shows up as null.
   */
  private final @Nullable Integer itemsLimit;

  /**
   * Assigns the arguments without validation; the Builder has already rejected null names and
   * unset flags before calling this.
   */
  private AutoValue_EditAction(
      String parentUniqueName,
      String name,
      boolean useCustomLabel,
      @Nullable String requiredRole,
      @Nullable String iconUrl,
      @Nullable Stepper stepper,
      @Nullable LegacyWorkflow workflow,
      boolean waitDialogEnabled,
      @Nullable String condition,
      boolean multipleSelectionAllowed,
      boolean availableForGoldenData,
      boolean availableForMasterData,
      boolean availableForErrorData,
      @Nullable Integer itemsLimit) {
    this.parentUniqueName = parentUniqueName;
    this.name = name;
    this.useCustomLabel = useCustomLabel;
    this.requiredRole = requiredRole;
    this.iconUrl = iconUrl;
    this.stepper = stepper;
    this.workflow = workflow;
    this.waitDialogEnabled = waitDialogEnabled;
    this.condition = condition;
    this.multipleSelectionAllowed = multipleSelectionAllowed;
    this.availableForGoldenData = availableForGoldenData;
    this.availableForMasterData = availableForMasterData;
    this.availableForErrorData = availableForErrorData;
    this.itemsLimit = itemsLimit;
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
  public @Nullable String getRequiredRole() {
    return requiredRole;
  }

  @Override
  public @Nullable String getIconUrl() {
    return iconUrl;
  }

  @Override
  public @Nullable Stepper getStepper() {
    return stepper;
  }

  @Override
  public @Nullable LegacyWorkflow getWorkflow() {
    return workflow;
  }

  @Override
  public boolean isWaitDialogEnabled() {
    return waitDialogEnabled;
  }

  @Override
  public @Nullable String getCondition() {
    return condition;
  }

  @Override
  public boolean isMultipleSelectionAllowed() {
    return multipleSelectionAllowed;
  }

  @Override
  public boolean isAvailableForGoldenData() {
    return availableForGoldenData;
  }

  @Override
  public boolean isAvailableForMasterData() {
    return availableForMasterData;
  }

  @Override
  public boolean isAvailableForErrorData() {
    return availableForErrorData;
  }

  @Override
  public @Nullable Integer getItemsLimit() {
    return itemsLimit;
  }

  @Override
  public String toString() {
    // Prints all fourteen fields in declaration order; null optional values appear as the text
    // "null".
    return "EditAction{"
        + "parentUniqueName=" + parentUniqueName + ", "
        + "name=" + name + ", "
        + "useCustomLabel=" + useCustomLabel + ", "
        + "requiredRole=" + requiredRole + ", "
        + "iconUrl=" + iconUrl + ", "
        + "stepper=" + stepper + ", "
        + "workflow=" + workflow + ", "
        + "waitDialogEnabled=" + waitDialogEnabled + ", "
        + "condition=" + condition + ", "
        + "multipleSelectionAllowed=" + multipleSelectionAllowed + ", "
        + "availableForGoldenData=" + availableForGoldenData + ", "
        + "availableForMasterData=" + availableForMasterData + ", "
        + "availableForErrorData=" + availableForErrorData + ", "
        + "itemsLimit=" + itemsLimit
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any EditAction and reads the other side through its getters, so another subclass
    // with the same values compares equal to this one.
    if (o instanceof EditAction) {
      EditAction that = (EditAction) o;
      // The two names are dereferenced directly because build guarantees they are non-null. Each
      // optional field uses a null-aware test, so two nulls count as equal, and itemsLimit is
      // compared by value through Integer.equals rather than by identity.
      return this.parentUniqueName.equals(that.getParentUniqueName())
          && this.name.equals(that.getName())
          && this.useCustomLabel == that.isUseCustomLabel()
          && (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()))
          && (this.iconUrl == null ? that.getIconUrl() == null : this.iconUrl.equals(that.getIconUrl()))
          && (this.stepper == null ? that.getStepper() == null : this.stepper.equals(that.getStepper()))
          && (this.workflow == null ? that.getWorkflow() == null : this.workflow.equals(that.getWorkflow()))
          && this.waitDialogEnabled == that.isWaitDialogEnabled()
          && (this.condition == null ? that.getCondition() == null : this.condition.equals(that.getCondition()))
          && this.multipleSelectionAllowed == that.isMultipleSelectionAllowed()
          && this.availableForGoldenData == that.isAvailableForGoldenData()
          && this.availableForMasterData == that.isAvailableForMasterData()
          && this.availableForErrorData == that.isAvailableForErrorData()
          && (this.itemsLimit == null ? that.getItemsLimit() == null : this.itemsLimit.equals(that.getItemsLimit()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the fields in the same order as equals: multiply by 1000003, then XOR in the next
    // field's hash, so objects that are equal always hash alike; int overflow simply wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= parentUniqueName.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    // Each boolean contributes 1231 for true or 1237 for false, matching Boolean.hashCode.
    h$ ^= useCustomLabel ? 1231 : 1237;
    h$ *= 1000003;
    // Each null optional field contributes 0.
    h$ ^= (requiredRole == null) ? 0 : requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= (iconUrl == null) ? 0 : iconUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (stepper == null) ? 0 : stepper.hashCode();
    h$ *= 1000003;
    h$ ^= (workflow == null) ? 0 : workflow.hashCode();
    h$ *= 1000003;
    h$ ^= waitDialogEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (condition == null) ? 0 : condition.hashCode();
    h$ *= 1000003;
    h$ ^= multipleSelectionAllowed ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= availableForGoldenData ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= availableForMasterData ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= availableForErrorData ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (itemsLimit == null) ? 0 : itemsLimit.hashCode();
    return h$;
  }

  /**
   * Setters return this for chaining. Build leaves the stored values in place, so one builder can
   * create several instances, and changes made after build only affect later builds.
   */
  static final class Builder extends EditAction.Builder {
    private String parentUniqueName;
    private String name;
    private boolean useCustomLabel;
    private String requiredRole;
    private String iconUrl;
    private Stepper stepper;
    private LegacyWorkflow workflow;
    private boolean waitDialogEnabled;
    private String condition;
    private boolean multipleSelectionAllowed;
    private boolean availableForGoldenData;
    private boolean availableForMasterData;
    private boolean availableForErrorData;
    private Integer itemsLimit;
    /**
     * Each boolean flag owns one bit, because a primitive cannot signal "never set":
     * useCustomLabel 1, waitDialogEnabled 2, multipleSelectionAllowed 4, availableForGoldenData 8,
     * availableForMasterData 16, availableForErrorData 32.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public EditAction.Builder parentUniqueName(String parentUniqueName) {
      // Null names are rejected immediately, with the property name in the message.
      if (parentUniqueName == null) {
        throw new NullPointerException("Null parentUniqueName");
      }
      this.parentUniqueName = parentUniqueName;
      return this;
    }
    @Override
    public EditAction.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public EditAction.Builder useCustomLabel(boolean useCustomLabel) {
      this.useCustomLabel = useCustomLabel;
      // OR-ing in the bit means calling the setter twice, with either value, leaves the mask
      // unchanged; only the last value is kept.
      set$0 |= (byte) 1;
      return this;
    }
    /**
     * The optional setters store whatever they receive, null included, and a later call with null
     * clears an earlier value.
     */
    @Override
    public EditAction.Builder requiredRole(@Nullable String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public EditAction.Builder iconUrl(@Nullable String iconUrl) {
      this.iconUrl = iconUrl;
      return this;
    }
    @Override
    public EditAction.Builder stepper(@Nullable Stepper stepper) {
      this.stepper = stepper;
      return this;
    }
    @Override
    public EditAction.Builder workflow(@Nullable LegacyWorkflow workflow) {
      this.workflow = workflow;
      return this;
    }
    @Override
    public EditAction.Builder waitDialogEnabled(boolean waitDialogEnabled) {
      this.waitDialogEnabled = waitDialogEnabled;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public EditAction.Builder condition(@Nullable String condition) {
      this.condition = condition;
      return this;
    }
    @Override
    public EditAction.Builder multipleSelectionAllowed(boolean multipleSelectionAllowed) {
      this.multipleSelectionAllowed = multipleSelectionAllowed;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public EditAction.Builder availableForGoldenData(boolean availableForGoldenData) {
      this.availableForGoldenData = availableForGoldenData;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public EditAction.Builder availableForMasterData(boolean availableForMasterData) {
      this.availableForMasterData = availableForMasterData;
      set$0 |= (byte) 16;
      return this;
    }
    @Override
    public EditAction.Builder availableForErrorData(boolean availableForErrorData) {
      this.availableForErrorData = availableForErrorData;
      set$0 |= (byte) 32;
      return this;
    }
    @Override
    public EditAction.Builder itemsLimit(@Nullable Integer itemsLimit) {
      this.itemsLimit = itemsLimit;
      return this;
    }
    @Override
    public EditAction build() {
      // 63 is 1+2+4+8+16+32, so every flag bit must be set. Example: if all flags except
      // availableForErrorData were set, set$0 is 31, the test fails, and only the name checks are
      // skipped in the message.
      if (set$0 != 63
          || this.parentUniqueName == null
          || this.name == null) {
        // Reports all missing properties at once. Example: with name unset and waitDialogEnabled
        // never called, the message is "Missing required properties: name waitDialogEnabled". A
        // builder with nothing set lists both names and all six flags.
        StringBuilder missing = new StringBuilder();
        if (this.parentUniqueName == null) {
          missing.append(" parentUniqueName");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        // Each flag is reported by testing its own bit, so the message names exactly the setters
        // that were never called, whatever order the others were called in.
        if ((set$0 & 1) == 0) {
          missing.append(" useCustomLabel");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" waitDialogEnabled");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" multipleSelectionAllowed");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" availableForGoldenData");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" availableForMasterData");
        }
        if ((set$0 & 32) == 0) {
          missing.append(" availableForErrorData");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder's current references are handed over unchanged, so the instance shares the
      // same Stepper, LegacyWorkflow and other objects that the builder still holds.
      return new AutoValue_EditAction(
          this.parentUniqueName,
          this.name,
          this.useCustomLabel,
          this.requiredRole,
          this.iconUrl,
          this.stepper,
          this.workflow,
          this.waitDialogEnabled,
          this.condition,
          this.multipleSelectionAllowed,
          this.availableForGoldenData,
          this.availableForMasterData,
          this.availableForErrorData,
          this.itemsLimit);
    }
  }

}
