/*
 * Holds the settings shared by workflow notifications: subject, message, extra email addresses and
 * three recipient flags. Jackson writes a "_type" property with the subtype's name and reads it
 * back to choose which of the two listed subclasses to build. The referenced other task is written
 * only as its identifier.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.annotation.Nullable;

/**
 * Renaming a subtype entry changes the "_type" value that is written, so documents that carry the
 * old name could no longer be read back.
 */
@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
@JsonSubTypes({
  @JsonSubTypes.Type(name = "WorkflowTaskNotification", value = WorkflowTaskNotification.class),
  @JsonSubTypes.Type(name = "WorkflowTransitionNotification", value = WorkflowTransitionNotification.class)
   })
public abstract class AbstractWorkflowNotification extends ModelElementBase {
  
  /**
   * Custom email addresses to notify.
   */
  protected String customEmails;
  /**
   * Notification message.
   */
  protected String message;
  /**
   * Notification subject.
   */
  protected String subject;
  /**
   * If notification to be sent to all members of administration role.
   */
  protected boolean toMembersOfAdminRole = false;
  /**
   * If notification to be sent to performers of workflow.
   */
  protected boolean toPerformersInWorkflow = true;
  /**
   * If notification to be sent to performers of another workflow task.
   */
  protected boolean toPerformersOfOtherTask = false;
  /**
   * Used to reference another task for "toPerformersOfOtherTask".
   */
  protected WorkflowTask otherTask;
  
  @Nullable
  public String getCustomEmails() {
    return customEmails;
  }
  
  public void setCustomEmails(String customEmails) {
    this.customEmails = customEmails;
  }
  
  @Nullable
  public String getMessage() {
    return message;
  }
  
  public void setMessage(String message) {
    this.message = message;
  }
  
  @Nullable
  public String getSubject() {
    return subject;
  }
  
  public void setSubject(String subject) {
    this.subject = subject;
  }
  
  public boolean isToMembersOfAdminRole() {
    return toMembersOfAdminRole;
  }
  
  public void setToMembersOfAdminRole(boolean toMembersOfAdminRole) {
    this.toMembersOfAdminRole = toMembersOfAdminRole;
  }
  
  // This is the only recipient flag that starts true, so a new notification targets workflow
  // performers unless the flag is cleared.
  public boolean isToPerformersInWorkflow() {
    return toPerformersInWorkflow;
  }
  
  public void setToPerformersInWorkflow(boolean toPerformersInWorkflow) {
    this.toPerformersInWorkflow = toPerformersInWorkflow;
  }
  
  public boolean isToPerformersOfOtherTask() {
    return toPerformersOfOtherTask;
  }
  
  public void setToPerformersOfOtherTask(boolean toPerformersOfOtherTask) {
    this.toPerformersOfOtherTask = toPerformersOfOtherTask;
  }
  
  // The task is written as its identifier instead of a nested copy. This reference and the
  // toPerformersOfOtherTask flag are stored separately, and setting one leaves the other
  // unchanged.
  @JsonIdentityReference(alwaysAsId = true)
  @Nullable
  public WorkflowTask getOtherTask() {
    return otherTask;
  }
  
  public void setOtherTask(WorkflowTask otherTask) {
    this.otherTask = otherTask;
  }
  
}
