/*
 * Holds an immutable description of a copy action. It has two identifying strings, three boolean
 * switches, and optional role, icon, stepper, workflow, condition and item limit. The Builder
 * collects the values and rejects null for the two strings as soon as they are set. It tracks the
 * booleans in the bitmask set$0, and build() refuses to create an instance until all five required
 * values are present. equals and hashCode cover all eleven properties, comparing the six nullable
 * ones in a null-safe way.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflow;

import javax.annotation.Nullable;

final class AutoValue_CopyAction extends CopyAction {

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

  private final boolean multipleSelectionAllowed;

  /**
   * itemsLimit is a boxed Integer, so null stays distinct from every number. equals compares it by
   * value through Integer.equals, not by reference.
   */
  @Nullable
  private final Integer itemsLimit;

  /**
   * This constructor is private, so build() is the only path shown that creates instances, and it
   * passes values it has checked for presence.
   */
  private AutoValue_CopyAction(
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
  public String toString() {
      return "CopyAction{"
        +
          "parentUniqueName=" + parentUniqueName
         + ", name=" + name
         + ", useCustomLabel=" + useCustomLabel
         + ", requiredRole=" + requiredRole
         + ", iconUrl=" + iconUrl
         + ", stepper=" + stepper
         + ", workflow=" + workflow
         + ", waitDialogEnabled=" + waitDialogEnabled
         + ", condition=" + condition
         + ", multipleSelectionAllowed=" + multipleSelectionAllowed
         + ", itemsLimit=" + itemsLimit
        +  "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any CopyAction is accepted, not only this class, and its values are read through the
    // getters, so another implementation holding equal values compares equal.
    if (o instanceof CopyAction) {
      CopyAction that = (CopyAction) o;
      // The two strings and three booleans are compared directly, since build() requires them. The
      // six nullable properties use a null-safe comparison, in which two nulls match.
      return (this.parentUniqueName.equals(that.getParentUniqueName()))
           && (this.name.equals(that.getName()))
           && (this.useCustomLabel == that.isUseCustomLabel())
           && ((this.requiredRole == null) ? (that.getRequiredRole() == null) : this.requiredRole.equals(that.getRequiredRole()))
           && ((this.iconUrl == null) ? (that.getIconUrl() == null) : this.iconUrl.equals(that.getIconUrl()))
           && ((this.stepper == null) ? (that.getStepper() == null) : this.stepper.equals(that.getStepper()))
           && ((this.workflow == null) ? (that.getWorkflow() == null) : this.workflow.equals(that.getWorkflow()))
           && (this.waitDialogEnabled == that.isWaitDialogEnabled())
           && ((this.condition == null) ? (that.getCondition() == null) : this.condition.equals(that.getCondition()))
           && (this.multipleSelectionAllowed == that.isMultipleSelectionAllowed())
           && ((this.itemsLimit == null) ? (that.getItemsLimit() == null) : this.itemsLimit.equals(that.getItemsLimit()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash starts at 1, and for each property multiplies by 1000003 then XORs in its hash,
    // wrapping on overflow. Booleans add 1231 for true or 1237 for false, a null adds 0, and a set
    // itemsLimit adds its own int value through Integer.hashCode. For example, itemsLimit 5 adds
    // 5.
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
    h$ ^= this.multipleSelectionAllowed ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (itemsLimit == null) ? 0 : this.itemsLimit.hashCode();
    return h$;
  }

  /**
   * A new builder starts with every field unset. Its booleans hold false, yet build() still counts
   * them as missing until their setters are called.
   */
  static final class Builder extends CopyAction.Builder {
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
    private Integer itemsLimit;
    /**
     * These bits record which boolean setters were called: useCustomLabel sets 1,
     * waitDialogEnabled 2 and multipleSelectionAllowed 4, so a complete set is 7.
     */
    private byte set$0;
    @Override
    public CopyAction.Builder parentUniqueName(String parentUniqueName) {
      // A null value fails here at the setter call, before build() runs.
      if (parentUniqueName == null) {
        throw new NullPointerException("Null parentUniqueName");
      }
      this.parentUniqueName = parentUniqueName;
      return this;
    }
    @Override
    public CopyAction.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public CopyAction.Builder useCustomLabel(boolean useCustomLabel) {
      this.useCustomLabel = useCustomLabel;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public CopyAction.Builder requiredRole(String requiredRole) {
      // The optional setters store whatever they are given, including null, and a second call
      // overwrites the first.
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public CopyAction.Builder iconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
      return this;
    }
    @Override
    public CopyAction.Builder stepper(Stepper stepper) {
      this.stepper = stepper;
      return this;
    }
    @Override
    public CopyAction.Builder workflow(LegacyWorkflow workflow) {
      this.workflow = workflow;
      return this;
    }
    @Override
    public CopyAction.Builder waitDialogEnabled(boolean waitDialogEnabled) {
      this.waitDialogEnabled = waitDialogEnabled;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public CopyAction.Builder condition(String condition) {
      this.condition = condition;
      return this;
    }
    @Override
    public CopyAction.Builder multipleSelectionAllowed(boolean multipleSelectionAllowed) {
      this.multipleSelectionAllowed = multipleSelectionAllowed;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public CopyAction.Builder itemsLimit(@Nullable Integer itemsLimit) {
      // There is no range check, so zero or a negative limit is stored as given, and null leaves
      // the limit unset.
      this.itemsLimit = itemsLimit;
      return this;
    }
    @Override
    public CopyAction build() {
      // For example, if useCustomLabel and multipleSelectionAllowed were called but
      // waitDialogEnabled was not, set$0 is 1|4 = 5, which is not 7, so building fails.
      if (set$0 != 7
          || this.parentUniqueName == null
          || this.name == null) {
        // The strings are reported first and the booleans after. With set$0 = 5 and name missing,
        // the message reads "Missing required properties: name waitDialogEnabled".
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
          missing.append(" multipleSelectionAllowed");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The arguments must follow the constructor's parameter order exactly. Several neighbours
      // share a type, such as the nullable Strings and the booleans, so a swap would compile
      // without complaint.
      return new AutoValue_CopyAction(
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
          this.itemsLimit);
    }
  }

}
