/*
 * Recipient settings for a notification sent by a workflow transition, held in the notifications
 * list that WorkflowTransition exposes. Unlike WorkflowTaskNotification, it has no isOn* event
 * flags, and its eight to* flags only pick recipients: four refer to the previous task and four to
 * the next. Each flag starts false, so a new instance reaches nobody until at least one setter is
 * called, and the accessors perform no validation.
 */
package com.drarara.mdm.datahub.admin.model;

public class WorkflowTransitionNotification extends AbstractWorkflowNotification {
  /**
   * The AssignedRole and AssignerRole variants are separate flags, so members of either role can
   * be chosen on their own for the same task.
   */
  protected boolean toMembersOfNextTaskAssignedRole = false;
  protected boolean toMembersOfNextTaskAssignerRole = false;
  protected boolean toMembersOfPreviousTaskAssignedRole = false;
  protected boolean toMembersOfPreviousTaskAssignerRole = false;
  /**
   * Assignee and performer flags are stored independently, so enabling one kind of recipient for a
   * task does not enable the other.
   */
  protected boolean toNextTaskAssignee = false;
  protected boolean toPerformersOfNextTask = false;
  protected boolean toPerformersOfPreviousTask = false;
  protected boolean toPreviousTaskAssignee = false;

  public boolean isToMembersOfNextTaskAssignedRole() {
    return toMembersOfNextTaskAssignedRole;
  }

  public void setToMembersOfNextTaskAssignedRole(boolean toMembersOfNextTaskAssignedRole) {
    this.toMembersOfNextTaskAssignedRole = toMembersOfNextTaskAssignedRole;
  }

  public boolean isToMembersOfNextTaskAssignerRole() {
    return toMembersOfNextTaskAssignerRole;
  }

  public void setToMembersOfNextTaskAssignerRole(boolean toMembersOfNextTaskAssignerRole) {
    this.toMembersOfNextTaskAssignerRole = toMembersOfNextTaskAssignerRole;
  }

  public boolean isToMembersOfPreviousTaskAssignedRole() {
    return toMembersOfPreviousTaskAssignedRole;
  }

  public void setToMembersOfPreviousTaskAssignedRole(
      boolean toMembersOfPreviousTaskAssignedRole) {
    this.toMembersOfPreviousTaskAssignedRole = toMembersOfPreviousTaskAssignedRole;
  }

  public boolean isToMembersOfPreviousTaskAssignerRole() {
    return toMembersOfPreviousTaskAssignerRole;
  }

  public void setToMembersOfPreviousTaskAssignerRole(boolean toMembersOfPreviousTaskAssignerRole) {
    this.toMembersOfPreviousTaskAssignerRole = toMembersOfPreviousTaskAssignerRole;
  }

  public boolean isToNextTaskAssignee() {
    return toNextTaskAssignee;
  }

  public void setToNextTaskAssignee(boolean toNextTaskAssignee) {
    this.toNextTaskAssignee = toNextTaskAssignee;
  }

  public boolean isToPerformersOfNextTask() {
    return toPerformersOfNextTask;
  }

  public void setToPerformersOfNextTask(boolean toPerformersOfNextTask) {
    this.toPerformersOfNextTask = toPerformersOfNextTask;
  }

  public boolean isToPerformersOfPreviousTask() {
    return toPerformersOfPreviousTask;
  }

  public void setToPerformersOfPreviousTask(boolean toPerformersOfPreviousTask) {
    this.toPerformersOfPreviousTask = toPerformersOfPreviousTask;
  }

  public boolean isToPreviousTaskAssignee() {
    return toPreviousTaskAssignee;
  }

  public void setToPreviousTaskAssignee(boolean toPreviousTaskAssignee) {
    this.toPreviousTaskAssignee = toPreviousTaskAssignee;
  }
}
