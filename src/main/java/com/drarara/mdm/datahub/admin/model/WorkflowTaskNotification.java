/*
 * Notification settings for a workflow task, held in the notifications list that WorkflowTask
 * exposes. The boolean flags form two groups: the isOn* flags pick the task events that send the
 * notification, and the to* flags pick who receives it. Every flag starts false, so a new instance
 * selects no event and no recipient until setters turn some on. The accessors only read and write
 * their own field and never check one flag against another, so any combination can be stored,
 * including an event with no recipients.
 */
package com.drarara.mdm.datahub.admin.model;

public class WorkflowTaskNotification extends AbstractWorkflowNotification {
  protected boolean isOnSubmitPostJob = false;
  protected boolean isOnTaskAssign = false;
  protected boolean isOnTaskFinish = false;
  /**
   * The pending, running and total maximum-reached flags are independent, so enabling one leaves
   * the other two false.
   */
  protected boolean isOnTaskPendingMaxReached = false;
  protected boolean isOnTaskReassign = false;
  protected boolean isOnTaskRunningMaxReached = false;
  protected boolean isOnTaskStart = false;
  protected boolean isOnTaskTotalMaxReached = false;
  protected boolean isOnTaskUnassign = false;
  /**
   * The assigned-assignee and unassigned-assignee recipients are separate flags, and either can be
   * set without the other.
   */
  protected boolean toAssignedAssignee = false;
  protected boolean toMembersOfAssignedRole = false;
  protected boolean toMembersOfAssignerRole = false;
  protected boolean toPerformersOfTask = false;
  protected boolean toUnassignedAssignee = false;

  /** Send a notification when the POST job is executed during the submission of this task. */
  public boolean isIsOnSubmitPostJob() {
    return isOnSubmitPostJob;
  }

  public void setIsOnSubmitPostJob(boolean isOnSubmitPostJob) {
    this.isOnSubmitPostJob = isOnSubmitPostJob;
  }

  /**
   * The doubled Is prefix keeps the JavaBeans property name equal to the field name
   * isOnTaskAssign. A getter named isOnTaskAssign() would instead expose a property called
   * onTaskAssign.
   */
  public boolean isIsOnTaskAssign() {
    return isOnTaskAssign;
  }

  public void setIsOnTaskAssign(boolean isOnTaskAssign) {
    this.isOnTaskAssign = isOnTaskAssign;
  }

  public boolean isIsOnTaskFinish() {
    return isOnTaskFinish;
  }

  public void setIsOnTaskFinish(boolean isOnTaskFinish) {
    this.isOnTaskFinish = isOnTaskFinish;
  }

  public boolean isIsOnTaskPendingMaxReached() {
    return isOnTaskPendingMaxReached;
  }

  public void setIsOnTaskPendingMaxReached(boolean isOnTaskPendingMaxReached) {
    this.isOnTaskPendingMaxReached = isOnTaskPendingMaxReached;
  }

  public boolean isIsOnTaskReassign() {
    return isOnTaskReassign;
  }

  public void setIsOnTaskReassign(boolean isOnTaskReassign) {
    this.isOnTaskReassign = isOnTaskReassign;
  }

  public boolean isIsOnTaskRunningMaxReached() {
    return isOnTaskRunningMaxReached;
  }

  public void setIsOnTaskRunningMaxReached(boolean isOnTaskRunningMaxReached) {
    this.isOnTaskRunningMaxReached = isOnTaskRunningMaxReached;
  }

  public boolean isIsOnTaskStart() {
    return isOnTaskStart;
  }

  public void setIsOnTaskStart(boolean isOnTaskStart) {
    this.isOnTaskStart = isOnTaskStart;
  }

  public boolean isIsOnTaskTotalMaxReached() {
    return isOnTaskTotalMaxReached;
  }

  public void setIsOnTaskTotalMaxReached(boolean isOnTaskTotalMaxReached) {
    this.isOnTaskTotalMaxReached = isOnTaskTotalMaxReached;
  }

  public boolean isIsOnTaskUnassign() {
    return isOnTaskUnassign;
  }

  public void setIsOnTaskUnassign(boolean isOnTaskUnassign) {
    this.isOnTaskUnassign = isOnTaskUnassign;
  }

  public boolean isToAssignedAssignee() {
    return toAssignedAssignee;
  }

  public void setToAssignedAssignee(boolean toAssignedAssignee) {
    this.toAssignedAssignee = toAssignedAssignee;
  }

  public boolean isToMembersOfAssignedRole() {
    return toMembersOfAssignedRole;
  }

  public void setToMembersOfAssignedRole(boolean toMembersOfAssignedRole) {
    this.toMembersOfAssignedRole = toMembersOfAssignedRole;
  }

  public boolean isToMembersOfAssignerRole() {
    return toMembersOfAssignerRole;
  }

  public void setToMembersOfAssignerRole(boolean toMembersOfAssignerRole) {
    this.toMembersOfAssignerRole = toMembersOfAssignerRole;
  }

  public boolean isToPerformersOfTask() {
    return toPerformersOfTask;
  }

  public void setToPerformersOfTask(boolean toPerformersOfTask) {
    this.toPerformersOfTask = toPerformersOfTask;
  }

  public boolean isToUnassignedAssignee() {
    return toUnassignedAssignee;
  }

  public void setToUnassignedAssignee(boolean toUnassignedAssignee) {
    this.toUnassignedAssignee = toUnassignedAssignee;
  }
}
