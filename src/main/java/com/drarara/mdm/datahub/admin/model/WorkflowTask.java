package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Task node of a workflow. Its other model objects (stepper, entity) are held by reference and
 * written as ids.
 */
public class WorkflowTask extends ModelElement {
  /**
   * Has no default, so a new task fails the NotNull check on its getter until a role is set.
   */
  protected String assignedToRole;
  /**
   * Defaults differ on purpose: an assignee may un-assign by default but may not re-assign unless
   * enabled.
   */
  protected boolean assigneeCanReassign = false;
  protected boolean assigneeCanUnassign = true;
  protected String assignerRole;
  /**
   * Null means the limit is off. The three duration limits are independent, and any of them may be
   * left null.
   */
  protected Integer pendingMaxDurationMinutes = null;
  protected Integer runningMaxDurationMinutes = null;
  /**
   * Authoring is the default. The built-in values mark the fixed start, submit, end and cancel
   * steps.
   */
  protected WorkflowTaskType taskType = WorkflowTaskType.AUTHORING_TASK;
  protected Integer totalMaxDurationMinutes = null;

  protected Stepper authoringStepper;

  /**
   * The getter returns this live list and the setter keeps the caller's list as is, so changes on
   * either side show in the model. A null passed to the setter is returned as null.
   */
  protected List<WorkflowTaskNotification> notifications = new ArrayList<>();

  protected Entity taskEntity;

  @NotNull
  public String getAssignedToRole() {
    return assignedToRole;
  }

  public void setAssignedToRole(@Nonnull String assignedToRole) {
    this.assignedToRole = assignedToRole;
  }

  /**
   * Check if the assignee of the human task may re-assign the current task to another assignee.
   */
  public boolean isAssigneeCanReassign() {
    return assigneeCanReassign;
  }

  public void setAssigneeCanReassign(boolean assigneeCanReassign) {
    this.assigneeCanReassign = assigneeCanReassign;
  }

  /** Check if the assignee of the human task may un-assign the current task. */
  public boolean isAssigneeCanUnassign() {
    return assigneeCanUnassign;
  }

  public void setAssigneeCanUnassign(boolean assigneeCanUnassign) {
    this.assigneeCanUnassign = assigneeCanUnassign;
  }

  /** Role whose members are allowed to assign this human task. */
  @Nullable
  public String getAssignerRole() {
    return assignerRole;
  }

  public void setAssignerRole(String assignerRole) {
    this.assignerRole = assignerRole;
  }

  /**
   * Maximum number of minutes to move this workflow task from pending state to running state
   * (disabled if not filled in).
   */
  public Integer getPendingMaxDurationMinutes() {
    return pendingMaxDurationMinutes;
  }

  public void setPendingMaxDurationMinutes(Integer pendingMaxDurationMinutes) {
    this.pendingMaxDurationMinutes = pendingMaxDurationMinutes;
  }

  /**
   * Maximum number of minutes to move this workflow task from pending or running state to finished
   * state (disabled if not filled in).
   */
  public Integer getRunningMaxDurationMinutes() {
    return runningMaxDurationMinutes;
  }

  public void setRunningMaxDurationMinutes(Integer runningMaxDurationMinutes) {
    this.runningMaxDurationMinutes = runningMaxDurationMinutes;
  }

  /** Workflow task type. */
  @NotNull
  public WorkflowTaskType getTaskType() {
    return taskType;
  }

  public void setTaskType(@Nonnull WorkflowTaskType taskType) {
    this.taskType = taskType;
  }

  /**
   * Maximum number of minutes to move this workflow task from various states to finished state
   * (disabled if not filled in).
   */
  public Integer getTotalMaxDurationMinutes() {
    return totalMaxDurationMinutes;
  }

  public void setTotalMaxDurationMinutes(Integer totalMaxDurationMinutes) {
    this.totalMaxDurationMinutes = totalMaxDurationMinutes;
  }

  /** Stepper configuration used when authoring in this task. */
  @JsonIdentityReference(alwaysAsId = true)
  @Nullable
  public Stepper getAuthoringStepper() {
    return authoringStepper;
  }

  public void setAuthoringStepper(Stepper authoringStepper) {
    this.authoringStepper = authoringStepper;
  }

  public List<WorkflowTaskNotification> getNotifications() {
    return notifications;
  }

  public void setNotifications(List<WorkflowTaskNotification> notifications) {
    this.notifications = notifications;
  }

  /** Entity attached to this task. */
  @JsonIdentityReference(alwaysAsId = true)
  @Nullable
  public Entity getTaskEntity() {
    return taskEntity;
  }

  public void setTaskEntity(Entity taskEntity) {
    this.taskEntity = taskEntity;
  }
}
