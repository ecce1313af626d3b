/*
 * Stepper-level counterpart of the step trigger: a "_type"-selected base whose one registered
 * subtype is StepperProcedureTrigger. It holds a required description and a StepperTriggerType
 * event.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

@JsonTypeInfo(
  use = JsonTypeInfo.Id.NAME,
  include = JsonTypeInfo.As.PROPERTY,
  property = "_type"
)
@JsonSubTypes({
  @JsonSubTypes.Type(value = StepperProcedureTrigger.class, name = "StepperProcedureTrigger")
  }
)

public abstract class AbstractStepperTrigger extends ModelElementBase {


    protected String description;

    // Starts as ON_STEPPER_START, the value kept when JSON omits the event.
    protected StepperTriggerType event = StepperTriggerType.ON_STEPPER_START;

    @NotNull
    public String getDescription() {
        return description;
    }

    public void setDescription(@Nonnull String description) {
        this.description = description;
    }

    @NotNull
    public StepperTriggerType getEvent() {
        return event;
    }

    public void setEvent(@Nonnull StepperTriggerType event) {
        this.event = event;
    }


}
