/*
 * Holds an immutable set of twelve configuration values and builds instances through the nested
 * Builder, which collects values with chained setters and validates them in build() before calling
 * the private constructor. Setters for required object properties reject null at once, while the
 * five boolean properties are tracked in a bit mask because a primitive cannot show whether it was
 * ever set. equals and hashCode compare all twelve values. equals reads the other object through
 * the abstract getters, so it works against any ReviewSuggestions implementation.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

/**
 * Final with a private constructor, so instances are only created by the nested Builder's build().
 */
final class AutoValue_ReviewSuggestions extends ReviewSuggestions {

  private final String parentUniqueName;

  private final String name;

  private final boolean useCustomLabel;

  /**
   * Optional value; equals, hashCode and toString all accept null here.
   */
  @Nullable
  private final String requiredRole;

  @Nullable
  private final String iconUrl;

  private final DupsManager dupsManager;

  private final boolean enableEdit;

  @Nullable
  private final String condition;

  /**
   * Boxed so that "no limit given" is null rather than being confused with 0.
   */
  @Nullable
  private final Integer itemsLimit;

  private final boolean waitDialogEnabled;

  private final boolean onAcceptPromptGoldenId;

  private final boolean mandateResolveAllSuggestions;

  /**
   * Performs no checks of its own; it relies on Builder.build() having already rejected null for
   * parentUniqueName, name and dupsManager.
   */
  private AutoValue_ReviewSuggestions(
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
      boolean onAcceptPromptGoldenId,
      boolean mandateResolveAllSuggestions) {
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
    this.onAcceptPromptGoldenId = onAcceptPromptGoldenId;
    this.mandateResolveAllSuggestions = mandateResolveAllSuggestions;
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
  public boolean isOnAcceptPromptGoldenId() {
    return onAcceptPromptGoldenId;
  }

  @Override
  public boolean isMandateResolveAllSuggestions() {
    return mandateResolveAllSuggestions;
  }

  @Override
  public String toString() {
    return "ReviewSuggestions{"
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
        + "onAcceptPromptGoldenId=" + onAcceptPromptGoldenId + ", "
        + "mandateResolveAllSuggestions=" + mandateResolveAllSuggestions
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any ReviewSuggestions, not only this class, and reads the other object through its
    // getters, so a different implementation with equal values compares equal.
    if (o instanceof ReviewSuggestions) {
      ReviewSuggestions that = (ReviewSuggestions) o;
      // The non-null fields are dereferenced directly because build() guarantees they are set;
      // only the four @Nullable fields get a null guard, where two nulls count as equal.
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
          && this.onAcceptPromptGoldenId == that.isOnAcceptPromptGoldenId()
          && this.mandateResolveAllSuggestions == that.isMandateResolveAllSuggestions();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds fields in declaration order: multiply the running value by 1000003, then XOR in the
    // field's hash. The first step gives 1 * 1000003 = 1000003 before parentUniqueName is mixed
    // in. Int overflow wraps silently, which is harmless for a hash. Any field added to equals
    // must also be added here to keep the two consistent.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.parentUniqueName.hashCode();
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 match Boolean.hashCode for true and false.
    h$ ^= this.useCustomLabel ? 1231 : 1237;
    h$ *= 1000003;
    // A null optional field contributes 0, so leaving it unset and setting it to null hash the
    // same, matching equals.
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
    h$ *= 1000003;
    h$ ^= this.onAcceptPromptGoldenId ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.mandateResolveAllSuggestions ? 1231 : 1237;
    return h$;
  }

  /**
   * Mutable and not reset by build(), so it can be adjusted and built again, giving a new instance
   * each time.
   */
  static final class Builder extends ReviewSuggestions.Builder {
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
    private boolean onAcceptPromptGoldenId;
    private boolean mandateResolveAllSuggestions;
    /**
     * One bit per boolean property: 1 useCustomLabel, 2 enableEdit, 4 waitDialogEnabled, 8
     * onAcceptPromptGoldenId, 16 mandateResolveAllSuggestions. The value is 31 only when all five
     * have been set.
     */
    private byte setFlags;
    Builder() {
    }
    @Override
    public ReviewSuggestions.Builder parentUniqueName(String parentUniqueName) {
      // Rejecting null here reports the error at the faulty setter call instead of later in
      // build().
      if (parentUniqueName == null) {
        throw new NullPointerException("Null parentUniqueName");
      }
      this.parentUniqueName = parentUniqueName;
      return this;
    }
    @Override
    public ReviewSuggestions.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public ReviewSuggestions.Builder useCustomLabel(boolean useCustomLabel) {
      this.useCustomLabel = useCustomLabel;
      // The bit is set whatever the value, so an explicit false still counts as provided.
      setFlags |= 1;
      return this;
    }
    @Override
    public ReviewSuggestions.Builder requiredRole(String requiredRole) {
      // No null check: requiredRole, iconUrl, condition and itemsLimit are optional, and build()
      // accepts them unset or null.
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public ReviewSuggestions.Builder iconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
      return this;
    }
    @Override
    public ReviewSuggestions.Builder dupsManager(DupsManager dupsManager) {
      if (dupsManager == null) {
        throw new NullPointerException("Null dupsManager");
      }
      this.dupsManager = dupsManager;
      return this;
    }
    @Override
    public ReviewSuggestions.Builder enableEdit(boolean enableEdit) {
      this.enableEdit = enableEdit;
      setFlags |= 2;
      return this;
    }
    @Override
    public ReviewSuggestions.Builder condition(String condition) {
      this.condition = condition;
      return this;
    }
    @Override
    public ReviewSuggestions.Builder itemsLimit(@Nullable Integer itemsLimit) {
      this.itemsLimit = itemsLimit;
      return this;
    }
    @Override
    public ReviewSuggestions.Builder waitDialogEnabled(boolean waitDialogEnabled) {
      this.waitDialogEnabled = waitDialogEnabled;
      setFlags |= 4;
      return this;
    }
    @Override
    public ReviewSuggestions.Builder onAcceptPromptGoldenId(boolean onAcceptPromptGoldenId) {
      this.onAcceptPromptGoldenId = onAcceptPromptGoldenId;
      setFlags |= 8;
      return this;
    }
    @Override
    public ReviewSuggestions.Builder mandateResolveAllSuggestions(boolean mandateResolveAllSuggestions) {
      this.mandateResolveAllSuggestions = mandateResolveAllSuggestions;
      setFlags |= 16;
      return this;
    }
    @Override
    public ReviewSuggestions build() {
      // For example, if only useCustomLabel and enableEdit were called, setFlags is 1 | 2 = 3, not
      // 31, so this branch throws even when all three references are present.
      if (setFlags != 31
          || this.parentUniqueName == null
          || this.name == null
          || this.dupsManager == null) {
        // Lists every missing property, not just the first, in declaration order. For example, a
        // missing name and enableEdit give "Missing required properties: name enableEdit".
        StringBuilder missing = new StringBuilder();
        if (this.parentUniqueName == null) {
          missing.append(" parentUniqueName");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        if ((setFlags & 1) == 0) {
          missing.append(" useCustomLabel");
        }
        if (this.dupsManager == null) {
          missing.append(" dupsManager");
        }
        if ((setFlags & 2) == 0) {
          missing.append(" enableEdit");
        }
        if ((setFlags & 4) == 0) {
          missing.append(" waitDialogEnabled");
        }
        if ((setFlags & 8) == 0) {
          missing.append(" onAcceptPromptGoldenId");
        }
        if ((setFlags & 16) == 0) {
          missing.append(" mandateResolveAllSuggestions");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Reached only when all three required references are non-null and all five boolean bits are
      // set.
      return new AutoValue_ReviewSuggestions(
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
          this.onAcceptPromptGoldenId,
          this.mandateResolveAllSuggestions);
    }
  }

}
