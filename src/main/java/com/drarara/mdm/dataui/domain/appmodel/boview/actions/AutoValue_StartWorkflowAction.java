/*
 * Holds one immutable set of settings for an action that starts a workflow, plus a builder that
 * assembles it. The builder rejects null for required references as soon as a setter is called. It
 * records in a bit mask which of the six primitive settings were set. Its _build method either
 * throws one exception naming every missing property or passes all values to the private
 * constructor. toBuilder copies an existing value into a builder with every bit set, so a caller
 * can change a few settings and build again. equals and hashCode read the same eighteen
 * properties, so equal values get equal hashes.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.action.workflow.StartupParamsDefinition;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

/**
 * Instances come only from Builder._build through the private constructor, and every field is
 * final, so a value never changes after it is built.
 */
final class AutoValue_StartWorkflowAction extends StartWorkflowAction {

  private final String name;

  private final MessageKey labelKey;

  private final String iconUrl;

  /**
   * May be null: equals treats two nulls as equal, and hashCode counts null as 0.
   */
  @Nullable
  private final String requiredRole;

  /**
   * Never null in a built value, because the builder rejects null here and _build requires it.
   */
  private final FilterCondition recordCondition;

  private final boolean enabledWithoutSelection;

  private final boolean enabledWithSingleSelection;

  private final boolean enabledWithMultiSelection;

  /**
   * Holds whatever int the builder received; no range is applied on the way in, so zero or
   * negative values reach callers as given.
   */
  private final int itemsLimit;

  private final String workflowName;

  /**
   * Like requiredRole, this field may be null, and so may workflowPriority and parentEntityName;
   * all three use the same null-safe handling in equals and hashCode.
   */
  @Nullable
  private final MessageKey workflowDescriptionKey;

  @Nullable
  private final String workflowPriority;

  private final String startEventName;

  @Nullable
  private final EntityName parentEntityName;

  private final MessageKey dialogTitleKey;

  private final StartupParamsDefinition dialogParams;

  private final boolean basketEnabled;

  private final boolean showWaitDialog;

  /**
   * Copies arguments without checks; its only caller, Builder._build, has already verified that
   * every non-nullable reference is present.
   */
  private AutoValue_StartWorkflowAction(
      String name,
      MessageKey labelKey,
      String iconUrl,
      @Nullable String requiredRole,
      FilterCondition recordCondition,
      boolean enabledWithoutSelection,
      boolean enabledWithSingleSelection,
      boolean enabledWithMultiSelection,
      int itemsLimit,
      String workflowName,
      @Nullable MessageKey workflowDescriptionKey,
      @Nullable String workflowPriority,
      String startEventName,
      @Nullable EntityName parentEntityName,
      MessageKey dialogTitleKey,
      StartupParamsDefinition dialogParams,
      boolean basketEnabled,
      boolean showWaitDialog) {
    this.name = name;
    this.labelKey = labelKey;
    this.iconUrl = iconUrl;
    this.requiredRole = requiredRole;
    this.recordCondition = recordCondition;
    this.enabledWithoutSelection = enabledWithoutSelection;
    this.enabledWithSingleSelection = enabledWithSingleSelection;
    this.enabledWithMultiSelection = enabledWithMultiSelection;
    this.itemsLimit = itemsLimit;
    this.workflowName = workflowName;
    this.workflowDescriptionKey = workflowDescriptionKey;
    this.workflowPriority = workflowPriority;
    this.startEventName = startEventName;
    this.parentEntityName = parentEntityName;
    this.dialogTitleKey = dialogTitleKey;
    this.dialogParams = dialogParams;
    this.basketEnabled = basketEnabled;
    this.showWaitDialog = showWaitDialog;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public MessageKey getLabelKey() {
    return labelKey;
  }

  @Override
  public String getIconUrl() {
    return iconUrl;
  }

  @Nullable
  @Override
  public String getRequiredRole() {
    return requiredRole;
  }

  @Override
  public FilterCondition getRecordCondition() {
    return recordCondition;
  }

  @Override
  public boolean isEnabledWithoutSelection() {
    return enabledWithoutSelection;
  }

  @Override
  public boolean isEnabledWithSingleSelection() {
    return enabledWithSingleSelection;
  }

  @Override
  public boolean isEnabledWithMultiSelection() {
    return enabledWithMultiSelection;
  }

  @Override
  public int getItemsLimit() {
    return itemsLimit;
  }

  @Override
  public String getWorkflowName() {
    return workflowName;
  }

  @Nullable
  @Override
  public MessageKey getWorkflowDescriptionKey() {
    return workflowDescriptionKey;
  }

  @Nullable
  @Override
  public String getWorkflowPriority() {
    return workflowPriority;
  }

  @Override
  public String getStartEventName() {
    return startEventName;
  }

  @Nullable
  @Override
  public EntityName getParentEntityName() {
    return parentEntityName;
  }

  @Override
  public MessageKey getDialogTitleKey() {
    return dialogTitleKey;
  }

  @Override
  public StartupParamsDefinition getDialogParams() {
    return dialogParams;
  }

  @Override
  public boolean isBasketEnabled() {
    return basketEnabled;
  }

  @Override
  public boolean isShowWaitDialog() {
    return showWaitDialog;
  }

  /**
   * Labels the text StartWorkflowAction rather than the concrete class name, and string
   * concatenation prints null properties as the word null.
   */
  @Override
  public String toString() {
    return "StartWorkflowAction{"
        + "name=" + name + ", "
        + "labelKey=" + labelKey + ", "
        + "iconUrl=" + iconUrl + ", "
        + "requiredRole=" + requiredRole + ", "
        + "recordCondition=" + recordCondition + ", "
        + "enabledWithoutSelection=" + enabledWithoutSelection + ", "
        + "enabledWithSingleSelection=" + enabledWithSingleSelection + ", "
        + "enabledWithMultiSelection=" + enabledWithMultiSelection + ", "
        + "itemsLimit=" + itemsLimit + ", "
        + "workflowName=" + workflowName + ", "
        + "workflowDescriptionKey=" + workflowDescriptionKey + ", "
        + "workflowPriority=" + workflowPriority + ", "
        + "startEventName=" + startEventName + ", "
        + "parentEntityName=" + parentEntityName + ", "
        + "dialogTitleKey=" + dialogTitleKey + ", "
        + "dialogParams=" + dialogParams + ", "
        + "basketEnabled=" + basketEnabled + ", "
        + "showWaitDialog=" + showWaitDialog
        + "}";
  }

  /**
   * Accepts any StartWorkflowAction, not only this class, and reads the other side through its
   * getters. Non-nullable fields are dereferenced directly because the builder guarantees them;
   * the four nullable ones use a null-safe comparison.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StartWorkflowAction) {
      StartWorkflowAction that = (StartWorkflowAction) o;
      // The && chain stops at the first property that differs, so the later getters of the other
      // object are not called.
      return this.name.equals(that.getName())
          && this.labelKey.equals(that.getLabelKey())
          && this.iconUrl.equals(that.getIconUrl())
          && (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()))
          && this.recordCondition.equals(that.getRecordCondition())
          && this.enabledWithoutSelection == that.isEnabledWithoutSelection()
          && this.enabledWithSingleSelection == that.isEnabledWithSingleSelection()
          && this.enabledWithMultiSelection == that.isEnabledWithMultiSelection()
          && this.itemsLimit == that.getItemsLimit()
          && this.workflowName.equals(that.getWorkflowName())
          && (this.workflowDescriptionKey == null ? that.getWorkflowDescriptionKey() == null : this.workflowDescriptionKey.equals(that.getWorkflowDescriptionKey()))
          && (this.workflowPriority == null ? that.getWorkflowPriority() == null : this.workflowPriority.equals(that.getWorkflowPriority()))
          && this.startEventName.equals(that.getStartEventName())
          && (this.parentEntityName == null ? that.getParentEntityName() == null : this.parentEntityName.equals(that.getParentEntityName()))
          && this.dialogTitleKey.equals(that.getDialogTitleKey())
          && this.dialogParams.equals(that.getDialogParams())
          && this.basketEnabled == that.isBasketEnabled()
          && this.showWaitDialog == that.isShowWaitDialog();
    }
    return false;
  }

  /**
   * Starts at 1 and, for each property in declaration order, multiplies by 1000003 and XORs in
   * that property's hash; int overflow simply wraps. Booleans contribute 1231 or 1237, the same
   * values as Boolean.hashCode.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.labelKey.hashCode();
    h$ *= 1000003;
    h$ ^= this.iconUrl.hashCode();
    h$ *= 1000003;
    // A null requiredRole contributes 0, consistent with equals treating two nulls as equal.
    h$ ^= (requiredRole == null) ? 0 : this.requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= this.recordCondition.hashCode();
    h$ *= 1000003;
    h$ ^= this.enabledWithoutSelection ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.enabledWithSingleSelection ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.enabledWithMultiSelection ? 1231 : 1237;
    h$ *= 1000003;
    // itemsLimit is already an int, so it is mixed in directly without a hash call.
    h$ ^= this.itemsLimit;
    h$ *= 1000003;
    h$ ^= this.workflowName.hashCode();
    h$ *= 1000003;
    h$ ^= (workflowDescriptionKey == null) ? 0 : this.workflowDescriptionKey.hashCode();
    h$ *= 1000003;
    h$ ^= (workflowPriority == null) ? 0 : this.workflowPriority.hashCode();
    h$ *= 1000003;
    h$ ^= this.startEventName.hashCode();
    h$ *= 1000003;
    h$ ^= (parentEntityName == null) ? 0 : this.parentEntityName.hashCode();
    h$ *= 1000003;
    h$ ^= this.dialogTitleKey.hashCode();
    h$ *= 1000003;
    h$ ^= this.dialogParams.hashCode();
    h$ *= 1000003;
    h$ ^= this.basketEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.showWaitDialog ? 1231 : 1237;
    return h$;
  }

  @Override
  StartWorkflowAction.Builder toBuilder() {
    // Hands this instance to the copying Builder constructor; the caller gets a fresh mutable
    // builder and this value stays unchanged.
    return new AutoValue_StartWorkflowAction.Builder(this);
  }

  /**
   * Reference properties count as unset while they are null. Primitive properties cannot show
   * that, since false and 0 are valid values, so set$0 carries one bit per primitive setter.
   */
  static final class Builder extends StartWorkflowAction.Builder {
    private String name;
    private MessageKey labelKey;
    private String iconUrl;
    private String requiredRole;
    private FilterCondition recordCondition;
    private boolean enabledWithoutSelection;
    private boolean enabledWithSingleSelection;
    private boolean enabledWithMultiSelection;
    private int itemsLimit;
    private String workflowName;
    private MessageKey workflowDescriptionKey;
    private String workflowPriority;
    private String startEventName;
    private EntityName parentEntityName;
    private MessageKey dialogTitleKey;
    private StartupParamsDefinition dialogParams;
    private boolean basketEnabled;
    private boolean showWaitDialog;
    /**
     * Bits: 0b1 enabledWithoutSelection, 0b10 enabledWithSingleSelection, 0b100
     * enabledWithMultiSelection, 0b1000 itemsLimit, 0b10000 basketEnabled, 0b100000
     * showWaitDialog; 0b111111 means all six are set.
     */
    private byte set$0;
    /**
     * Starts with every property unset, so _build fails until all required setters have run.
     */
    Builder() {
    }
    /**
     * Copies every property through the source's getters, so the source may be any
     * StartWorkflowAction implementation.
     */
    private Builder(StartWorkflowAction source) {
      this.name = source.getName();
      this.labelKey = source.getLabelKey();
      this.iconUrl = source.getIconUrl();
      this.requiredRole = source.getRequiredRole();
      this.recordCondition = source.getRecordCondition();
      this.enabledWithoutSelection = source.isEnabledWithoutSelection();
      this.enabledWithSingleSelection = source.isEnabledWithSingleSelection();
      this.enabledWithMultiSelection = source.isEnabledWithMultiSelection();
      this.itemsLimit = source.getItemsLimit();
      this.workflowName = source.getWorkflowName();
      this.workflowDescriptionKey = source.getWorkflowDescriptionKey();
      this.workflowPriority = source.getWorkflowPriority();
      this.startEventName = source.getStartEventName();
      this.parentEntityName = source.getParentEntityName();
      this.dialogTitleKey = source.getDialogTitleKey();
      this.dialogParams = source.getDialogParams();
      this.basketEnabled = source.isBasketEnabled();
      this.showWaitDialog = source.isShowWaitDialog();
      // The source already holds all six primitive values, so every bit is marked; without this,
      // _build on a copied builder would report them missing.
      set$0 = (byte) 0b111111;
    }
    @Override
    public StartWorkflowAction.Builder name(String name) {
      // Null fails here, at the call site, with the property named in the message; the other
      // required reference setters follow the same pattern.
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder labelKey(MessageKey labelKey) {
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder iconUrl(String iconUrl) {
      if (iconUrl == null) {
        throw new NullPointerException("Null iconUrl");
      }
      this.iconUrl = iconUrl;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder requiredRole(String requiredRole) {
      // Accepts null without a check and stores it, which clears any role set earlier.
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder recordCondition(FilterCondition recordCondition) {
      if (recordCondition == null) {
        throw new NullPointerException("Null recordCondition");
      }
      this.recordCondition = recordCondition;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder enabledWithoutSelection(boolean enabledWithoutSelection) {
      this.enabledWithoutSelection = enabledWithoutSelection;
      // OR keeps the bits of the other setters; repeated calls leave the bit set, and the last
      // value wins.
      set$0 |= (byte) 0b1;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder enabledWithSingleSelection(boolean enabledWithSingleSelection) {
      this.enabledWithSingleSelection = enabledWithSingleSelection;
      set$0 |= (byte) 0b10;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder enabledWithMultiSelection(boolean enabledWithMultiSelection) {
      this.enabledWithMultiSelection = enabledWithMultiSelection;
      set$0 |= (byte) 0b100;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder itemsLimit(int itemsLimit) {
      this.itemsLimit = itemsLimit;
      set$0 |= (byte) 0b1000;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder workflowName(String workflowName) {
      if (workflowName == null) {
        throw new NullPointerException("Null workflowName");
      }
      this.workflowName = workflowName;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder workflowDescriptionKey(@Nullable MessageKey workflowDescriptionKey) {
      // Null is stored as given and clears a key set earlier; workflowPriority and
      // parentEntityName behave the same.
      this.workflowDescriptionKey = workflowDescriptionKey;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder workflowPriority(@Nullable String workflowPriority) {
      this.workflowPriority = workflowPriority;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder startEventName(String startEventName) {
      if (startEventName == null) {
        throw new NullPointerException("Null startEventName");
      }
      this.startEventName = startEventName;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder parentEntityName(@Nullable EntityName parentEntityName) {
      this.parentEntityName = parentEntityName;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder dialogTitleKey(MessageKey dialogTitleKey) {
      if (dialogTitleKey == null) {
        throw new NullPointerException("Null dialogTitleKey");
      }
      this.dialogTitleKey = dialogTitleKey;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder dialogParams(StartupParamsDefinition dialogParams) {
      if (dialogParams == null) {
        throw new NullPointerException("Null dialogParams");
      }
      this.dialogParams = dialogParams;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder basketEnabled(boolean basketEnabled) {
      this.basketEnabled = basketEnabled;
      set$0 |= (byte) 0b10000;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder showWaitDialog(boolean showWaitDialog) {
      this.showWaitDialog = showWaitDialog;
      set$0 |= (byte) 0b100000;
      return this;
    }
    @Override
    StartWorkflowAction _build() {
      // One combined test keeps the success path short, and the detailed checks below run only on
      // failure. Nullable properties are not tested, so they may stay null.
      if (set$0 != 0b111111
          || this.name == null
          || this.labelKey == null
          || this.iconUrl == null
          || this.recordCondition == null
          || this.workflowName == null
          || this.startEventName == null
          || this.dialogTitleKey == null
          || this.dialogParams == null) {
        // Collects every missing name in declaration order, each with a leading space. If name was
        // never set and set$0 is 0b110111, the message reads "Missing required properties: name
        // itemsLimit".
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.labelKey == null) {
          missing.append(" labelKey");
        }
        if (this.iconUrl == null) {
          missing.append(" iconUrl");
        }
        if (this.recordCondition == null) {
          missing.append(" recordCondition");
        }
        if ((set$0 & 0b1) == 0) {
          missing.append(" enabledWithoutSelection");
        }
        if ((set$0 & 0b10) == 0) {
          missing.append(" enabledWithSingleSelection");
        }
        if ((set$0 & 0b100) == 0) {
          missing.append(" enabledWithMultiSelection");
        }
        if ((set$0 & 0b1000) == 0) {
          missing.append(" itemsLimit");
        }
        if (this.workflowName == null) {
          missing.append(" workflowName");
        }
        if (this.startEventName == null) {
          missing.append(" startEventName");
        }
        if (this.dialogTitleKey == null) {
          missing.append(" dialogTitleKey");
        }
        if (this.dialogParams == null) {
          missing.append(" dialogParams");
        }
        if ((set$0 & 0b10000) == 0) {
          missing.append(" basketEnabled");
        }
        if ((set$0 & 0b100000) == 0) {
          missing.append(" showWaitDialog");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Every required value is now known to be present; nullable ones are passed exactly as
      // stored, possibly null.
      return new AutoValue_StartWorkflowAction(
          this.name,
          this.labelKey,
          this.iconUrl,
          this.requiredRole,
          this.recordCondition,
          this.enabledWithoutSelection,
          this.enabledWithSingleSelection,
          this.enabledWithMultiSelection,
          this.itemsLimit,
          this.workflowName,
          this.workflowDescriptionKey,
          this.workflowPriority,
          this.startEventName,
          this.parentEntityName,
          this.dialogTitleKey,
          this.dialogParams,
          this.basketEnabled,
          this.showWaitDialog);
    }
  }

}
