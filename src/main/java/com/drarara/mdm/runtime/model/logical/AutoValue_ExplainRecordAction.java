/*
 * Immutable value holding one record action's settings: parent unique name, name, a custom-label
 * flag, an optional role, icon URL and condition, a display card, a form name and a form tab.
 * Instances are made only through the nested Builder. Its setters reject null for required
 * references, and its build() checks that every required property, including the primitive flag,
 * was given before calling the private constructor. equals and hashCode work through the abstract
 * type's getters, so an instance can equal any ExplainRecordAction that reports the same nine
 * values.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

final class AutoValue_ExplainRecordAction extends ExplainRecordAction {

  private final String parentUniqueName;

  private final String name;

  private final boolean useCustomLabel;

  private final @Nullable String requiredRole;

  private final @Nullable String iconUrl;

  private final @Nullable String condition;

  private final DisplayCard displayCard;

  private final String formName;

  private final FormTab formTab;

  /**
   * Private, so only Builder.build() can call it, and that method has already ensured that every
   * required reference is non-null; the three nullable strings may arrive as null and are stored
   * unchanged.
   */
  private AutoValue_ExplainRecordAction(
      String parentUniqueName,
      String name,
      boolean useCustomLabel,
      @Nullable String requiredRole,
      @Nullable String iconUrl,
      @Nullable String condition,
      DisplayCard displayCard,
      String formName,
      FormTab formTab) {
    this.parentUniqueName = parentUniqueName;
    this.name = name;
    this.useCustomLabel = useCustomLabel;
    this.requiredRole = requiredRole;
    this.iconUrl = iconUrl;
    this.condition = condition;
    this.displayCard = displayCard;
    this.formName = formName;
    this.formTab = formTab;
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
  public @Nullable String getCondition() {
    return condition;
  }

  @Override
  public DisplayCard getDisplayCard() {
    return displayCard;
  }

  @Override
  public String getFormName() {
    return formName;
  }

  @Override
  public FormTab getFormTab() {
    return formTab;
  }

  @Override
  public String toString() {
    return "ExplainRecordAction{"
        + "parentUniqueName=" + parentUniqueName + ", "
        + "name=" + name + ", "
        + "useCustomLabel=" + useCustomLabel + ", "
        + "requiredRole=" + requiredRole + ", "
        + "iconUrl=" + iconUrl + ", "
        + "condition=" + condition + ", "
        + "displayCard=" + displayCard + ", "
        + "formName=" + formName + ", "
        + "formTab=" + formTab
        + "}";
  }

  /**
   * Required fields are compared with a direct equals because they can never be null here, while
   * requiredRole, iconUrl and condition use a null-safe test so that two nulls count as equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ExplainRecordAction) {
      ExplainRecordAction that = (ExplainRecordAction) o;
      return this.parentUniqueName.equals(that.getParentUniqueName())
          && this.name.equals(that.getName())
          && this.useCustomLabel == that.isUseCustomLabel()
          && (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()))
          && (this.iconUrl == null ? that.getIconUrl() == null : this.iconUrl.equals(that.getIconUrl()))
          && (this.condition == null ? that.getCondition() == null : this.condition.equals(that.getCondition()))
          && this.displayCard.equals(that.getDisplayCard())
          && this.formName.equals(that.getFormName())
          && this.formTab.equals(that.getFormTab());
    }
    return false;
  }

  /**
   * Starts at 1 and, for each field in declaration order, multiplies by 1000003 and XORs in that
   * field's hash, so order matters; a null optional field contributes 0 and the flag contributes
   * 1231 for true or 1237 for false; int overflow simply wraps, and the only requirement is that
   * equal values give equal results.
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
    h$ ^= (condition == null) ? 0 : this.condition.hashCode();
    h$ *= 1000003;
    h$ ^= this.displayCard.hashCode();
    h$ *= 1000003;
    h$ ^= this.formName.hashCode();
    h$ *= 1000003;
    h$ ^= this.formTab.hashCode();
    return h$;
  }

  /**
   * Mutable holder; reference fields stay null until set, which build() reads as "not given", but
   * a boolean cannot be null, so the set$0 bit tracks whether useCustomLabel was supplied.
   */
  static final class Builder extends ExplainRecordAction.Builder {
    private String parentUniqueName;
    private String name;
    private boolean useCustomLabel;
    // bit 0 records that useCustomLabel has been set
    private byte set$0;
    private String requiredRole;
    private String iconUrl;
    private String condition;
    private DisplayCard displayCard;
    private String formName;
    private FormTab formTab;
    Builder() {
    }
    @Override
    public ExplainRecordAction.Builder parentUniqueName(String parentUniqueName) {
      // Null is rejected here at set time, so the exception points at the bad call rather than
      // surfacing later in build().
      if (parentUniqueName == null) {
        throw new NullPointerException("Null parentUniqueName");
      }
      this.parentUniqueName = parentUniqueName;
      return this;
    }
    @Override
    public ExplainRecordAction.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public ExplainRecordAction.Builder useCustomLabel(boolean useCustomLabel) {
      this.useCustomLabel = useCustomLabel;
      // The bit is set for false as well as true, so an explicit false still counts as supplied.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public ExplainRecordAction.Builder requiredRole(@Nullable String requiredRole) {
      // Optional setters accept null and overwrite any earlier value, so passing null clears a
      // previous setting.
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public ExplainRecordAction.Builder iconUrl(@Nullable String iconUrl) {
      this.iconUrl = iconUrl;
      return this;
    }
    @Override
    public ExplainRecordAction.Builder condition(@Nullable String condition) {
      this.condition = condition;
      return this;
    }
    @Override
    public ExplainRecordAction.Builder displayCard(DisplayCard displayCard) {
      if (displayCard == null) {
        throw new NullPointerException("Null displayCard");
      }
      this.displayCard = displayCard;
      return this;
    }
    @Override
    public ExplainRecordAction.Builder formName(String formName) {
      if (formName == null) {
        throw new NullPointerException("Null formName");
      }
      this.formName = formName;
      return this;
    }
    @Override
    public ExplainRecordAction.Builder formTab(FormTab formTab) {
      if (formTab == null) {
        throw new NullPointerException("Null formTab");
      }
      this.formTab = formTab;
      return this;
    }
    @Override
    public ExplainRecordAction build() {
      // set$0 is only ever 0 or 1, so "!= 1" means the flag was never set; on failure every
      // missing name is appended with a leading space in declaration order, e.g. missing name and
      // formTab gives "Missing required properties: name formTab".
      if (set$0 != 1
          || this.parentUniqueName == null
          || this.name == null
          || this.displayCard == null
          || this.formName == null
          || this.formTab == null) {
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
        if (this.displayCard == null) {
          missing.append(" displayCard");
        }
        if (this.formName == null) {
          missing.append(" formName");
        }
        if (this.formTab == null) {
          missing.append(" formTab");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder keeps its values, so build() can be called again; later setter calls do not
      // change an instance already built because its fields are final copies of these references.
      return new AutoValue_ExplainRecordAction(
          this.parentUniqueName,
          this.name,
          this.useCustomLabel,
          this.requiredRole,
          this.iconUrl,
          this.condition,
          this.displayCard,
          this.formName,
          this.formTab);
    }
  }

}
