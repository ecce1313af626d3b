/*
 * Immutable value holding the nine settings of a start-workflow action. Callers get the nested
 * Builder from StartWorkflowAppAction.builder(), call its setters in any order, then call build(),
 * which is the only route to the private constructor. build() creates an instance only when every
 * non-nullable property and showWaitDialog have been given. requiredRole, workflowDescriptionKey
 * and workflowPriority may be left unset and stay null. equals, hashCode and toString all work
 * field by field over the same nine properties, which keeps equality and hashing consistent.
 */
package com.drarara.mdm.dataui.domain.appmodel.action;

import com.drarara.mdm.dataui.domain.appmodel.action.workflow.StartupParamsDefinition;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

/**
 * Package-private concrete type: its constructor is private, so outside code reaches instances
 * only through Builder.build().
 */
final class AutoValue_StartWorkflowAppAction extends StartWorkflowAppAction {

  /**
   * One of three nullable fields, with workflowDescriptionKey and workflowPriority. equals and
   * hashCode guard only these three against null, because build() has already rejected null for
   * the rest.
   */
  private final @Nullable String requiredRole;

  private final String name;

  private final String workflowName;

  private final @Nullable MessageKey workflowDescriptionKey;

  private final @Nullable String workflowPriority;

  private final String startEventName;

  private final MessageKey dialogTitleKey;

  private final StartupParamsDefinition dialogParams;

  /**
   * A primitive cannot show that it was never set, so the Builder tracks that in a separate bit
   * instead.
   */
  private final boolean showWaitDialog;

  /**
   * Does no null checks of its own and relies on the Builder's setters and build() having rejected
   * nulls for the required fields.
   */
  private AutoValue_StartWorkflowAppAction(
      @Nullable String requiredRole,
      String name,
      String workflowName,
      @Nullable MessageKey workflowDescriptionKey,
      @Nullable String workflowPriority,
      String startEventName,
      MessageKey dialogTitleKey,
      StartupParamsDefinition dialogParams,
      boolean showWaitDialog) {
    this.requiredRole = requiredRole;
    this.name = name;
    this.workflowName = workflowName;
    this.workflowDescriptionKey = workflowDescriptionKey;
    this.workflowPriority = workflowPriority;
    this.startEventName = startEventName;
    this.dialogTitleKey = dialogTitleKey;
    this.dialogParams = dialogParams;
    this.showWaitDialog = showWaitDialog;
  }

  @Override
  public @Nullable String getRequiredRole() {
    return requiredRole;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getWorkflowName() {
    return workflowName;
  }

  @Override
  public @Nullable MessageKey getWorkflowDescriptionKey() {
    return workflowDescriptionKey;
  }

  @Override
  public @Nullable String getWorkflowPriority() {
    return workflowPriority;
  }

  @Override
  public String getStartEventName() {
    return startEventName;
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
  public boolean isShowWaitDialog() {
    return showWaitDialog;
  }

  /**
   * Prints every field, nulls included as "null", in declaration order.
   */
  @Override
  public String toString() {
    return "StartWorkflowAppAction{"
        + "requiredRole=" + requiredRole + ", "
        + "name=" + name + ", "
        + "workflowName=" + workflowName + ", "
        + "workflowDescriptionKey=" + workflowDescriptionKey + ", "
        + "workflowPriority=" + workflowPriority + ", "
        + "startEventName=" + startEventName + ", "
        + "dialogTitleKey=" + dialogTitleKey + ", "
        + "dialogParams=" + dialogParams + ", "
        + "showWaitDialog=" + showWaitDialog
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any StartWorkflowAppAction and reads the other side through its getters, so two
    // objects with equal property values are equal even if their concrete classes differ.
    if (o instanceof StartWorkflowAppAction) {
      StartWorkflowAppAction that = (StartWorkflowAppAction) o;
      // Required fields are dereferenced directly; this cannot throw, since build() guarantees
      // they are non-null.
      return (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()))
           && this.name.equals(that.getName())
           && this.workflowName.equals(that.getWorkflowName())
           && (this.workflowDescriptionKey == null ? that.getWorkflowDescriptionKey() == null : this.workflowDescriptionKey.equals(that.getWorkflowDescriptionKey()))
           && (this.workflowPriority == null ? that.getWorkflowPriority() == null : this.workflowPriority.equals(that.getWorkflowPriority()))
           && this.startEventName.equals(that.getStartEventName())
           && this.dialogTitleKey.equals(that.getDialogTitleKey())
           && this.dialogParams.equals(that.getDialogParams())
           && this.showWaitDialog == that.isShowWaitDialog();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For each field in turn the running value is multiplied by 1000003 and then XORed with that
    // field's hash. For example, with a null requiredRole the first step gives 1 * 1000003 ^ 0 =
    // 1000003. Overflow wraps silently, which is harmless for a hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (requiredRole == null) ? 0 : requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= workflowName.hashCode();
    h$ *= 1000003;
    h$ ^= (workflowDescriptionKey == null) ? 0 : workflowDescriptionKey.hashCode();
    h$ *= 1000003;
    h$ ^= (workflowPriority == null) ? 0 : workflowPriority.hashCode();
    h$ *= 1000003;
    h$ ^= startEventName.hashCode();
    h$ *= 1000003;
    h$ ^= dialogTitleKey.hashCode();
    h$ *= 1000003;
    h$ ^= dialogParams.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    h$ ^= showWaitDialog ? 1231 : 1237;
    return h$;
  }

  /**
   * Mutable holder whose fields start as null and false. build() passes the current values into a
   * new instance, so later setter calls change only the builder, not objects already built.
   */
  static final class Builder extends StartWorkflowAppAction.Builder {
    private String requiredRole;
    private String name;
    private String workflowName;
    private MessageKey workflowDescriptionKey;
    private String workflowPriority;
    private String startEventName;
    private MessageKey dialogTitleKey;
    private StartupParamsDefinition dialogParams;
    private boolean showWaitDialog;
    /**
     * Bit 0 records whether showWaitDialog was ever called; no other bits are used.
     */
    private byte set$0;
    @Override
    public StartWorkflowAppAction.Builder requiredRole(@Nullable String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public StartWorkflowAppAction.Builder name(String name) {
      // Rejects null at the call site with the property name, rather than leaving it for build()
      // to report.
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public StartWorkflowAppAction.Builder workflowName(String workflowName) {
      if (workflowName == null) {
        throw new NullPointerException("Null workflowName");
      }
      this.workflowName = workflowName;
      return this;
    }
    @Override
    public StartWorkflowAppAction.Builder workflowDescriptionKey(@Nullable MessageKey workflowDescriptionKey) {
      this.workflowDescriptionKey = workflowDescriptionKey;
      return this;
    }
    @Override
    public StartWorkflowAppAction.Builder workflowPriority(@Nullable String workflowPriority) {
      this.workflowPriority = workflowPriority;
      return this;
    }
    @Override
    public StartWorkflowAppAction.Builder startEventName(String startEventName) {
      if (startEventName == null) {
        throw new NullPointerException("Null startEventName");
      }
      this.startEventName = startEventName;
      return this;
    }
    @Override
    public StartWorkflowAppAction.Builder dialogTitleKey(MessageKey dialogTitleKey) {
      if (dialogTitleKey == null) {
        throw new NullPointerException("Null dialogTitleKey");
      }
      this.dialogTitleKey = dialogTitleKey;
      return this;
    }
    @Override
    public StartWorkflowAppAction.Builder dialogParams(StartupParamsDefinition dialogParams) {
      if (dialogParams == null) {
        throw new NullPointerException("Null dialogParams");
      }
      this.dialogParams = dialogParams;
      return this;
    }
    @Override
    public StartWorkflowAppAction.Builder showWaitDialog(boolean showWaitDialog) {
      this.showWaitDialog = showWaitDialog;
      // Sets the flag even when the value is false, which is how build() tells "set to false"
      // apart from "never set".
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public StartWorkflowAppAction build() {
      // set$0 != 1 works because showWaitDialog is the only tracked bit.
      if (set$0 != 1
          || this.name == null
          || this.workflowName == null
          || this.startEventName == null
          || this.dialogTitleKey == null
          || this.dialogParams == null) {
        // Collects every missing property rather than stopping at the first. For example, if only
        // name and showWaitDialog were omitted, the message is "Missing required properties: name
        // showWaitDialog".
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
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
        if ((set$0 & 1) == 0) {
          missing.append(" showWaitDialog");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments must follow the constructor's parameter order; a reorder among the String fields
      // would still compile but swap values.
      return new AutoValue_StartWorkflowAppAction(
          this.requiredRole,
          this.name,
          this.workflowName,
          this.workflowDescriptionKey,
          this.workflowPriority,
          this.startEventName,
          this.dialogTitleKey,
          this.dialogParams,
          this.showWaitDialog);
    }
  }

}
