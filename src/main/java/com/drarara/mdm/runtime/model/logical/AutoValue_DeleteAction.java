/*
 * Holds one delete action as an immutable value of thirteen properties and supplies the Builder
 * that assembles it. Callers set properties on the Builder in any order and then call build. build
 * checks that every required property was supplied, then passes all thirteen values to the private
 * constructor. The resulting object exposes them only through getters. Equality, hashing and the
 * text form all cover the same thirteen properties in the same order, so two actions built from
 * identical values behave as the same key in hash-based collections.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

final class AutoValue_DeleteAction extends DeleteAction {
  private final String parentUniqueName;
  private final String name;
  private final boolean useCustomLabel;
  /**
   * The nullable fields may stay null when their Builder setter is never called, so equals,
   * hashCode and toString each handle null for them explicitly.
   */
  @Nullable
  private final String requiredRole;
  @Nullable
  private final String iconUrl;
  @Nullable
  private final String condition;
  private final boolean multipleSelectionAllowed;
  @Nullable
  private final Integer itemsLimit;
  private final DeleteAction.DeleteType deleteType;
  private final boolean availableForGoldenData;
  private final boolean availableForMasterData;
  private final IModelJob onFinishJob;
  private final boolean waitDialogEnabled;

  /**
   * Performs no checks of its own. It is private, so only Builder.build reaches it, and build has
   * already guaranteed that parentUniqueName, name, deleteType and onFinishJob are non-null.
   */
  private AutoValue_DeleteAction(
      String parentUniqueName,
      String name,
      boolean useCustomLabel,
      @Nullable String requiredRole,
      @Nullable String iconUrl,
      @Nullable String condition,
      boolean multipleSelectionAllowed,
      @Nullable Integer itemsLimit,
      DeleteAction.DeleteType deleteType,
      boolean availableForGoldenData,
      boolean availableForMasterData,
      IModelJob onFinishJob,
      boolean waitDialogEnabled) {
    this.parentUniqueName = parentUniqueName;
    this.name = name;
    this.useCustomLabel = useCustomLabel;
    this.requiredRole = requiredRole;
    this.iconUrl = iconUrl;
    this.condition = condition;
    this.multipleSelectionAllowed = multipleSelectionAllowed;
    this.itemsLimit = itemsLimit;
    this.deleteType = deleteType;
    this.availableForGoldenData = availableForGoldenData;
    this.availableForMasterData = availableForMasterData;
    this.onFinishJob = onFinishJob;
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

  @Nullable
  @Override
  public String getCondition() {
    return condition;
  }

  @Override
  public boolean isMultipleSelectionAllowed() {
    return multipleSelectionAllowed;
  }

  @Nullable
  @Override
  public Integer getItemsLimit() {
    return itemsLimit;
  }

  @Override
  public DeleteAction.DeleteType getDeleteType() {
    return deleteType;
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
  public IModelJob getOnFinishJob() {
    return onFinishJob;
  }

  @Override
  public boolean isWaitDialogEnabled() {
    return waitDialogEnabled;
  }

  @Override
  public String toString() {
    return "DeleteAction{"
         + "parentUniqueName=" + parentUniqueName + ", "
         + "name=" + name + ", "
         + "useCustomLabel=" + useCustomLabel + ", "
         + "requiredRole=" + requiredRole + ", "
         + "iconUrl=" + iconUrl + ", "
         + "condition=" + condition + ", "
         + "multipleSelectionAllowed=" + multipleSelectionAllowed + ", "
         + "itemsLimit=" + itemsLimit + ", "
         + "deleteType=" + deleteType + ", "
         + "availableForGoldenData=" + availableForGoldenData + ", "
         + "availableForMasterData=" + availableForMasterData + ", "
         + "onFinishJob=" + onFinishJob + ", "
         + "waitDialogEnabled=" + waitDialogEnabled
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DeleteAction, not only this class, and reads the other side through its getters,
    // so another DeleteAction with equal property values also compares equal.
    if (o instanceof DeleteAction) {
      DeleteAction that = (DeleteAction) o;
      // Required object fields are dereferenced directly because build never lets them be null,
      // while the nullable ones use a test where null matches only null.
      return this.parentUniqueName.equals(that.getParentUniqueName())
          && this.name.equals(that.getName())
          && this.useCustomLabel == that.isUseCustomLabel()
          && (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()))
          && (this.iconUrl == null ? that.getIconUrl() == null : this.iconUrl.equals(that.getIconUrl()))
          && (this.condition == null ? that.getCondition() == null : this.condition.equals(that.getCondition()))
          && this.multipleSelectionAllowed == that.isMultipleSelectionAllowed()
          && (this.itemsLimit == null ? that.getItemsLimit() == null : this.itemsLimit.equals(that.getItemsLimit()))
          && this.deleteType.equals(that.getDeleteType())
          && this.availableForGoldenData == that.isAvailableForGoldenData()
          && this.availableForMasterData == that.isAvailableForMasterData()
          && this.onFinishJob.equals(that.getOnFinishJob())
          && this.waitDialogEnabled == that.isWaitDialogEnabled();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each property into the hash by multiplying by 1000003 and then XOR-ing in that
    // property's hash, in the same order as equals. Int overflow just wraps, which keeps the bit
    // pattern usable as a hash. For example, after the first step h$ is 1000003, and then
    // parentUniqueName's hash is XOR-ed in.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= parentUniqueName.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode
    // returns, and null nullable fields below contribute 0.
    h$ ^= useCustomLabel ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (requiredRole == null) ? 0 : requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= (iconUrl == null) ? 0 : iconUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (condition == null) ? 0 : condition.hashCode();
    h$ *= 1000003;
    h$ ^= multipleSelectionAllowed ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (itemsLimit == null) ? 0 : itemsLimit.hashCode();
    h$ *= 1000003;
    h$ ^= deleteType.hashCode();
    h$ *= 1000003;
    h$ ^= availableForGoldenData ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= availableForMasterData ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= onFinishJob.hashCode();
    h$ *= 1000003;
    h$ ^= waitDialogEnabled ? 1231 : 1237;
    return h$;
  }

  /**
   * Mutable collector for the properties. Setters return the same builder for chaining and may be
   * called repeatedly, with the last value winning. build does not reset anything, so calling it
   * again creates another instance with the same values.
   */
  static final class Builder extends DeleteAction.Builder {
    private String parentUniqueName;
    private String name;
    private boolean useCustomLabel;
    private String requiredRole;
    private String iconUrl;
    private String condition;
    private boolean multipleSelectionAllowed;
    private Integer itemsLimit;
    private DeleteAction.DeleteType deleteType;
    private boolean availableForGoldenData;
    private boolean availableForMasterData;
    private IModelJob onFinishJob;
    private boolean waitDialogEnabled;
    /**
     * Bitmask of which boolean setters have run, needed because a primitive boolean cannot be null
     * to show it was never set. The bits are 1 useCustomLabel, 2 multipleSelectionAllowed, 4
     * availableForGoldenData, 8 availableForMasterData and 16 waitDialogEnabled, so all five set
     * gives 31.
     */
    private byte set$0;
    @Override
    public DeleteAction.Builder parentUniqueName(String parentUniqueName) {
      // Rejects null at the setter so the failure points at the call that passed it. build
      // separately catches the case where this setter was never called at all.
      if (parentUniqueName == null) {
        throw new NullPointerException("Null parentUniqueName");
      }
      this.parentUniqueName = parentUniqueName;
      return this;
    }
    @Override
    public DeleteAction.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public DeleteAction.Builder useCustomLabel(boolean useCustomLabel) {
      this.useCustomLabel = useCustomLabel;
      set$0 |= (byte)1;
      return this;
    }
    @Override
    public DeleteAction.Builder requiredRole(String requiredRole) {
      // Optional property: a null argument is stored as is, with the same result as never calling
      // this setter.
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public DeleteAction.Builder iconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
      return this;
    }
    @Override
    public DeleteAction.Builder condition(String condition) {
      this.condition = condition;
      return this;
    }
    @Override
    public DeleteAction.Builder multipleSelectionAllowed(boolean multipleSelectionAllowed) {
      this.multipleSelectionAllowed = multipleSelectionAllowed;
      set$0 |= (byte)2;
      return this;
    }
    @Override
    public DeleteAction.Builder itemsLimit(@Nullable Integer itemsLimit) {
      this.itemsLimit = itemsLimit;
      return this;
    }
    @Override
    public DeleteAction.Builder deleteType(DeleteAction.DeleteType deleteType) {
      if (deleteType == null) {
        throw new NullPointerException("Null deleteType");
      }
      this.deleteType = deleteType;
      return this;
    }
    @Override
    public DeleteAction.Builder availableForGoldenData(boolean availableForGoldenData) {
      this.availableForGoldenData = availableForGoldenData;
      set$0 |= (byte)4;
      return this;
    }
    @Override
    public DeleteAction.Builder availableForMasterData(boolean availableForMasterData) {
      this.availableForMasterData = availableForMasterData;
      set$0 |= (byte)8;
      return this;
    }
    @Override
    public DeleteAction.Builder onFinishJob(IModelJob onFinishJob) {
      if (onFinishJob == null) {
        throw new NullPointerException("Null onFinishJob");
      }
      this.onFinishJob = onFinishJob;
      return this;
    }
    @Override
    public DeleteAction.Builder waitDialogEnabled(boolean waitDialogEnabled) {
      this.waitDialogEnabled = waitDialogEnabled;
      set$0 |= (byte)16;
      return this;
    }
    @Override
    public DeleteAction build() {
      // Fails if any boolean bit is missing or any required object is still null. For example,
      // setting only useCustomLabel and waitDialogEnabled leaves set$0 at 1|16 = 17, which is not
      // 31, so build throws.
      if (set$0 != 31
          || this.parentUniqueName == null
          || this.name == null
          || this.deleteType == null
          || this.onFinishJob == null) {
        // Collects every missing property rather than stopping at the first, in declaration order.
        // For the example above, the message ends with parentUniqueName name
        // multipleSelectionAllowed deleteType availableForGoldenData availableForMasterData
        // onFinishJob.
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
          missing.append(" multipleSelectionAllowed");
        }
        if (this.deleteType == null) {
          missing.append(" deleteType");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" availableForGoldenData");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" availableForMasterData");
        }
        if (this.onFinishJob == null) {
          missing.append(" onFinishJob");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" waitDialogEnabled");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments must follow the constructor's parameter order. Several neighbours share a type,
      // such as the booleans and the Strings, so a swapped pair would still compile and silently
      // mix up the values.
      return new AutoValue_DeleteAction(
          this.parentUniqueName,
          this.name,
          this.useCustomLabel,
          this.requiredRole,
          this.iconUrl,
          this.condition,
          this.multipleSelectionAllowed,
          this.itemsLimit,
          this.deleteType,
          this.availableForGoldenData,
          this.availableForMasterData,
          this.onFinishJob,
          this.waitDialogEnabled);
    }
  }

}
