/*
 * Holds an immutable merge-or-split action of ten properties that are read back through the
 * MergeOrSplit getters and compared by value. The nested Builder gathers the values and throws at
 * once on a null parentUniqueName, name or dupsManager. It tracks its three boolean properties in
 * a bitmask, and build refuses to create an instance until all six required properties are
 * present. Unlike the mass update value in this package, dupsManager is required here and is
 * compared and hashed without a null check.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

final class AutoValue_MergeOrSplit extends MergeOrSplit {

  private final String parentUniqueName;

  private final String name;

  private final boolean useCustomLabel;

  @Nullable
  private final String requiredRole;

  @Nullable
  private final String iconUrl;

  /**
   * Required and never null in a built instance; equals and hashCode call methods on it directly.
   */
  private final DupsManager dupsManager;

  private final boolean enableEdit;

  @Nullable
  private final String condition;

  @Nullable
  private final Integer itemsLimit;

  private final boolean waitDialogEnabled;

  /**
   * Performs no checks of its own; only Builder.build guarantees that the required references are
   * non-null before they reach these fields.
   */
  private AutoValue_MergeOrSplit(
      String parentUniqueName,
      String name,
      boolean useCustomLabel,
      @Nullable String requiredRole,
      @Nullable String iconUrl,
      DupsManager dupsManager,
      boolean enableEdit,
      @Nullable String condition,
      @Nullable Integer itemsLimit,
      boolean waitDialogEnabled) {
    this.parentUniqueName = parentUniqueName;
    this.name = name;
    this.useCustomLabel = useCustomLabel;
    this.requiredRole = requiredRole;
    this.iconUrl = iconUrl;
    this.dupsManager = dupsManager;
    this.enableEdit = enableEdit;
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
  public DupsManager getDupsManager() {
    return dupsManager;
  }

  @Override
  public boolean isEnableEdit() {
    return enableEdit;
  }

  @Override
  @Nullable
  public String getCondition() {
    return condition;
  }

  @Override
  @Nullable
  public Integer getItemsLimit() {
    return itemsLimit;
  }

  @Override
  public boolean isWaitDialogEnabled() {
    return waitDialogEnabled;
  }

  @Override
  public String toString() {
    return "MergeOrSplit{"
        + "parentUniqueName=" + parentUniqueName + ", "
        + "name=" + name + ", "
        + "useCustomLabel=" + useCustomLabel + ", "
        + "requiredRole=" + requiredRole + ", "
        + "iconUrl=" + iconUrl + ", "
        + "dupsManager=" + dupsManager + ", "
        + "enableEdit=" + enableEdit + ", "
        + "condition=" + condition + ", "
        + "itemsLimit=" + itemsLimit + ", "
        + "waitDialogEnabled=" + waitDialogEnabled
        + "}";
  }

  /**
   * Accepts any MergeOrSplit and compares through its getters. The result for dupsManager comes
   * from DupsManager.equals, and a nullable field matches only when both sides are null.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MergeOrSplit) {
      MergeOrSplit that = (MergeOrSplit) o;
      return this.parentUniqueName.equals(that.getParentUniqueName())
          && this.name.equals(that.getName())
          && this.useCustomLabel == that.isUseCustomLabel()
          && (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()))
          && (this.iconUrl == null ? that.getIconUrl() == null : this.iconUrl.equals(that.getIconUrl()))
          && this.dupsManager.equals(that.getDupsManager())
          && this.enableEdit == that.isEnableEdit()
          && (this.condition == null ? that.getCondition() == null : this.condition.equals(that.getCondition()))
          && (this.itemsLimit == null ? that.getItemsLimit() == null : this.itemsLimit.equals(that.getItemsLimit()))
          && this.waitDialogEnabled == that.isWaitDialogEnabled();
    }
    return false;
  }

  /**
   * Follows the field order used by equals, with itemsLimit folded in before waitDialogEnabled.
   * With requiredRole and iconUrl both null, each of those two steps only multiplies by 1000003
   * and XORs in 0.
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
    h$ ^= this.dupsManager.hashCode();
    h$ *= 1000003;
    h$ ^= this.enableEdit ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (condition == null) ? 0 : this.condition.hashCode();
    h$ *= 1000003;
    h$ ^= (itemsLimit == null) ? 0 : this.itemsLimit.hashCode();
    h$ *= 1000003;
    h$ ^= this.waitDialogEnabled ? 1231 : 1237;
    return h$;
  }

  /**
   * Holds partial state between setter calls, each of which returns this for chaining; repeated
   * build calls make separate instances from the current values.
   */
  static final class Builder extends MergeOrSplit.Builder {
    private String parentUniqueName;
    private String name;
    private boolean useCustomLabel;
    private String requiredRole;
    private String iconUrl;
    private DupsManager dupsManager;
    private boolean enableEdit;
    private String condition;
    private Integer itemsLimit;
    private boolean waitDialogEnabled;
    // bitmask of the required primitive properties that have been set
    private byte set;
    Builder() {
    }
    @Override
    public MergeOrSplit.Builder parentUniqueName(String parentUniqueName) {
      if (parentUniqueName == null) {
        throw new NullPointerException("Null parentUniqueName");
      }
      this.parentUniqueName = parentUniqueName;
      return this;
    }
    @Override
    public MergeOrSplit.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    /**
     * Sets bit 0 of set. enableEdit uses bit 1 and waitDialogEnabled uses bit 2, so when all three
     * have been called, set is 7, the value build tests.
     */
    @Override
    public MergeOrSplit.Builder useCustomLabel(boolean useCustomLabel) {
      this.useCustomLabel = useCustomLabel;
      set |= 1;
      return this;
    }
    @Override
    public MergeOrSplit.Builder requiredRole(String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public MergeOrSplit.Builder iconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
      return this;
    }
    @Override
    public MergeOrSplit.Builder dupsManager(DupsManager dupsManager) {
      // Rejected here because dupsManager is required, whereas a null requiredRole, iconUrl,
      // condition or itemsLimit is simply stored.
      if (dupsManager == null) {
        throw new NullPointerException("Null dupsManager");
      }
      this.dupsManager = dupsManager;
      return this;
    }
    @Override
    public MergeOrSplit.Builder enableEdit(boolean enableEdit) {
      this.enableEdit = enableEdit;
      set |= 1 << 1;
      return this;
    }
    @Override
    public MergeOrSplit.Builder condition(String condition) {
      this.condition = condition;
      return this;
    }
    @Override
    public MergeOrSplit.Builder itemsLimit(@Nullable Integer itemsLimit) {
      this.itemsLimit = itemsLimit;
      return this;
    }
    @Override
    public MergeOrSplit.Builder waitDialogEnabled(boolean waitDialogEnabled) {
      this.waitDialogEnabled = waitDialogEnabled;
      set |= 1 << 2;
      return this;
    }
    @Override
    public MergeOrSplit build() {
      // For example, if enableEdit was never called, set is 5 (binary 101). The test fails, and
      // the message reads "Missing required properties: enableEdit", followed by any null required
      // reference.
      if (set != 7 ||
          parentUniqueName == null ||
          name == null ||
          dupsManager == null) {
        // Appends the names in property order so that one exception reports every gap, even when
        // several booleans and references are missing together.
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
        if (dupsManager == null) {
          missing.append(" dupsManager");
        }
        if ((set & 1 << 1) == 0) {
          missing.append(" enableEdit");
        }
        if ((set & 1 << 2) == 0) {
          missing.append(" waitDialogEnabled");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The arguments must keep the constructor's parameter order; adjacent String and boolean
      // parameters would still compile if swapped, storing the wrong values with no error.
      return new AutoValue_MergeOrSplit(
          this.parentUniqueName,
          this.name,
          this.useCustomLabel,
          this.requiredRole,
          this.iconUrl,
          this.dupsManager,
          this.enableEdit,
          this.condition,
          this.itemsLimit,
          this.waitDialogEnabled);
    }
  }

}
