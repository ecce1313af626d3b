/*
 * Holds one workflow transition as an immutable value: its source and target task names, lists of
 * notifications, trigger procedures and validations, candidate-assignee lookup settings, stepper
 * settings and a set of root-level permission flags. The nested Builder gathers values through
 * chained setters and rejects null right away for required references, and build() checks that
 * every required property was supplied before calling the private constructor. equals and hashCode
 * cover every field and handle null only for the five nullable strings, so equal instances work as
 * interchangeable map or set keys. toString prints every field in declaration order.
 */
package com.drarara.mdm.runtime.model.logical.legacyworkflow;

import com.drarara.mdm.runtime.model.logical.ImportMode;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Final class whose fields are all final and set once in the constructor. The three list fields
 * keep the exact list references passed to the builder, so a caller that later changes one of
 * those lists also changes what this instance reports, and the result of equals and hashCode.
 */
final class AutoValue_LegacyWorkflowTransition extends LegacyWorkflowTransition {

  private final String workflowName;
  private final String name;
  private final List<LegacyWorkflowTransitionNotification> notifications;
  private final String toTask;
  private final String fromTask;
  private final List<LegacyWorkflowTransitionProcedure> triggers;
  private final List<LegacyWorkflowTransitionValidation> validations;
  private final boolean addToTaskRoleToCandidates;
  private final boolean askForComment;
  /**
   * Five String fields in this class may be null: this one, candidateAssigneeLookupVariable, icon,
   * requiredRole and stepperMultiRecordStartAction. Every other reference field is guaranteed
   * non-null by the builder.
   */
  @Nullable
  private final String candidateAssigneeLookupTaskName;
  private final String candidateAssigneeLookupType;
  @Nullable
  private final String candidateAssigneeLookupVariable;
  @Nullable
  private final String icon;
  @Nullable
  private final String requiredRole;
  private final String stepperStartMode;
  @Nullable
  private final String stepperMultiRecordStartAction;
  private final boolean enableRootCopy;
  private final boolean enableRootCreate;
  private final boolean enableRootEdit;
  private final boolean enableRootExport;
  /**
   * Required and never null, so equals and hashCode call its methods directly without a null
   * guard.
   */
  private final ImportMode rootImportMode;
  private final boolean enableRootImport;
  private final boolean enableRootMassUpdate;
  private final boolean enableRootRemove;
  private final boolean enableRootDelete;

  /**
   * Does no checks of its own. It relies on Builder.build having already rejected missing required
   * values. Many parameters share the types String or boolean, so swapping two arguments at the
   * call site would still compile and would silently put values in the wrong fields.
   */
  private AutoValue_LegacyWorkflowTransition(
      String workflowName,
      String name,
      List<LegacyWorkflowTransitionNotification> notifications,
      String toTask,
      String fromTask,
      List<LegacyWorkflowTransitionProcedure> triggers,
      List<LegacyWorkflowTransitionValidation> validations,
      boolean addToTaskRoleToCandidates,
      boolean askForComment,
      @Nullable String candidateAssigneeLookupTaskName,
      String candidateAssigneeLookupType,
      @Nullable String candidateAssigneeLookupVariable,
      @Nullable String icon,
      @Nullable String requiredRole,
      String stepperStartMode,
      @Nullable String stepperMultiRecordStartAction,
      boolean enableRootCopy,
      boolean enableRootCreate,
      boolean enableRootEdit,
      boolean enableRootExport,
      ImportMode rootImportMode,
      boolean enableRootImport,
      boolean enableRootMassUpdate,
      boolean enableRootRemove,
      boolean enableRootDelete) {
    this.workflowName = workflowName;
    this.name = name;
    this.notifications = notifications;
    this.toTask = toTask;
    this.fromTask = fromTask;
    this.triggers = triggers;
    this.validations = validations;
    this.addToTaskRoleToCandidates = addToTaskRoleToCandidates;
    this.askForComment = askForComment;
    this.candidateAssigneeLookupTaskName = candidateAssigneeLookupTaskName;
    this.candidateAssigneeLookupType = candidateAssigneeLookupType;
    this.candidateAssigneeLookupVariable = candidateAssigneeLookupVariable;
    this.icon = icon;
    this.requiredRole = requiredRole;
    this.stepperStartMode = stepperStartMode;
    this.stepperMultiRecordStartAction = stepperMultiRecordStartAction;
    this.enableRootCopy = enableRootCopy;
    this.enableRootCreate = enableRootCreate;
    this.enableRootEdit = enableRootEdit;
    this.enableRootExport = enableRootExport;
    this.rootImportMode = rootImportMode;
    this.enableRootImport = enableRootImport;
    this.enableRootMassUpdate = enableRootMassUpdate;
    this.enableRootRemove = enableRootRemove;
    this.enableRootDelete = enableRootDelete;
  }

  /**
   * Package-private, unlike the other getters, so only code in this package can read the workflow
   * name. equals still calls it on the other object.
   */
  @Override
  String getWorkflowName() {
    return workflowName;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public List<LegacyWorkflowTransitionNotification> getNotifications() {
    return notifications;
  }

  @Override
  public String getToTask() {
    return toTask;
  }

  @Override
  public String getFromTask() {
    return fromTask;
  }

  @Override
  public List<LegacyWorkflowTransitionProcedure> getTriggers() {
    return triggers;
  }

  @Override
  public List<LegacyWorkflowTransitionValidation> getValidations() {
    return validations;
  }

  @Override
  public boolean isAddToTaskRoleToCandidates() {
    return addToTaskRoleToCandidates;
  }

  @Override
  public boolean isAskForComment() {
    return askForComment;
  }

  /**
   * May return null when the builder never set this value or set it to null.
   */
  @Override
  @Nullable
  public String getCandidateAssigneeLookupTaskName() {
    return candidateAssigneeLookupTaskName;
  }

  @Override
  public String getCandidateAssigneeLookupType() {
    return candidateAssigneeLookupType;
  }

  @Override
  @Nullable
  public String getCandidateAssigneeLookupVariable() {
    return candidateAssigneeLookupVariable;
  }

  @Override
  @Nullable
  public String getIcon() {
    return icon;
  }

  @Override
  @Nullable
  public String getRequiredRole() {
    return requiredRole;
  }

  @Override
  public String getStepperStartMode() {
    return stepperStartMode;
  }

  @Override
  @Nullable
  public String getStepperMultiRecordStartAction() {
    return stepperMultiRecordStartAction;
  }

  @Override
  public boolean isEnableRootCopy() {
    return enableRootCopy;
  }

  @Override
  public boolean isEnableRootCreate() {
    return enableRootCreate;
  }

  @Override
  public boolean isEnableRootEdit() {
    return enableRootEdit;
  }

  @Override
  public boolean isEnableRootExport() {
    return enableRootExport;
  }

  @Override
  public ImportMode getRootImportMode() {
    return rootImportMode;
  }

  @Override
  public boolean isEnableRootImport() {
    return enableRootImport;
  }

  @Override
  public boolean isEnableRootMassUpdate() {
    return enableRootMassUpdate;
  }

  @Override
  public boolean isEnableRootRemove() {
    return enableRootRemove;
  }

  @Override
  public boolean isEnableRootDelete() {
    return enableRootDelete;
  }

  /**
   * Builds the text by string concatenation, so null fields appear as "null" and lists appear
   * through their own toString. Every one of the 25 fields is included, in declaration order.
   */
  @Override
  public String toString() {
    return "LegacyWorkflowTransition{"
        + "workflowName=" + workflowName + ", "
        + "name=" + name + ", "
        + "notifications=" + notifications + ", "
        + "toTask=" + toTask + ", "
        + "fromTask=" + fromTask + ", "
        + "triggers=" + triggers + ", "
        + "validations=" + validations + ", "
        + "addToTaskRoleToCandidates=" + addToTaskRoleToCandidates + ", "
        + "askForComment=" + askForComment + ", "
        + "candidateAssigneeLookupTaskName=" + candidateAssigneeLookupTaskName + ", "
        + "candidateAssigneeLookupType=" + candidateAssigneeLookupType + ", "
        + "candidateAssigneeLookupVariable=" + candidateAssigneeLookupVariable + ", "
        + "icon=" + icon + ", "
        + "requiredRole=" + requiredRole + ", "
        + "stepperStartMode=" + stepperStartMode + ", "
        + "stepperMultiRecordStartAction=" + stepperMultiRecordStartAction + ", "
        + "enableRootCopy=" + enableRootCopy + ", "
        + "enableRootCreate=" + enableRootCreate + ", "
        + "enableRootEdit=" + enableRootEdit + ", "
        + "enableRootExport=" + enableRootExport + ", "
        + "rootImportMode=" + rootImportMode + ", "
        + "enableRootImport=" + enableRootImport + ", "
        + "enableRootMassUpdate=" + enableRootMassUpdate + ", "
        + "enableRootRemove=" + enableRootRemove + ", "
        + "enableRootDelete=" + enableRootDelete
        + "}";
  }

  /**
   * Accepts any LegacyWorkflowTransition, not just this class, and reads the other side only
   * through its getters. This keeps the comparison valid against any other implementation that
   * returns the same values.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Required references are compared with equals directly because they cannot be null on this
    // side. Booleans are compared with ==. Each nullable string uses a ternary, so two nulls count
    // as equal and null never equals a non-null value. The chain stops at the first mismatch.
    if (o instanceof LegacyWorkflowTransition that) {
      return this.workflowName.equals(that.getWorkflowName())
          && this.name.equals(that.getName())
          && this.notifications.equals(that.getNotifications())
          && this.toTask.equals(that.getToTask())
          && this.fromTask.equals(that.getFromTask())
          && this.triggers.equals(that.getTriggers())
          && this.validations.equals(that.getValidations())
          && this.addToTaskRoleToCandidates == that.isAddToTaskRoleToCandidates()
          && this.askForComment == that.isAskForComment()
          && (this.candidateAssigneeLookupTaskName == null
              ? that.getCandidateAssigneeLookupTaskName() == null
              : this.candidateAssigneeLookupTaskName.equals(that.getCandidateAssigneeLookupTaskName()))
          && this.candidateAssigneeLookupType.equals(that.getCandidateAssigneeLookupType())
          && (this.candidateAssigneeLookupVariable == null
              ? that.getCandidateAssigneeLookupVariable() == null
              : this.candidateAssigneeLookupVariable.equals(that.getCandidateAssigneeLookupVariable()))
          && (this.icon == null ? that.getIcon() == null : this.icon.equals(that.getIcon()))
          && (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()))
          && this.stepperStartMode.equals(that.getStepperStartMode())
          && (this.stepperMultiRecordStartAction == null
              ? that.getStepperMultiRecordStartAction() == null
              : this.stepperMultiRecordStartAction.equals(that.getStepperMultiRecordStartAction()))
          && this.enableRootCopy == that.isEnableRootCopy()
          && this.enableRootCreate == that.isEnableRootCreate()
          && this.enableRootEdit == that.isEnableRootEdit()
          && this.enableRootExport == that.isEnableRootExport()
          && this.rootImportMode.equals(that.getRootImportMode())
          && this.enableRootImport == that.isEnableRootImport()
          && this.enableRootMassUpdate == that.isEnableRootMassUpdate()
          && this.enableRootRemove == that.isEnableRootRemove()
          && this.enableRootDelete == that.isEnableRootDelete();
    }
    // Reached for null and for objects of any other type.
    return false;
  }

  /**
   * Starts at 1 and, for each field in declaration order, multiplies the running value by 1000003
   * and then XORs in that field's hash. Booleans contribute 1231 for true and 1237 for false, and
   * null nullable fields contribute 0. Integer overflow wraps silently, which is harmless because
   * only consistency with equals matters. It uses exactly the fields that equals compares, so
   * equal objects always produce equal hashes.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= workflowName.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= notifications.hashCode();
    h$ *= 1000003;
    h$ ^= toTask.hashCode();
    h$ *= 1000003;
    h$ ^= fromTask.hashCode();
    h$ *= 1000003;
    h$ ^= triggers.hashCode();
    h$ *= 1000003;
    h$ ^= validations.hashCode();
    h$ *= 1000003;
    // Worked example: if the running value were 1000003 at this point, XOR with 1231 for true
    // gives 1001100, and XOR with 1237 for false gives 1001110. The two flag states therefore lead
    // to different hashes.
    h$ ^= addToTaskRoleToCandidates ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= askForComment ? 1231 : 1237;
    h$ *= 1000003;
    // A null here contributes 0, so it is consistent with equals treating two nulls as equal.
    h$ ^= (candidateAssigneeLookupTaskName == null) ? 0 : candidateAssigneeLookupTaskName.hashCode();
    h$ *= 1000003;
    h$ ^= candidateAssigneeLookupType.hashCode();
    h$ *= 1000003;
    h$ ^= (candidateAssigneeLookupVariable == null) ? 0 : candidateAssigneeLookupVariable.hashCode();
    h$ *= 1000003;
    h$ ^= (icon == null) ? 0 : icon.hashCode();
    h$ *= 1000003;
    h$ ^= (requiredRole == null) ? 0 : requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= stepperStartMode.hashCode();
    h$ *= 1000003;
    h$ ^= (stepperMultiRecordStartAction == null) ? 0 : stepperMultiRecordStartAction.hashCode();
    h$ *= 1000003;
    h$ ^= enableRootCopy ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enableRootCreate ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enableRootEdit ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enableRootExport ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= rootImportMode.hashCode();
    h$ *= 1000003;
    h$ ^= enableRootImport ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enableRootMassUpdate ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enableRootRemove ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enableRootDelete ? 1231 : 1237;
    return h$;
  }

  /**
   * Mutable and meant to be filled in and then built. Reference fields start as null, which is how
   * build() detects that a required reference was never set. Boolean fields cannot use null to
   * mark that state, so the set$0 bits track them instead.
   */
  static final class Builder extends LegacyWorkflowTransition.Builder {
    private String workflowName;
    private String name;
    private List<LegacyWorkflowTransitionNotification> notifications;
    private String toTask;
    private String fromTask;
    private List<LegacyWorkflowTransitionProcedure> triggers;
    private List<LegacyWorkflowTransitionValidation> validations;
    private boolean addToTaskRoleToCandidates;
    private boolean askForComment;
    private String candidateAssigneeLookupTaskName;
    private String candidateAssigneeLookupType;
    private String candidateAssigneeLookupVariable;
    private String icon;
    private String requiredRole;
    private String stepperStartMode;
    private String stepperMultiRecordStartAction;
    private boolean enableRootCopy;
    private boolean enableRootCreate;
    private boolean enableRootEdit;
    private boolean enableRootExport;
    private ImportMode rootImportMode;
    private boolean enableRootImport;
    private boolean enableRootMassUpdate;
    private boolean enableRootRemove;
    private boolean enableRootDelete;
    /**
     * One bit per required boolean property. Bit 0 is addToTaskRoleToCandidates and bit 1 is
     * askForComment. Bits 2 to 9 are enableRootCopy, Create, Edit, Export, Import, MassUpdate,
     * Remove and Delete, in that order. When all ten have been set the value is 1023 (2^10 - 1). A
     * short has enough room for these ten bits.
     */
    private short set$0;

    /**
     * Package-private, so only code in this package can supply the workflow name. build() still
     * requires it, so a builder used from elsewhere cannot produce an instance.
     */
    @Override
    LegacyWorkflowTransition.Builder workflowName(String workflowName) {
      // A required setter throws at the moment null is passed, with the message "Null
      // workflowName". The stack trace then points at the faulty caller rather than at a later
      // build() call.
      if (workflowName == null) {
        throw new NullPointerException("Null workflowName");
      }
      this.workflowName = workflowName;
      return this;
    }

    @Override
    public LegacyWorkflowTransition.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    @Override
    public LegacyWorkflowTransition.Builder notifications(List<LegacyWorkflowTransitionNotification> notifications) {
      if (notifications == null) {
        throw new NullPointerException("Null notifications");
      }
      this.notifications = notifications;
      return this;
    }

    @Override
    public LegacyWorkflowTransition.Builder toTask(String toTask) {
      if (toTask == null) {
        throw new NullPointerException("Null toTask");
      }
      this.toTask = toTask;
      return this;
    }

    @Override
    public LegacyWorkflowTransition.Builder fromTask(String fromTask) {
      if (fromTask == null) {
        throw new NullPointerException("Null fromTask");
      }
      this.fromTask = fromTask;
      return this;
    }

    /**
     * Like the other list setters, it stores the given reference without copying it. An empty list
     * is accepted, and only null is rejected.
     */
    @Override
    public LegacyWorkflowTransition.Builder triggers(List<LegacyWorkflowTransitionProcedure> triggers) {
      if (triggers == null) {
        throw new NullPointerException("Null triggers");
      }
      this.triggers = triggers;
      return this;
    }

    @Override
    public LegacyWorkflowTransition.Builder validations(List<LegacyWorkflowTransitionValidation> validations) {
      if (validations == null) {
        throw new NullPointerException("Null validations");
      }
      this.validations = validations;
      return this;
    }

    @Override
    public LegacyWorkflowTransition.Builder addToTaskRoleToCandidates(boolean addToTaskRoleToCandidates) {
      this.addToTaskRoleToCandidates = addToTaskRoleToCandidates;
      // Marks bit 0 as set even when the value is false, so an explicit false satisfies build().
      // Calling this setter again only replaces the value, because OR-ing a bit that is already
      // set changes nothing.
      set$0 |= (short) 1;
      return this;
    }

    @Override
    public LegacyWorkflowTransition.Builder askForComment(boolean askForComment) {
      this.askForComment = askForComment;
      // Bit 1 marks askForComment as supplied.
      set$0 |= (short) (1 << 1);
      return this;
    }

    /**
     * An optional setter: it accepts null and records nothing in set$0. Never calling it leaves
     * the field null in the built instance.
     */
    @Override
    public LegacyWorkflowTransition.Builder candidateAssigneeLookupTaskName(String candidateAssigneeLookupTaskName) {
      this.candidateAssigneeLookupTaskName = candidateAssigneeLookupTaskName;
      return this;
    }

    /**
     * Required despite sitting among optional lookup settings, so it throws on null just like
     * workflowName.
     */
    @Override
    public LegacyWorkflowTransition.Builder candidateAssigneeLookupType(String candidateAssigneeLookupType) {
      if (candidateAssigneeLookupType == null) {
        throw new NullPointerException("Null candidateAssigneeLookupType");
      }
      this.candidateAssigneeLookupType = candidateAssigneeLookupType;
      return this;
    }

    @Override
    public LegacyWorkflowTransition.Builder candidateAssigneeLookupVariable(String candidateAssigneeLookupVariable) {
      this.candidateAssigneeLookupVariable = candidateAssigneeLookupVariable;
      return this;
    }

    @Override
    public LegacyWorkflowTransition.Builder icon(String icon) {
      this.icon = icon;
      return this;
    }

    @Override
    public LegacyWorkflowTransition.Builder requiredRole(String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }

    /**
     * Required, unlike the optional stepperMultiRecordStartAction that follows.
     */
    @Override
    public LegacyWorkflowTransition.Builder stepperStartMode(String stepperStartMode) {
      if (stepperStartMode == null) {
        throw new NullPointerException("Null stepperStartMode");
      }
      this.stepperStartMode = stepperStartMode;
      return this;
    }

    @Override
    public LegacyWorkflowTransition.Builder stepperMultiRecordStartAction(String stepperMultiRecordStartAction) {
      this.stepperMultiRecordStartAction = stepperMultiRecordStartAction;
      return this;
    }

    @Override
    public LegacyWorkflowTransition.Builder enableRootCopy(boolean enableRootCopy) {
      this.enableRootCopy = enableRootCopy;
      // Bits 2 to 9 belong to the eight root flags. Each setter sets only its own bit.
      set$0 |= (short) (1 << 2);
      return this;
    }

    @Override
    public LegacyWorkflowTransition.Builder enableRootCreate(boolean enableRootCreate) {
      this.enableRootCreate = enableRootCreate;
      set$0 |= (short) (1 << 3);
      return this;
    }

    @Override
    public LegacyWorkflowTransition.Builder enableRootEdit(boolean enableRootEdit) {
      this.enableRootEdit = enableRootEdit;
      set$0 |= (short) (1 << 4);
      return this;
    }

    @Override
    public LegacyWorkflowTransition.Builder enableRootExport(boolean enableRootExport) {
      this.enableRootExport = enableRootExport;
      set$0 |= (short) (1 << 5);
      return this;
    }

    /**
     * Required, and checked in build() alongside the other reference fields rather than through
     * set$0.
     */
    @Override
    public LegacyWorkflowTransition.Builder rootImportMode(ImportMode rootImportMode) {
      if (rootImportMode == null) {
        throw new NullPointerException("Null rootImportMode");
      }
      this.rootImportMode = rootImportMode;
      return this;
    }

    @Override
    public LegacyWorkflowTransition.Builder enableRootImport(boolean enableRootImport) {
      this.enableRootImport = enableRootImport;
      // Bit 6 is used here even though rootImportMode sits between export and import in field
      // order, because only boolean properties take bits.
      set$0 |= (short) (1 << 6);
      return this;
    }

    @Override
    public LegacyWorkflowTransition.Builder enableRootMassUpdate(boolean enableRootMassUpdate) {
      this.enableRootMassUpdate = enableRootMassUpdate;
      set$0 |= (short) (1 << 7);
      return this;
    }

    @Override
    public LegacyWorkflowTransition.Builder enableRootRemove(boolean enableRootRemove) {
      this.enableRootRemove = enableRootRemove;
      set$0 |= (short) (1 << 8);
      return this;
    }

    @Override
    public LegacyWorkflowTransition.Builder enableRootDelete(boolean enableRootDelete) {
      this.enableRootDelete = enableRootDelete;
      set$0 |= (short) (1 << 9);
      // Bit 9 is the last one. Setting it is what brings set$0 to 1023, provided every other
      // boolean setter has also been called.
      return this;
    }

    /**
     * Can be called more than once. Each call creates a new instance from the builder's current
     * state and leaves the builder unchanged and reusable.
     */
    @Override
    public LegacyWorkflowTransition build() {
      // Fast path: when all ten boolean bits are set and every required reference is non-null, it
      // goes straight to construction. Otherwise it gathers every missing property so that a
      // single exception reports all of them at once.
      if (set$0 != 1023
          || this.workflowName == null
          || this.name == null
          || this.notifications == null
          || this.toTask == null
          || this.fromTask == null
          || this.triggers == null
          || this.validations == null
          || this.candidateAssigneeLookupType == null
          || this.stepperStartMode == null
          || this.rootImportMode == null) {
        // Each missing name is added with a leading space, in declaration order. For example, if
        // only name and enableRootDelete were never set, the message is "Missing required
        // properties: name enableRootDelete".
        StringBuilder missing = new StringBuilder();
        if (this.workflowName == null) {
          missing.append(" workflowName");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.notifications == null) {
          missing.append(" notifications");
        }
        if (this.toTask == null) {
          missing.append(" toTask");
        }
        if (this.fromTask == null) {
          missing.append(" fromTask");
        }
        if (this.triggers == null) {
          missing.append(" triggers");
        }
        if (this.validations == null) {
          missing.append(" validations");
        }
        // A zero bit means that setter was never called. A value explicitly set to false still has
        // its bit set and is not reported.
        if ((set$0 & 1) == 0) {
          missing.append(" addToTaskRoleToCandidates");
        }
        if ((set$0 & (1 << 1)) == 0) {
          missing.append(" askForComment");
        }
        if (this.candidateAssigneeLookupType == null) {
          missing.append(" candidateAssigneeLookupType");
        }
        if (this.stepperStartMode == null) {
          missing.append(" stepperStartMode");
        }
        if ((set$0 & (1 << 2)) == 0) {
          missing.append(" enableRootCopy");
        }
        if ((set$0 & (1 << 3)) == 0) {
          missing.append(" enableRootCreate");
        }
        if ((set$0 & (1 << 4)) == 0) {
          missing.append(" enableRootEdit");
        }
        if ((set$0 & (1 << 5)) == 0) {
          missing.append(" enableRootExport");
        }
        if (this.rootImportMode == null) {
          missing.append(" rootImportMode");
        }
        if ((set$0 & (1 << 6)) == 0) {
          missing.append(" enableRootImport");
        }
        if ((set$0 & (1 << 7)) == 0) {
          missing.append(" enableRootMassUpdate");
        }
        if ((set$0 & (1 << 8)) == 0) {
          missing.append(" enableRootRemove");
        }
        if ((set$0 & (1 << 9)) == 0) {
          missing.append(" enableRootDelete");
        }
        // Throws without changing the builder, so the caller can set the missing properties and
        // call build() again.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments must keep exactly the constructor's parameter order. Nullable fields are passed
      // through as they are, possibly null.
      return new AutoValue_LegacyWorkflowTransition(
          this.workflowName,
          this.name,
          this.notifications,
          this.toTask,
          this.fromTask,
          this.triggers,
          this.validations,
          this.addToTaskRoleToCandidates,
          this.askForComment,
          this.candidateAssigneeLookupTaskName,
          this.candidateAssigneeLookupType,
          this.candidateAssigneeLookupVariable,
          this.icon,
          this.requiredRole,
          this.stepperStartMode,
          this.stepperMultiRecordStartAction,
          this.enableRootCopy,
          this.enableRootCreate,
          this.enableRootEdit,
          this.enableRootExport,
          this.rootImportMode,
          this.enableRootImport,
          this.enableRootMassUpdate,
          this.enableRootRemove,
          this.enableRootDelete);
    }
  }

}
