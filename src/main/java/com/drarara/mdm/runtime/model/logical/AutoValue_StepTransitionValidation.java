/*
 * Holds an immutable link between a validation, identified by a ValidationId, and the entity it
 * applies to, together with the ValidationBehavior for when a step is exited. All three values are
 * required and non-null, and the nested Builder checks them in build() before creating an
 * instance. Equality and hashing use all three values.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.core.domain.ValidationId;

final class AutoValue_StepTransitionValidation
  extends StepTransitionValidation
{
  private final ValidationId validationId;
  private final ValidationBehavior onStepExit;
  private final String entityName;
  
  private AutoValue_StepTransitionValidation(ValidationId validationId, ValidationBehavior onStepExit, String entityName)
  {
    this.validationId = validationId;
    this.onStepExit = onStepExit;
    this.entityName = entityName;
  }
  
  public ValidationId getValidationId()
  {
    return this.validationId;
  }
  
  public ValidationBehavior getOnStepExit()
  {
    return this.onStepExit;
  }
  
  public String getEntityName()
  {
    return this.entityName;
  }
  
  public String toString()
  {
    return "StepTransitionValidation{validationId=" + this.validationId + ", onStepExit=" + this.onStepExit + ", entityName=" + this.entityName + "}";
  }
  
  public boolean equals(Object o)
  {
    if (o == this) {
      return true;
    }
    if ((o instanceof StepTransitionValidation))
    {
      StepTransitionValidation that = (StepTransitionValidation)o;
      // Relies on the equals of ValidationId and ValidationBehavior; no null checks are needed
      // because build() never allows null values.
      return (this.validationId.equals(that.getValidationId())) && (this.onStepExit.equals(that.getOnStepExit())) && (this.entityName.equals(that.getEntityName()));
    }
    return false;
  }
  
  public int hashCode()
  {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.validationId.hashCode();
    h$ *= 1000003;
    h$ ^= this.onStepExit.hashCode();
    h$ *= 1000003;
    h$ ^= this.entityName.hashCode();
    return h$;
  }
  
  static final class Builder
    extends StepTransitionValidation.Builder
  {
    private ValidationId validationId;
    private ValidationBehavior onStepExit;
    private String entityName;
    
    Builder() {}
    
    public StepTransitionValidation.Builder validationId(ValidationId validationId)
    {
      // Each setter throws NullPointerException straight away on null, so a bad value is reported
      // where it is passed in, not later in build().
      if (validationId == null) {
        throw new NullPointerException("Null validationId");
      }
      this.validationId = validationId;
      return this;
    }
    
    public StepTransitionValidation.Builder onStepExit(ValidationBehavior onStepExit)
    {
      if (onStepExit == null) {
        throw new NullPointerException("Null onStepExit");
      }
      this.onStepExit = onStepExit;
      return this;
    }
    
    public StepTransitionValidation.Builder entityName(String entityName)
    {
      if (entityName == null) {
        throw new NullPointerException("Null entityName");
      }
      this.entityName = entityName;
      return this;
    }
    
    public StepTransitionValidation build()
    {
      // The Builder keeps its values after build(), so calling build() again creates another
      // instance that is equal to the first.
      if ((this.validationId != null) && (this.onStepExit != null) && (this.entityName != null)) {
        return new AutoValue_StepTransitionValidation(this.validationId, this.onStepExit, this.entityName);
      }
      // Lists every missing property. For example, a Builder with only entityName set reports
      // "Missing required properties: validationId onStepExit".
      StringBuilder missing = new StringBuilder();
      if (this.validationId == null) {
        missing.append(" validationId");
      }
      if (this.onStepExit == null) {
        missing.append(" onStepExit");
      }
      if (this.entityName == null) {
        missing.append(" entityName");
      }
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }
}
