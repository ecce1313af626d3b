/*
 * Base for triggers on a workflow transition, with a description and a trigger type that starts as
 * PRE_VALIDATION. Jackson records the concrete subtype in a "_type" property, and
 * WorkflowTransitionProcedure is the only registered name.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
@JsonSubTypes({
  @JsonSubTypes.Type(name = "WorkflowTransitionProcedure", value = WorkflowTransitionProcedure.class)
   })
public abstract class AbstractWorkflowTransitionTrigger  extends ModelElementBase {
  
  /**
   * Trigger's description.
   */
  protected String description;
  /**
   * Trigger's type.
   */
  protected TransitionTriggerType triggerType = TransitionTriggerType.PRE_VALIDATION;
  
  @Nullable
  public String getDescription() {
    return description;
  }
  
  public void setDescription(String description) {
    this.description = description;
  }
  
  @NotNull
  public TransitionTriggerType getTriggerType() {
    return triggerType;
  }
  
  // @Nonnull is an annotation only: a null passed here is stored and is reported only when bean
  // validation checks the @NotNull getter.
  public void setTriggerType(@Nonnull TransitionTriggerType triggerType) {
    this.triggerType = triggerType;
  }
  
}
