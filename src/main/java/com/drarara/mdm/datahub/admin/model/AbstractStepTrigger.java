/*
 * Polymorphic base for a step trigger, chosen by "_type" between the enricher and procedure
 * triggers. It holds a required description and a StepTriggerType event.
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
  @JsonSubTypes.Type(value = StepEnricherTrigger.class, name = "StepEnricherTrigger"),
  @JsonSubTypes.Type(value = StepProcedureTrigger.class, name = "StepProcedureTrigger")
  }
)

public abstract class AbstractStepTrigger extends ModelElementBase {


    protected String description;

    // Defaults to ON_STEP_ENTER, the value kept when JSON omits the event; a null set later is a
    // bean-validation violation.
    protected StepTriggerType event = StepTriggerType.ON_STEP_ENTER;

    @NotNull
    public String getDescription() {
        return description;
    }

    public void setDescription(@Nonnull String description) {
        this.description = description;
    }

    @NotNull
    public StepTriggerType getEvent() {
        return event;
    }

    public void setEvent(@Nonnull StepTriggerType event) {
        this.event = event;
    }


}
