/*
 * Holds one immutable definition of a workflow transition: its name, label, source and target
 * task, assignee lookup settings, stepper options, validations, triggers and notifications. It
 * gives value equality, hashing and a readable string over all sixteen properties. Instances come
 * only from the nested Builder, because the constructor is private. Callers set properties through
 * chained setters, and _build checks that every required property was supplied before it creates
 * the object. toBuilder goes the other way, loading an instance's values into a fresh Builder so a
 * modified copy can be built while the original stays unchanged.
 */
package com.drarara.mdm.dataui.domain.appmodel.legacyworkflow;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperTrigger;
import com.drarara.mdm.dataui.domain.appmodel.stepper.Validation;
import com.drarara.mdm.dataui.domain.stepper.StepperMultiRecordActions;
import com.drarara.mdm.dataui.domain.stepper.StepperStartMode;

import java.util.List;
import java.util.Optional;

/**
 * Instances cannot change once built: every field is final and the three list properties are held
 * as ImmutableList.
 */
final class AutoValue_LegacyWorkflowTransitionDefinition extends LegacyWorkflowTransitionDefinition {

  private final LegacyWorkflowTransitionName name;

  private final MessageKey labelKey;

  /**
   * This Optional and the others below are never null in a built instance, because the Builder
   * starts them at Optional.empty() and its setters reject null.
   */
  private final Optional<String> iconUrl;

  private final Optional<String> requiredRole;

  private final LegacyWorkflowTaskName fromTask;

  private final LegacyWorkflowTaskName toTask;

  private final CandidateAssigneeLookupType candidateAssigneeLookupType;

  private final Optional<LegacyWorkflowTaskName> candidateAssigneeLookupTask;

  private final Optional<String> candidateAssigneeLookupVariable;

  private final boolean addToTaskRoleToCandidates;

  private final boolean askForComment;

  private final StepperStartMode stepperStartMode;

  private final Optional<StepperMultiRecordActions> stepperMultiRecordActions;

  private final ImmutableList<Validation> finishValidations;

  private final ImmutableList<StepperTrigger> stepperTriggers;

  private final ImmutableList<LegacyWorkflowTransitionNotificationDefinition> notifications;

  /**
   * Every argument must already be non-null, since equals, hashCode and toString dereference each
   * field; no check happens here because the Builder's setters and _build enforce it first.
   */
  private AutoValue_LegacyWorkflowTransitionDefinition(
      LegacyWorkflowTransitionName name,
      MessageKey labelKey,
      Optional<String> iconUrl,
      Optional<String> requiredRole,
      LegacyWorkflowTaskName fromTask,
      LegacyWorkflowTaskName toTask,
      CandidateAssigneeLookupType candidateAssigneeLookupType,
      Optional<LegacyWorkflowTaskName> candidateAssigneeLookupTask,
      Optional<String> candidateAssigneeLookupVariable,
      boolean addToTaskRoleToCandidates,
      boolean askForComment,
      StepperStartMode stepperStartMode,
      Optional<StepperMultiRecordActions> stepperMultiRecordActions,
      ImmutableList<Validation> finishValidations,
      ImmutableList<StepperTrigger> stepperTriggers,
      ImmutableList<LegacyWorkflowTransitionNotificationDefinition> notifications) {
    this.name = name;
    this.labelKey = labelKey;
    this.iconUrl = iconUrl;
    this.requiredRole = requiredRole;
    this.fromTask = fromTask;
    this.toTask = toTask;
    this.candidateAssigneeLookupType = candidateAssigneeLookupType;
    this.candidateAssigneeLookupTask = candidateAssigneeLookupTask;
    this.candidateAssigneeLookupVariable = candidateAssigneeLookupVariable;
    this.addToTaskRoleToCandidates = addToTaskRoleToCandidates;
    this.askForComment = askForComment;
    this.stepperStartMode = stepperStartMode;
    this.stepperMultiRecordActions = stepperMultiRecordActions;
    this.finishValidations = finishValidations;
    this.stepperTriggers = stepperTriggers;
    this.notifications = notifications;
  }

  @Override
  public LegacyWorkflowTransitionName name() {
    // Accessors return the stored references directly; the lists are immutable, so callers cannot
    // change an instance through what they get back.
    return name;
  }

  @Override
  public MessageKey labelKey() {
    return labelKey;
  }

  @Override
  public Optional<String> iconUrl() {
    return iconUrl;
  }

  @Override
  public Optional<String> requiredRole() {
    return requiredRole;
  }

  @Override
  public LegacyWorkflowTaskName fromTask() {
    return fromTask;
  }

  @Override
  public LegacyWorkflowTaskName toTask() {
    return toTask;
  }

  @Override
  public CandidateAssigneeLookupType candidateAssigneeLookupType() {
    return candidateAssigneeLookupType;
  }

  @Override
  public Optional<LegacyWorkflowTaskName> candidateAssigneeLookupTask() {
    return candidateAssigneeLookupTask;
  }

  @Override
  public Optional<String> candidateAssigneeLookupVariable() {
    return candidateAssigneeLookupVariable;
  }

  @Override
  public boolean addToTaskRoleToCandidates() {
    return addToTaskRoleToCandidates;
  }

  @Override
  public boolean askForComment() {
    return askForComment;
  }

  @Override
  public StepperStartMode stepperStartMode() {
    return stepperStartMode;
  }

  @Override
  public Optional<StepperMultiRecordActions> stepperMultiRecordActions() {
    return stepperMultiRecordActions;
  }

  @Override
  public ImmutableList<Validation> finishValidations() {
    return finishValidations;
  }

  @Override
  public ImmutableList<StepperTrigger> stepperTriggers() {
    return stepperTriggers;
  }

  @Override
  public ImmutableList<LegacyWorkflowTransitionNotificationDefinition> notifications() {
    return notifications;
  }

  /**
   * Lists every property in declaration order, each printed through its own toString, so Optionals
   * and lists show in their usual form.
   */
  @Override
  public String toString() {
    return "LegacyWorkflowTransitionDefinition{"
        + "name=" + name + ", "
        + "labelKey=" + labelKey + ", "
        + "iconUrl=" + iconUrl + ", "
        + "requiredRole=" + requiredRole + ", "
        + "fromTask=" + fromTask + ", "
        + "toTask=" + toTask + ", "
        + "candidateAssigneeLookupType=" + candidateAssigneeLookupType + ", "
        + "candidateAssigneeLookupTask=" + candidateAssigneeLookupTask + ", "
        + "candidateAssigneeLookupVariable=" + candidateAssigneeLookupVariable + ", "
        + "addToTaskRoleToCandidates=" + addToTaskRoleToCandidates + ", "
        + "askForComment=" + askForComment + ", "
        + "stepperStartMode=" + stepperStartMode + ", "
        + "stepperMultiRecordActions=" + stepperMultiRecordActions + ", "
        + "finishValidations=" + finishValidations + ", "
        + "stepperTriggers=" + stepperTriggers + ", "
        + "notifications=" + notifications
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    // Identity is checked first as a cheap shortcut before the field-by-field comparison.
    if (o == this) {
      return true;
    }
    // Matches any LegacyWorkflowTransitionDefinition, not only this class, and reads the other
    // side through its accessors, so equality rests only on the sixteen property values.
    if (o instanceof LegacyWorkflowTransitionDefinition) {
      LegacyWorkflowTransitionDefinition that = (LegacyWorkflowTransitionDefinition) o;
      // Reference properties compare with equals and the two booleans with ==; the && chain stops
      // at the first property that differs.
      return this.name.equals(that.name())
          && this.labelKey.equals(that.labelKey())
          && this.iconUrl.equals(that.iconUrl())
          && this.requiredRole.equals(that.requiredRole())
          && this.fromTask.equals(that.fromTask())
          && this.toTask.equals(that.toTask())
          && this.candidateAssigneeLookupType.equals(that.candidateAssigneeLookupType())
          && this.candidateAssigneeLookupTask.equals(that.candidateAssigneeLookupTask())
          && this.candidateAssigneeLookupVariable.equals(that.candidateAssigneeLookupVariable())
          && this.addToTaskRoleToCandidates == that.addToTaskRoleToCandidates()
          && this.askForComment == that.askForComment()
          && this.stepperStartMode.equals(that.stepperStartMode())
          && this.stepperMultiRecordActions.equals(that.stepperMultiRecordActions())
          && this.finishValidations.equals(that.finishValidations())
          && this.stepperTriggers.equals(that.stepperTriggers())
          && this.notifications.equals(that.notifications());
    }
    // Null also lands here, because instanceof is false for null.
    return false;
  }

  @Override
  public int hashCode() {
    // Folds in each property in turn by multiplying the running value by 1000003 and XOR-ing in
    // that property's hash, so the result depends on field order as well as values; the first step
    // turns 1 into 1000003 ^ name.hashCode(). Int overflow simply wraps around. Equal instances
    // always produce the same hash, which keeps the equals/hashCode contract.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= labelKey.hashCode();
    h$ *= 1000003;
    h$ ^= iconUrl.hashCode();
    h$ *= 1000003;
    h$ ^= requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= fromTask.hashCode();
    h$ *= 1000003;
    h$ ^= toTask.hashCode();
    h$ *= 1000003;
    h$ ^= candidateAssigneeLookupType.hashCode();
    h$ *= 1000003;
    h$ ^= candidateAssigneeLookupTask.hashCode();
    h$ *= 1000003;
    h$ ^= candidateAssigneeLookupVariable.hashCode();
    h$ *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
    h$ ^= addToTaskRoleToCandidates ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= askForComment ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= stepperStartMode.hashCode();
    h$ *= 1000003;
    h$ ^= stepperMultiRecordActions.hashCode();
    h$ *= 1000003;
    h$ ^= finishValidations.hashCode();
    h$ *= 1000003;
    h$ ^= stepperTriggers.hashCode();
    h$ *= 1000003;
    h$ ^= notifications.hashCode();
    return h$;
  }

  @Override
  public LegacyWorkflowTransitionDefinition.Builder toBuilder() {
    // Returns a Builder preloaded with this instance's values; changing that builder leaves this
    // object as it is.
    return new AutoValue_LegacyWorkflowTransitionDefinition.Builder(this);
  }

  static final class Builder extends LegacyWorkflowTransitionDefinition.Builder {
    private LegacyWorkflowTransitionName name;
    private MessageKey labelKey;
    /**
     * Optional properties start empty, so they may be left unset, and _build does not check them.
     */
    private Optional<String> iconUrl = Optional.empty();
    private Optional<String> requiredRole = Optional.empty();
    private LegacyWorkflowTaskName fromTask;
    private LegacyWorkflowTaskName toTask;
    private CandidateAssigneeLookupType candidateAssigneeLookupType;
    private Optional<LegacyWorkflowTaskName> candidateAssigneeLookupTask = Optional.empty();
    private Optional<String> candidateAssigneeLookupVariable = Optional.empty();
    /**
     * Primitive booleans cannot be null, so whether they were set is tracked in set$0 instead.
     */
    private boolean addToTaskRoleToCandidates;
    private boolean askForComment;
    private StepperStartMode stepperStartMode;
    private Optional<StepperMultiRecordActions> stepperMultiRecordActions = Optional.empty();
    private ImmutableList<Validation> finishValidations;
    private ImmutableList<StepperTrigger> stepperTriggers;
    private ImmutableList<LegacyWorkflowTransitionNotificationDefinition> notifications;
    /**
     * Bit 1 records that addToTaskRoleToCandidates was set and bit 2 that askForComment was set;
     * the value 3 means both were.
     */
    private byte set$0;

    /**
     * Starts with every required property unset (null references, 0 in set$0), so each must be
     * supplied before _build succeeds.
     */
    Builder() {
    }

    private Builder(LegacyWorkflowTransitionDefinition source) {
      this.name = source.name();
      this.labelKey = source.labelKey();
      this.iconUrl = source.iconUrl();
      this.requiredRole = source.requiredRole();
      this.fromTask = source.fromTask();
      this.toTask = source.toTask();
      this.candidateAssigneeLookupType = source.candidateAssigneeLookupType();
      this.candidateAssigneeLookupTask = source.candidateAssigneeLookupTask();
      this.candidateAssigneeLookupVariable = source.candidateAssigneeLookupVariable();
      this.addToTaskRoleToCandidates = source.addToTaskRoleToCandidates();
      this.askForComment = source.askForComment();
      this.stepperStartMode = source.stepperStartMode();
      this.stepperMultiRecordActions = source.stepperMultiRecordActions();
      this.finishValidations = source.finishValidations();
      this.stepperTriggers = source.stepperTriggers();
      this.notifications = source.notifications();
      // Both booleans came from the source instance, so both bits are marked set and the copy can
      // be built without calling their setters again.
      set$0 = (byte) 3;
    }

    @Override
    public LegacyWorkflowTransitionDefinition.Builder name(LegacyWorkflowTransitionName name) {
      // Null is rejected at once, so the error names the property at the call site instead of
      // surfacing later in _build.
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    @Override
    public LegacyWorkflowTransitionDefinition.Builder labelKey(MessageKey labelKey) {
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }

    @Override
    public LegacyWorkflowTransitionDefinition.Builder iconUrl(Optional<String> iconUrl) {
      // An absent value must be passed as Optional.empty(), not null.
      if (iconUrl == null) {
        throw new NullPointerException("Null iconUrl");
      }
      this.iconUrl = iconUrl;
      return this;
    }

    @Override
    public LegacyWorkflowTransitionDefinition.Builder requiredRole(Optional<String> requiredRole) {
      if (requiredRole == null) {
        throw new NullPointerException("Null requiredRole");
      }
      this.requiredRole = requiredRole;
      return this;
    }

    @Override
    public LegacyWorkflowTransitionDefinition.Builder fromTask(LegacyWorkflowTaskName fromTask) {
      if (fromTask == null) {
        throw new NullPointerException("Null fromTask");
      }
      this.fromTask = fromTask;
      return this;
    }

    @Override
    public LegacyWorkflowTransitionDefinition.Builder toTask(LegacyWorkflowTaskName toTask) {
      if (toTask == null) {
        throw new NullPointerException("Null toTask");
      }
      this.toTask = toTask;
      return this;
    }

    @Override
    public LegacyWorkflowTransitionDefinition.Builder candidateAssigneeLookupType(CandidateAssigneeLookupType candidateAssigneeLookupType) {
      if (candidateAssigneeLookupType == null) {
        throw new NullPointerException("Null candidateAssigneeLookupType");
      }
      this.candidateAssigneeLookupType = candidateAssigneeLookupType;
      return this;
    }

    @Override
    public LegacyWorkflowTransitionDefinition.Builder candidateAssigneeLookupTask(Optional<LegacyWorkflowTaskName> candidateAssigneeLookupTask) {
      if (candidateAssigneeLookupTask == null) {
        throw new NullPointerException("Null candidateAssigneeLookupTask");
      }
      this.candidateAssigneeLookupTask = candidateAssigneeLookupTask;
      return this;
    }

    @Override
    public LegacyWorkflowTransitionDefinition.Builder candidateAssigneeLookupVariable(Optional<String> candidateAssigneeLookupVariable) {
      if (candidateAssigneeLookupVariable == null) {
        throw new NullPointerException("Null candidateAssigneeLookupVariable");
      }
      this.candidateAssigneeLookupVariable = candidateAssigneeLookupVariable;
      return this;
    }

    @Override
    public LegacyWorkflowTransitionDefinition.Builder addToTaskRoleToCandidates(boolean addToTaskRoleToCandidates) {
      this.addToTaskRoleToCandidates = addToTaskRoleToCandidates;
      // OR-ing keeps the other flag's bit, and passing false still counts as set.
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public LegacyWorkflowTransitionDefinition.Builder askForComment(boolean askForComment) {
      this.askForComment = askForComment;
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public LegacyWorkflowTransitionDefinition.Builder stepperStartMode(StepperStartMode stepperStartMode) {
      if (stepperStartMode == null) {
        throw new NullPointerException("Null stepperStartMode");
      }
      this.stepperStartMode = stepperStartMode;
      return this;
    }

    @Override
    public LegacyWorkflowTransitionDefinition.Builder stepperMultiRecordActions(Optional<StepperMultiRecordActions> stepperMultiRecordActions) {
      if (stepperMultiRecordActions == null) {
        throw new NullPointerException("Null stepperMultiRecordActions");
      }
      this.stepperMultiRecordActions = stepperMultiRecordActions;
      return this;
    }

    @Override
    public LegacyWorkflowTransitionDefinition.Builder finishValidations(
        List<Validation> finishValidations) {
      // ImmutableList.copyOf throws NullPointerException for a null list or any null element, and
      // the copy keeps later changes to the caller's list out of the built value.
      this.finishValidations = ImmutableList.copyOf(finishValidations);
      return this;
    }

    @Override
    public LegacyWorkflowTransitionDefinition.Builder stepperTriggers(
        List<StepperTrigger> stepperTriggers) {
      // Follows the same copying rule as finishValidations. A builder loaded through toBuilder
      // already holds all three lists, so these setters may be skipped there.
      this.stepperTriggers = ImmutableList.copyOf(stepperTriggers);
      return this;
    }

    @Override
    public LegacyWorkflowTransitionDefinition.Builder notifications(
        List<LegacyWorkflowTransitionNotificationDefinition> notifications) {
      this.notifications = ImmutableList.copyOf(notifications);
      return this;
    }

    @Override
    LegacyWorkflowTransitionDefinition _build() {
      // Fails if either boolean bit is missing or any required reference is still null; the
      // Optional properties are absent from this test because they default to empty.
      if (set$0 != 3
          || this.name == null
          || this.labelKey == null
          || this.fromTask == null
          || this.toTask == null
          || this.candidateAssigneeLookupType == null
          || this.stepperStartMode == null
          || this.finishValidations == null
          || this.stepperTriggers == null
          || this.notifications == null) {
        // Each missing name is appended with a leading space. For example, a builder lacking name
        // and askForComment has set$0 equal to 1 and fails with "Missing required properties: name
        // askForComment".
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.labelKey == null) {
          missing.append(" labelKey");
        }
        if (this.fromTask == null) {
          missing.append(" fromTask");
        }
        if (this.toTask == null) {
          missing.append(" toTask");
        }
        if (this.candidateAssigneeLookupType == null) {
          missing.append(" candidateAssigneeLookupType");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" addToTaskRoleToCandidates");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" askForComment");
        }
        if (this.stepperStartMode == null) {
          missing.append(" stepperStartMode");
        }
        if (this.finishValidations == null) {
          missing.append(" finishValidations");
        }
        if (this.stepperTriggers == null) {
          missing.append(" stepperTriggers");
        }
        if (this.notifications == null) {
          missing.append(" notifications");
        }
        // All gaps are gathered before throwing, so one failure reports every missing property at
        // once.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments must follow the constructor's parameter order; several neighbours share a type,
      // so a swap would still compile.
      return new AutoValue_LegacyWorkflowTransitionDefinition(
          this.name,
          this.labelKey,
          this.iconUrl,
          this.requiredRole,
          this.fromTask,
          this.toTask,
          this.candidateAssigneeLookupType,
          this.candidateAssigneeLookupTask,
          this.candidateAssigneeLookupVariable,
          this.addToTaskRoleToCandidates,
          this.askForComment,
          this.stepperStartMode,
          this.stepperMultiRecordActions,
          this.finishValidations,
          this.stepperTriggers,
          this.notifications);
    }
  }

}
