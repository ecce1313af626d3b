/*
 * Holds one immutable set of eleven settings, including a required DupsManager and an optional
 * item limit, and builds it through a nested builder that checks required values first. Callers
 * chain setters on the builder and call build. Build throws IllegalStateException naming every
 * null required object and every one of the four booleans never set; otherwise it hands all values
 * to the private constructor. The built object only exposes its fields, and equals and hashCode
 * cover all eleven, comparing against any ReviewAndConfirm through its getters.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

final class AutoValue_ReviewAndConfirm extends ReviewAndConfirm {

  private final String parentUniqueName;

  private final String name;

  private final boolean useCustomLabel;

  private final @Nullable String requiredRole;

  private final @Nullable String iconUrl;

  private final DupsManager dupsManager;

  private final boolean enableEdit;

  private final @Nullable String condition;

  private final @Nullable Integer itemsLimit;

  private final boolean waitDialogEnabled;

  private final boolean mandateConfirmAll;

  /**
   * Private, so build is the only caller; it stores values unchecked and depends on build having
   * rejected null for parentUniqueName, name and dupsManager.
   */
  private AutoValue_ReviewAndConfirm(
      String parentUniqueName,
      String name,
      boolean useCustomLabel,
      @Nullable String requiredRole,
      @Nullable String iconUrl,
      DupsManager dupsManager,
      boolean enableEdit,
      @Nullable String condition,
      @Nullable Integer itemsLimit,
      boolean waitDialogEnabled,
      boolean mandateConfirmAll) {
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
    this.mandateConfirmAll = mandateConfirmAll;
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
  public DupsManager getDupsManager() {
    return dupsManager;
  }

  @Override
  public boolean isEnableEdit() {
    return enableEdit;
  }

  @Override
  public @Nullable String getCondition() {
    return condition;
  }

  @Override
  public @Nullable Integer getItemsLimit() {
    return itemsLimit;
  }

  @Override
  public boolean isWaitDialogEnabled() {
    return waitDialogEnabled;
  }

  @Override
  public boolean isMandateConfirmAll() {
    return mandateConfirmAll;
  }

  /**
   * Prints all eleven fields in declaration order; an unset itemsLimit shows as null rather than a
   * number.
   */
  @Override
  public String toString() {
    return "ReviewAndConfirm{"
        + "parentUniqueName=" + parentUniqueName + ", "
        + "name=" + name + ", "
        + "useCustomLabel=" + useCustomLabel + ", "
        + "requiredRole=" + requiredRole + ", "
        + "iconUrl=" + iconUrl + ", "
        + "dupsManager=" + dupsManager + ", "
        + "enableEdit=" + enableEdit + ", "
        + "condition=" + condition + ", "
        + "itemsLimit=" + itemsLimit + ", "
        + "waitDialogEnabled=" + waitDialogEnabled + ", "
        + "mandateConfirmAll=" + mandateConfirmAll
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any ReviewAndConfirm, not only this class, reading the other object through its
    // getters.
    if (o instanceof ReviewAndConfirm) {
      ReviewAndConfirm that = (ReviewAndConfirm) o;
      // Required fields are compared with direct equals calls because build guarantees they are
      // not null. Nullable ones, itemsLimit included, treat two nulls as equal. itemsLimit
      // compares by Integer value, so limits of 5 and 5 match even when they are different Integer
      // objects.
      return this.parentUniqueName.equals(that.getParentUniqueName())
          && this.name.equals(that.getName())
          && this.useCustomLabel == that.isUseCustomLabel()
          && (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()))
          && (this.iconUrl == null ? that.getIconUrl() == null : this.iconUrl.equals(that.getIconUrl()))
          && this.dupsManager.equals(that.getDupsManager())
          && this.enableEdit == that.isEnableEdit()
          && (this.condition == null ? that.getCondition() == null : this.condition.equals(that.getCondition()))
          && (this.itemsLimit == null ? that.getItemsLimit() == null : this.itemsLimit.equals(that.getItemsLimit()))
          && this.waitDialogEnabled == that.isWaitDialogEnabled()
          && this.mandateConfirmAll == that.isMandateConfirmAll();
    }
    return false;
  }

  /**
   * Mixes fields in declaration order by multiplying by 1000003 and then XORing the field hash,
   * with null giving 0 and booleans giving 1231 or 1237. With a null itemsLimit the ninth step
   * XORs in 0, so the running value is just the previous one times 1000003.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= parentUniqueName.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= useCustomLabel ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= requiredRole == null ? 0 : this.requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= iconUrl == null ? 0 : this.iconUrl.hashCode();
    h$ *= 1000003;
    h$ ^= dupsManager.hashCode();
    h$ *= 1000003;
    h$ ^= enableEdit ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= condition == null ? 0 : this.condition.hashCode();
    h$ *= 1000003;
    h$ ^= itemsLimit == null ? 0 : this.itemsLimit.hashCode();
    h$ *= 1000003;
    h$ ^= waitDialogEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= mandateConfirmAll ? 1231 : 1237;
    return h$;
  }

  /**
   * Unsynchronized holder for values during construction; setters return this for chaining, and a
   * repeated call overwrites the earlier value.
   */
  static final class Builder extends ReviewAndConfirm.Builder {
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
    private boolean mandateConfirmAll;
    /**
     * Records which of the four boolean setters were called: bits 1, 2, 4 and 8 for
     * useCustomLabel, enableEdit, waitDialogEnabled and mandateConfirmAll. A boolean left at its
     * default false could not otherwise be told apart from one explicitly set to false.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public ReviewAndConfirm.Builder parentUniqueName(String parentUniqueName) {
      // Throws at the setter so a null required value is reported where it was passed, before
      // build runs.
      if (parentUniqueName == null) {
        throw new NullPointerException("Null parentUniqueName");
      }
      this.parentUniqueName = parentUniqueName;
      return this;
    }
    @Override
    public ReviewAndConfirm.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public ReviewAndConfirm.Builder useCustomLabel(boolean useCustomLabel) {
      this.useCustomLabel = useCustomLabel;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public ReviewAndConfirm.Builder requiredRole(String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public ReviewAndConfirm.Builder iconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
      return this;
    }
    @Override
    public ReviewAndConfirm.Builder dupsManager(DupsManager dupsManager) {
      if (dupsManager == null) {
        throw new NullPointerException("Null dupsManager");
      }
      this.dupsManager = dupsManager;
      return this;
    }
    @Override
    public ReviewAndConfirm.Builder enableEdit(boolean enableEdit) {
      this.enableEdit = enableEdit;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public ReviewAndConfirm.Builder condition(String condition) {
      this.condition = condition;
      return this;
    }
    @Override
    public ReviewAndConfirm.Builder itemsLimit(@Nullable Integer itemsLimit) {
      this.itemsLimit = itemsLimit;
      return this;
    }
    @Override
    public ReviewAndConfirm.Builder waitDialogEnabled(boolean waitDialogEnabled) {
      this.waitDialogEnabled = waitDialogEnabled;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public ReviewAndConfirm.Builder mandateConfirmAll(boolean mandateConfirmAll) {
      this.mandateConfirmAll = mandateConfirmAll;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public ReviewAndConfirm build() {
      // 15 is all four bits together (1+2+4+8); calling every setter except mandateConfirmAll
      // gives 7 and fails this check.
      if (set$0 != 15
          || this.parentUniqueName == null
          || this.name == null
          || this.dupsManager == null) {
        // Each missing property is appended in declaration order, so several gaps are reported in
        // one exception; for that example the message reads Missing required properties:
        // mandateConfirmAll.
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
        if (this.dupsManager == null) {
          missing.append(" dupsManager");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" enableEdit");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" waitDialogEnabled");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" mandateConfirmAll");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ReviewAndConfirm(
          this.parentUniqueName,
          this.name,
          this.useCustomLabel,
          this.requiredRole,
          this.iconUrl,
          this.dupsManager,
          this.enableEdit,
          this.condition,
          this.itemsLimit,
          this.waitDialogEnabled,
          this.mandateConfirmAll);
    }
  }

}
