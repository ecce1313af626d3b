/*
 * Holds a DirectConfirmDupsManagementAction as an immutable value of nine properties, assembled
 * through its nested Builder. The Builder requires parentUniqueName, name and onFinishJob to be
 * non-null and both boolean properties to be set explicitly. requiredRole, iconUrl, condition and
 * itemsLimit may stay null. equals, hashCode and toString cover all nine properties in one shared
 * order.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

final class AutoValue_DirectConfirmDupsManagementAction extends DirectConfirmDupsManagementAction {
  private final String parentUniqueName;
  private final String name;
  private final boolean useCustomLabel;
  @Nullable
  private final String requiredRole;
  @Nullable
  private final String iconUrl;
  private final IModelJob onFinishJob;
  @Nullable
  private final String condition;
  @Nullable
  private final Integer itemsLimit;
  private final boolean waitDialogEnabled;

  /**
   * Does no validation; it is private, so only Builder.build calls it, after confirming that the
   * three required object values are non-null.
   */
  private AutoValue_DirectConfirmDupsManagementAction(
      String parentUniqueName,
      String name,
      boolean useCustomLabel,
      @Nullable String requiredRole,
      @Nullable String iconUrl,
      IModelJob onFinishJob,
      @Nullable String condition,
      @Nullable Integer itemsLimit,
      boolean waitDialogEnabled) {
    this.parentUniqueName = parentUniqueName;
    this.name = name;
    this.useCustomLabel = useCustomLabel;
    this.requiredRole = requiredRole;
    this.iconUrl = iconUrl;
    this.onFinishJob = onFinishJob;
    this.condition = condition;
    this.itemsLimit = itemsLimit;
    this.waitDialogEnabled = waitDialogEnabled;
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

  @Override
  public IModelJob getOnFinishJob() {
    return onFinishJob;
  }

  @Nullable
  @Override
  public String getCondition() {
    return condition;
  }

  @Nullable
  @Override
  public Integer getItemsLimit() {
    return itemsLimit;
  }

  @Override
  public boolean isWaitDialogEnabled() {
    return waitDialogEnabled;
  }

  @Override
  public String toString() {
    return "DirectConfirmDupsManagementAction{"
         + "parentUniqueName=" + parentUniqueName + ", "
         + "name=" + name + ", "
         + "useCustomLabel=" + useCustomLabel + ", "
         + "requiredRole=" + requiredRole + ", "
         + "iconUrl=" + iconUrl + ", "
         + "onFinishJob=" + onFinishJob + ", "
         + "condition=" + condition + ", "
         + "itemsLimit=" + itemsLimit + ", "
         + "waitDialogEnabled=" + waitDialogEnabled
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DirectConfirmDupsManagementAction and compares through its getters. Required
    // fields are dereferenced directly because build never lets them be null, and nullable ones
    // are matched null-to-null.
    if (o instanceof DirectConfirmDupsManagementAction) {
      DirectConfirmDupsManagementAction that = (DirectConfirmDupsManagementAction) o;
      return this.parentUniqueName.equals(that.getParentUniqueName())
          && this.name.equals(that.getName())
          && this.useCustomLabel == that.isUseCustomLabel()
          && (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()))
          && (this.iconUrl == null ? that.getIconUrl() == null : this.iconUrl.equals(that.getIconUrl()))
          && this.onFinishJob.equals(that.getOnFinishJob())
          && (this.condition == null ? that.getCondition() == null : this.condition.equals(that.getCondition()))
          && (this.itemsLimit == null ? that.getItemsLimit() == null : this.itemsLimit.equals(that.getItemsLimit()))
          && this.waitDialogEnabled == that.isWaitDialogEnabled();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR fold as equals' field order, with 1231 or 1237
    // for true or false and 0 for a null optional field. Reordering these steps changes every hash
    // value but not equality.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= parentUniqueName.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= useCustomLabel ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (requiredRole == null) ? 0 : requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= (iconUrl == null) ? 0 : iconUrl.hashCode();
    h$ *= 1000003;
    h$ ^= onFinishJob.hashCode();
    h$ *= 1000003;
    h$ ^= (condition == null) ? 0 : condition.hashCode();
    h$ *= 1000003;
    h$ ^= (itemsLimit == null) ? 0 : itemsLimit.hashCode();
    h$ *= 1000003;
    h$ ^= waitDialogEnabled ? 1231 : 1237;
    return h$;
  }

  /**
   * Mutable collector whose setters chain and may be repeated, with the last value kept. build
   * leaves the state untouched, so it can produce several equal instances.
   */
  static final class Builder extends DirectConfirmDupsManagementAction.Builder {
    private String parentUniqueName;
    private String name;
    private boolean useCustomLabel;
    private String requiredRole;
    private String iconUrl;
    private IModelJob onFinishJob;
    private String condition;
    private Integer itemsLimit;
    private boolean waitDialogEnabled;
    /**
     * Tracks which boolean setters ran: bit 1 is useCustomLabel and bit 2 is waitDialogEnabled, so
     * both set gives 3. These bit values are local to this builder and differ from the
     * DeleteAction builder's.
     */
    private byte set$0;
    @Override
    public DirectConfirmDupsManagementAction.Builder parentUniqueName(String parentUniqueName) {
      // Null is rejected immediately. A required value that is never set at all is reported later
      // by build instead.
      if (parentUniqueName == null) {
        throw new NullPointerException("Null parentUniqueName");
      }
      this.parentUniqueName = parentUniqueName;
      return this;
    }
    @Override
    public DirectConfirmDupsManagementAction.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public DirectConfirmDupsManagementAction.Builder useCustomLabel(boolean useCustomLabel) {
      this.useCustomLabel = useCustomLabel;
      set$0 |= (byte)1;
      return this;
    }
    @Override
    public DirectConfirmDupsManagementAction.Builder requiredRole(String requiredRole) {
      // Optional property: passing null or skipping the call both leave it null.
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public DirectConfirmDupsManagementAction.Builder iconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
      return this;
    }
    @Override
    public DirectConfirmDupsManagementAction.Builder onFinishJob(IModelJob onFinishJob) {
      if (onFinishJob == null) {
        throw new NullPointerException("Null onFinishJob");
      }
      this.onFinishJob = onFinishJob;
      return this;
    }
    @Override
    public DirectConfirmDupsManagementAction.Builder condition(String condition) {
      this.condition = condition;
      return this;
    }
    @Override
    public DirectConfirmDupsManagementAction.Builder itemsLimit(@Nullable Integer itemsLimit) {
      this.itemsLimit = itemsLimit;
      return this;
    }
    @Override
    public DirectConfirmDupsManagementAction.Builder waitDialogEnabled(boolean waitDialogEnabled) {
      this.waitDialogEnabled = waitDialogEnabled;
      set$0 |= (byte)2;
      return this;
    }
    @Override
    public DirectConfirmDupsManagementAction build() {
      // Throws unless both bits are set and all required objects are present. For example, a
      // builder where only waitDialogEnabled was called has set$0 = 2, which is not 3.
      if (set$0 != 3
          || this.parentUniqueName == null
          || this.name == null
          || this.onFinishJob == null) {
        // Reports every gap in declaration order. For the example above, the message ends with
        // parentUniqueName name useCustomLabel onFinishJob.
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
        if (this.onFinishJob == null) {
          missing.append(" onFinishJob");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" waitDialogEnabled");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Keep arguments in the constructor's parameter order. Adjacent Strings such as requiredRole
      // and iconUrl would still compile if swapped, but would store the values in the wrong
      // properties.
      return new AutoValue_DirectConfirmDupsManagementAction(
          this.parentUniqueName,
          this.name,
          this.useCustomLabel,
          this.requiredRole,
          this.iconUrl,
          this.onFinishJob,
          this.condition,
          this.itemsLimit,
          this.waitDialogEnabled);
    }
  }

}
