package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Edge between two tasks. fromTask, toTask and candidateAssigneeLookupTask are written as task
 * ids, so those tasks must be resolvable by id when read back.
 */
public class WorkflowTransition extends ModelElement {
  /**
   * Defaults to true, so the target task's role joins the candidates unless this is turned off.
   */
  protected boolean addToTaskRoleToCandidates = true;
  protected boolean askForComment = false;
  protected CandidateAssigneeLookupType candidateAssigneeLookupType =
      CandidateAssigneeLookupType.NO_CANDIDATES;
  /**
   * Has no default, yet its getter is NotNull, so a new transition fails validation until a value
   * is set.
   */
  protected String candidateAssigneeLookupVariable;
  /**
   * Every root-record action defaults to true. A new transition allows copy, create, delete, edit,
   * export, import, mass update and remove until each is switched off.
   */
  protected boolean enableRootCopy = true;
  protected boolean enableRootCreate = true;
  protected boolean enableRootDelete = true;
  protected boolean enableRootEdit = true;
  protected boolean enableRootExport = true;
  protected boolean enableRootImport = true;
  protected boolean enableRootMassUpdate = true;
  protected boolean enableRootRemove = true;
  protected String icon;
  /**
   * Defaults to creating and updating on import.
   */
  protected ImportMode importMode = ImportMode.CREATE_AND_UPDATE;
  protected String requiredRole;
  /**
   * Defaults to multi-record mode.
   */
  protected StepperMode stepperMode = StepperMode.MULTI_RECORD;
  /**
   * Unlike the other enum settings, this one has no default, and it fails its NotNull check until
   * set.
   */
  protected MultiRecordStepperStartAction stepperStartAction;

  protected WorkflowTask candidateAssigneeLookupTask;

  protected WorkflowTask fromTask;

  /**
   * The getters of these three lists return the live lists and the setters keep the caller's list
   * as is, so changes on either side show in the model. A null passed to a setter is returned as
   * null.
   */
  protected List<WorkflowTransitionNotification> notifications = new ArrayList<>();

  protected WorkflowTask toTask;

  protected List<AbstractWorkflowTransitionTrigger> triggers = new ArrayList<>();

  protected List<WorkflowTransitionValidation> validations = new ArrayList<>();

  /**
   * Check if you want the transition to add the role of the target task to the candidate assignees
   * of the task.
   */
  public boolean isAddToTaskRoleToCandidates() {
    return addToTaskRoleToCandidates;
  }

  public void setAddToTaskRoleToCandidates(boolean addToTaskRoleToCandidates) {
    this.addToTaskRoleToCandidates = addToTaskRoleToCandidates;
  }

  /** Check if the transition asks for a workflow comment. */
  public boolean isAskForComment() {
    return askForComment;
  }

  public void setAskForComment(boolean askForComment) {
    this.askForComment = askForComment;
  }

  /** Method used to determine what are the candidate assignees of the task. */
  @NotNull
  public CandidateAssigneeLookupType getCandidateAssigneeLookupType() {
    return candidateAssigneeLookupType;
  }

  public void setCandidateAssigneeLookupType(
      @Nonnull CandidateAssigneeLookupType candidateAssigneeLookupType) {
    this.candidateAssigneeLookupType = candidateAssigneeLookupType;
  }

  /** Variable used to look up the candidate assignees of the task. */
  @NotNull
  public String getCandidateAssigneeLookupVariable() {
    return candidateAssigneeLookupVariable;
  }

  public void setCandidateAssigneeLookupVariable(
      @Nonnull String candidateAssigneeLookupVariable) {
    this.candidateAssigneeLookupVariable = candidateAssigneeLookupVariable;
  }

  /** Check if you authorize the copy of GD root records in a multi-record approval workflow. */
  public boolean isEnableRootCopy() {
    return enableRootCopy;
  }

  public void setEnableRootCopy(boolean enableRootCopy) {
    this.enableRootCopy = enableRootCopy;
  }

  /** Check if you authorize the creation of GD root records in a multi-record approval workflow. */
  public boolean isEnableRootCreate() {
    return enableRootCreate;
  }

  public void setEnableRootCreate(boolean enableRootCreate) {
    this.enableRootCreate = enableRootCreate;
  }

  /**
   * Check if you authorize the deletion of GD root records in a multi-record approval workflow.
   */
  public boolean isEnableRootDelete() {
    return enableRootDelete;
  }

  public void setEnableRootDelete(boolean enableRootDelete) {
    this.enableRootDelete = enableRootDelete;
  }

  /** Check if you authorize the editing of GD root records in a multi-record approval workflow. */
  public boolean isEnableRootEdit() {
    return enableRootEdit;
  }

  public void setEnableRootEdit(boolean enableRootEdit) {
    this.enableRootEdit = enableRootEdit;
  }

  /**
   * Check if you authorize the data export of GD root records in a multi-record approval workflow.
   */
  public boolean isEnableRootExport() {
    return enableRootExport;
  }

  public void setEnableRootExport(boolean enableRootExport) {
    this.enableRootExport = enableRootExport;
  }

  /**
   * Check if you authorize the import of GD root records in a multi-record approval workflow.
   */
  public boolean isEnableRootImport() {
    return enableRootImport;
  }

  public void setEnableRootImport(boolean enableRootImport) {
    this.enableRootImport = enableRootImport;
  }

  /**
   * Check if you authorize the mass-updates of GD root records in a multi-record approval workflow.
   */
  public boolean isEnableRootMassUpdate() {
    return enableRootMassUpdate;
  }

  public void setEnableRootMassUpdate(boolean enableRootMassUpdate) {
    this.enableRootMassUpdate = enableRootMassUpdate;
  }

  /**
   * Check if you authorize the removal of GD root records in a multi-record approval workflow.
   */
  public boolean isEnableRootRemove() {
    return enableRootRemove;
  }

  public void setEnableRootRemove(boolean enableRootRemove) {
    this.enableRootRemove = enableRootRemove;
  }

  /** Icon of the transition shown in the UI. */
  @Nullable
  public String getIcon() {
    return icon;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  /**
   * Mode to be used when executing an import in a multi-record workflow transition.
   */
  @NotNull
  public ImportMode getImportMode() {
    return importMode;
  }

  public void setImportMode(@Nonnull ImportMode importMode) {
    this.importMode = importMode;
  }

  /** Role required to start this transition. */
  @Nullable
  public String getRequiredRole() {
    return requiredRole;
  }

  public void setRequiredRole(String requiredRole) {
    this.requiredRole = requiredRole;
  }

  /** Stepper mode used by this transition. */
  @NotNull
  public StepperMode getStepperMode() {
    return stepperMode;
  }

  public void setStepperMode(@Nonnull StepperMode stepperMode) {
    this.stepperMode = stepperMode;
  }

  /**
   * Parameter used to determine if the stepper and process are launched for each record in the data
   * set or only once, with a data-set.
   */
  @NotNull
  public MultiRecordStepperStartAction getStepperStartAction() {
    return stepperStartAction;
  }

  public void setStepperStartAction(
      @Nonnull MultiRecordStepperStartAction stepperStartAction) {
    this.stepperStartAction = stepperStartAction;
  }

  /** Workflow task from which you take the role(s) which will be used to determine assignees. */
  @JsonIdentityReference(alwaysAsId = true)
  @Nullable
  public WorkflowTask getCandidateAssigneeLookupTask() {
    return candidateAssigneeLookupTask;
  }

  public void setCandidateAssigneeLookupTask(
      WorkflowTask candidateAssigneeLookupTask) {
    this.candidateAssigneeLookupTask = candidateAssigneeLookupTask;
  }

  /** Task from which the transition leaves. */
  @JsonIdentityReference(alwaysAsId = true)
  @NotNull
  public WorkflowTask getFromTask() {
    return fromTask;
  }

  public void setFromTask(@Nonnull WorkflowTask fromTask) {
    this.fromTask = fromTask;
  }

  public List<WorkflowTransitionNotification> getNotifications() {
    return notifications;
  }

  public void setNotifications(List<WorkflowTransitionNotification> notifications) {
    this.notifications = notifications;
  }

  /** Task to which the transition arrives. */
  @JsonIdentityReference(alwaysAsId = true)
  @NotNull
  public WorkflowTask getToTask() {
    return toTask;
  }

  public void setToTask(@Nonnull WorkflowTask toTask) {
    this.toTask = toTask;
  }

  public List<AbstractWorkflowTransitionTrigger> getTriggers() {
    return triggers;
  }

  public void setTriggers(List<AbstractWorkflowTransitionTrigger> triggers) {
    this.triggers = triggers;
  }

  public List<WorkflowTransitionValidation> getValidations() {
    return validations;
  }

  public void setValidations(List<WorkflowTransitionValidation> validations) {
    this.validations = validations;
  }
}
