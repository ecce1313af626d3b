/*
 * Holds an immutable mass update action of thirteen properties that are fixed at construction,
 * read back through the MassUpdateAction getters, and compared by value in equals and hashCode.
 * The private constructor is called only from the nested Builder. The Builder's setters fill
 * mutable fields, and its build method checks that every required property was given before it
 * creates the instance. The Builder rejects a null parentUniqueName or name at once. The five
 * boolean properties are tracked in a bitmask, because a boolean field cannot show whether it was
 * ever set. Nullable properties may be left unset and stay null.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflow;

import javax.annotation.Nullable;

final class AutoValue_MassUpdateAction extends MassUpdateAction {

  /**
   * Never null in a built instance, since the Builder rejects null and build refuses to run
   * without it; equals and hashCode call methods on it with no null check.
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

  @Nullable
  private final String condition;

  private final boolean availableForGoldenData;

  private final boolean availableForMasterData;

  private final boolean availableForErrorData;

  @Nullable
  private final Integer itemsLimit;

  /**
   * Stores each argument as given with no checks, because all validation happens in Builder.build;
   * a caller that reached this constructor some other way would skip the null and presence checks.
   */
  private AutoValue_MassUpdateAction(
      String parentUniqueName,
      String name,
      boolean useCustomLabel,
      @Nullable String requiredRole,
      @Nullable String iconUrl,
      @Nullable Stepper stepper,
      @Nullable LegacyWorkflow workflow,
      boolean waitDialogEnabled,
      @Nullable String condition,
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
  @Nullable
  public String getCondition() {
    return condition;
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
  @Nullable
  public Integer getItemsLimit() {
    return itemsLimit;
  }

  /**
   * A nullable field that is absent prints as the text null, and nested values print through their
   * own toString.
   */
  @Override
  public String toString() {
    return "MassUpdateAction{"
        + "parentUniqueName=" + parentUniqueName + ", "
        + "name=" + name + ", "
        + "useCustomLabel=" + useCustomLabel + ", "
        + "requiredRole=" + requiredRole + ", "
        + "iconUrl=" + iconUrl + ", "
        + "stepper=" + stepper + ", "
        + "workflow=" + workflow + ", "
        + "waitDialogEnabled=" + waitDialogEnabled + ", "
        + "condition=" + condition + ", "
        + "availableForGoldenData=" + availableForGoldenData + ", "
        + "availableForMasterData=" + availableForMasterData + ", "
        + "availableForErrorData=" + availableForErrorData + ", "
        + "itemsLimit=" + itemsLimit
        + "}";
  }

  /**
   * Accepts any MassUpdateAction, not only this class, and reads the other side through its
   * getters, so a different implementation with the same values compares equal; two nullable
   * fields match when both are null.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MassUpdateAction) {
      MassUpdateAction that = (MassUpdateAction) o;
      return this.parentUniqueName.equals(that.getParentUniqueName())
          && this.name.equals(that.getName())
          && this.useCustomLabel == that.isUseCustomLabel()
          && (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()))
          && (this.iconUrl == null ? that.getIconUrl() == null : this.iconUrl.equals(that.getIconUrl()))
          && (this.stepper == null ? that.getStepper() == null : this.stepper.equals(that.getStepper()))
          && (this.workflow == null ? that.getWorkflow() == null : this.workflow.equals(that.getWorkflow()))
          && this.waitDialogEnabled == that.isWaitDialogEnabled()
          && (this.condition == null ? that.getCondition() == null : this.condition.equals(that.getCondition()))
          && this.availableForGoldenData == that.isAvailableForGoldenData()
          && this.availableForMasterData == that.isAvailableForMasterData()
          && this.availableForErrorData == that.isAvailableForErrorData()
          && (this.itemsLimit == null ? that.getItemsLimit() == null : this.itemsLimit.equals(that.getItemsLimit()));
    }
    return false;
  }

  /**
   * Folds the properties in the same order as equals: multiply by 1000003, then XOR in the
   * property's hash, with int overflow wrapping silently. Booleans contribute 1231 or 1237, the
   * same values as Boolean.hashCode, and null fields contribute 0. For example, the first step
   * turns 1 into 1000003 and then XORs in parentUniqueName's hash.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.parentUniqueName.hashCode();
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.useCustomLabel ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (requiredRole == null) ? 0 : this.requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= (iconUrl == null) ? 0 : this.iconUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (stepper == null) ? 0 : this.stepper.hashCode();
    h$ *= 1000003;
    h$ ^= (workflow == null) ? 0 : this.workflow.hashCode();
    h$ *= 1000003;
    h$ ^= this.waitDialogEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (condition == null) ? 0 : this.condition.hashCode();
    h$ *= 1000003;
    h$ ^= this.availableForGoldenData ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.availableForMasterData ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.availableForErrorData ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (itemsLimit == null) ? 0 : this.itemsLimit.hashCode();
    return h$;
  }

  /**
   * Collects values over a chain of setter calls, each of which returns this; build can be called
   * more than once, and each call makes a new instance from the current values.
   */
  static final class Builder extends MassUpdateAction.Builder {
    private String parentUniqueName;
    private String name;
    private boolean useCustomLabel;
    private String requiredRole;
    private String iconUrl;
    private Stepper stepper;
    private LegacyWorkflow workflow;
    private boolean waitDialogEnabled;
    private String condition;
    private boolean availableForGoldenData;
    private boolean availableForMasterData;
    private boolean availableForErrorData;
    private Integer itemsLimit;
    // bitmask of the required primitive properties that have been set
    private byte set;
    Builder() {
    }
    @Override
    public MassUpdateAction.Builder parentUniqueName(String parentUniqueName) {
      // Fails at the setter rather than at build, so the stack trace points at the caller that
      // passed null.
      if (parentUniqueName == null) {
        throw new NullPointerException("Null parentUniqueName");
      }
      this.parentUniqueName = parentUniqueName;
      return this;
    }
    @Override
    public MassUpdateAction.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    /**
     * Sets bit 0 of set. The other booleans use bits 1 to 4, so when all five have been called,
     * set is 31 (binary 11111), which is the value build checks.
     */
    @Override
    public MassUpdateAction.Builder useCustomLabel(boolean useCustomLabel) {
      this.useCustomLabel = useCustomLabel;
      set |= 1;
      return this;
    }
    @Override
    public MassUpdateAction.Builder requiredRole(String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public MassUpdateAction.Builder iconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
      return this;
    }
    @Override
    public MassUpdateAction.Builder stepper(Stepper stepper) {
      this.stepper = stepper;
      return this;
    }
    @Override
    public MassUpdateAction.Builder workflow(LegacyWorkflow workflow) {
      this.workflow = workflow;
      return this;
    }
    @Override
    public MassUpdateAction.Builder waitDialogEnabled(boolean waitDialogEnabled) {
      this.waitDialogEnabled = waitDialogEnabled;
      set |= 1 << 1;
      return this;
    }
    @Override
    public MassUpdateAction.Builder condition(String condition) {
      this.condition = condition;
      return this;
    }
    @Override
    public MassUpdateAction.Builder availableForGoldenData(boolean availableForGoldenData) {
      this.availableForGoldenData = availableForGoldenData;
      set |= 1 << 2;
      return this;
    }
    @Override
    public MassUpdateAction.Builder availableForMasterData(boolean availableForMasterData) {
      this.availableForMasterData = availableForMasterData;
      set |= 1 << 3;
      return this;
    }
    @Override
    public MassUpdateAction.Builder availableForErrorData(boolean availableForErrorData) {
      this.availableForErrorData = availableForErrorData;
      set |= 1 << 4;
      return this;
    }
    @Override
    public MassUpdateAction.Builder itemsLimit(@Nullable Integer itemsLimit) {
      this.itemsLimit = itemsLimit;
      return this;
    }
    @Override
    public MassUpdateAction build() {
      // 31 means bits 0 to 4 are all set. For example, if only useCustomLabel and
      // waitDialogEnabled were called, set is 3 (binary 00011), so the test fails and the last
      // three booleans are reported.
      if (set != 31 ||
          parentUniqueName == null ||
          name == null) {
        // Checks every required property instead of stopping at the first one, so a single
        // exception names all the missing ones in declaration order, each preceded by a space.
        StringBuilder missing = new StringBuilder();
        if (parentUniqueName == null) {
          missing.append(" parentUniqueName");
        }
        if (name == null) {
          missing.append(" name");
        }
        if ((set & 1) == 0) {
          missing.append(" useCustomLabel");
        }
        if ((set & 1 << 1) == 0) {
          missing.append(" waitDialogEnabled");
        }
        if ((set & 1 << 2) == 0) {
          missing.append(" availableForGoldenData");
        }
        if ((set & 1 << 3) == 0) {
          missing.append(" availableForMasterData");
        }
        if ((set & 1 << 4) == 0) {
          missing.append(" availableForErrorData");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The arguments must follow the constructor's parameter order; the boolean and String
      // parameters sit next to others of the same type, so a swap would still compile and silently
      // store the wrong values.
      return new AutoValue_MassUpdateAction(
          this.parentUniqueName,
          this.name,
          this.useCustomLabel,
          this.requiredRole,
          this.iconUrl,
          this.stepper,
          this.workflow,
          this.waitDialogEnabled,
          this.condition,
          this.availableForGoldenData,
          this.availableForMasterData,
          this.availableForErrorData,
          this.itemsLimit);
    }
  }

}
