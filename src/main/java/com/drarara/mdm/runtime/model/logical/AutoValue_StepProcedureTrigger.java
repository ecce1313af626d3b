/*
 * Holds an immutable procedure trigger: name, parent unique name, trigger event, the procedure to
 * call and the list of argument bindings passed to it. All five values are required and non-null.
 * The nested Builder checks them in build() before calling the private constructor. The bindings
 * list is an ImmutableList, so the finished object cannot be changed through it.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.common.collect.ImmutableList;

final class AutoValue_StepProcedureTrigger
  extends StepProcedureTrigger
{
  private final String name;
  private final String parentUniqueName;
  private final StepTriggerType event;
  /**
   * May be empty but never null; each element is a StepProcedureArgBinding that compares by
   * expression and argument name.
   */
  private final ImmutableList<StepProcedureArgBinding> bindings;
  private final String procedure;
  
  private AutoValue_StepProcedureTrigger(String name, String parentUniqueName, StepTriggerType event, ImmutableList<StepProcedureArgBinding> bindings, String procedure)
  {
    this.name = name;
    this.parentUniqueName = parentUniqueName;
    this.event = event;
    this.bindings = bindings;
    this.procedure = procedure;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public String getParentUniqueName()
  {
    return this.parentUniqueName;
  }
  
  public StepTriggerType getEvent()
  {
    return this.event;
  }
  
  public ImmutableList<StepProcedureArgBinding> getBindings()
  {
    return this.bindings;
  }
  
  public String getProcedure()
  {
    return this.procedure;
  }
  
  public String toString()
  {
    return "StepProcedureTrigger{name=" + this.name + ", parentUniqueName=" + this.parentUniqueName + ", event=" + this.event + ", bindings=" + this.bindings + ", procedure=" + this.procedure + "}";
  }
  
  public boolean equals(Object o)
  {
    if (o == this) {
      return true;
    }
    if ((o instanceof StepProcedureTrigger))
    {
      StepProcedureTrigger that = (StepProcedureTrigger)o;
      // List equality compares elements one by one in order, so the same bindings in a different
      // order make the triggers unequal.
      return (this.name.equals(that.getName())) && (this.parentUniqueName.equals(that.getParentUniqueName())) && (this.event.equals(that.getEvent())) && (this.bindings.equals(that.getBindings())) && (this.procedure.equals(that.getProcedure()));
    }
    return false;
  }
  
  public int hashCode()
  {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.parentUniqueName.hashCode();
    h$ *= 1000003;
    h$ ^= this.event.hashCode();
    h$ *= 1000003;
    // The list's hash depends on element order, just as the list equality in equals does.
    h$ ^= this.bindings.hashCode();
    h$ *= 1000003;
    h$ ^= this.procedure.hashCode();
    return h$;
  }
  
  static final class Builder
    extends StepProcedureTrigger.Builder
  {
    private String name;
    private String parentUniqueName;
    private StepTriggerType event;
    private ImmutableList<StepProcedureArgBinding> bindings;
    private String procedure;
    
    Builder() {}
    
    public StepProcedureTrigger.Builder name(String name)
    {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    
    /**
     * Package-private, unlike the other setters, so code outside this package cannot set
     * parentUniqueName. Without it, build() always fails.
     */
    StepProcedureTrigger.Builder parentUniqueName(String parentUniqueName)
    {
      if (parentUniqueName == null) {
        throw new NullPointerException("Null parentUniqueName");
      }
      this.parentUniqueName = parentUniqueName;
      return this;
    }
    
    public StepProcedureTrigger.Builder event(StepTriggerType event)
    {
      if (event == null) {
        throw new NullPointerException("Null event");
      }
      this.event = event;
      return this;
    }
    
    /**
     * Rejects a null list; a trigger with no bindings must pass an empty ImmutableList instead.
     */
    public StepProcedureTrigger.Builder bindings(ImmutableList<StepProcedureArgBinding> bindings)
    {
      if (bindings == null) {
        throw new NullPointerException("Null bindings");
      }
      this.bindings = bindings;
      return this;
    }
    
    public StepProcedureTrigger.Builder procedure(String procedure)
    {
      if (procedure == null) {
        throw new NullPointerException("Null procedure");
      }
      this.procedure = procedure;
      return this;
    }
    
    public StepProcedureTrigger build()
    {
      // All five values must be set. Otherwise each missing one is named in the exception message,
      // for example "Missing required properties: bindings procedure".
      if ((this.name != null) && (this.parentUniqueName != null) && (this.event != null) && (this.bindings != null) && (this.procedure != null)) {
        return new AutoValue_StepProcedureTrigger(this.name, this.parentUniqueName, this.event, this.bindings, this.procedure);
      }
      StringBuilder missing = new StringBuilder();
      if (this.name == null) {
        missing.append(" name");
      }
      if (this.parentUniqueName == null) {
        missing.append(" parentUniqueName");
      }
      if (this.event == null) {
        missing.append(" event");
      }
      if (this.bindings == null) {
        missing.append(" bindings");
      }
      if (this.procedure == null) {
        missing.append(" procedure");
      }
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }
}
