/*
 * Holds an immutable enricher trigger made of four required, non-null values: name, parent unique
 * name, step trigger event and enricher. Instances come only from the nested Builder, whose
 * build() checks that all four are present. equals and hashCode are based on all four values.
 */
package com.drarara.mdm.runtime.model.logical;

final class AutoValue_StepEnricherTrigger
  extends StepEnricherTrigger
{
  private final String name;
  private final String parentUniqueName;
  private final StepTriggerType event;
  private final String enricher;
  
  private AutoValue_StepEnricherTrigger(String name, String parentUniqueName, StepTriggerType event, String enricher)
  {
    this.name = name;
    this.parentUniqueName = parentUniqueName;
    this.event = event;
    this.enricher = enricher;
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
  
  public String getEnricher()
  {
    return this.enricher;
  }
  
  public String toString()
  {
    return "StepEnricherTrigger{name=" + this.name + ", parentUniqueName=" + this.parentUniqueName + ", event=" + this.event + ", enricher=" + this.enricher + "}";
  }
  
  public boolean equals(Object o)
  {
    if (o == this) {
      return true;
    }
    if ((o instanceof StepEnricherTrigger))
    {
      StepEnricherTrigger that = (StepEnricherTrigger)o;
      // Compares through the getters of any StepEnricherTrigger, so equality does not depend on
      // the concrete class; no null checks are needed because build() rejects nulls.
      return (this.name.equals(that.getName())) && (this.parentUniqueName.equals(that.getParentUniqueName())) && (this.event.equals(that.getEvent())) && (this.enricher.equals(that.getEnricher()));
    }
    return false;
  }
  
  public int hashCode()
  {
    // Multiplies by 1000003 and XORs in each field's hash in declaration order, so objects that
    // are equal under equals get the same hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.parentUniqueName.hashCode();
    h$ *= 1000003;
    h$ ^= this.event.hashCode();
    h$ *= 1000003;
    h$ ^= this.enricher.hashCode();
    return h$;
  }
  
  static final class Builder
    extends StepEnricherTrigger.Builder
  {
    private String name;
    private String parentUniqueName;
    private StepTriggerType event;
    private String enricher;
    
    Builder() {}
    
    public StepEnricherTrigger.Builder name(String name)
    {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    
    /**
     * This setter is package-private, unlike the others, so only code in this package can set
     * parentUniqueName. Without it, build() always fails.
     */
    StepEnricherTrigger.Builder parentUniqueName(String parentUniqueName)
    {
      if (parentUniqueName == null) {
        throw new NullPointerException("Null parentUniqueName");
      }
      this.parentUniqueName = parentUniqueName;
      return this;
    }
    
    public StepEnricherTrigger.Builder event(StepTriggerType event)
    {
      if (event == null) {
        throw new NullPointerException("Null event");
      }
      this.event = event;
      return this;
    }
    
    public StepEnricherTrigger.Builder enricher(String enricher)
    {
      if (enricher == null) {
        throw new NullPointerException("Null enricher");
      }
      this.enricher = enricher;
      return this;
    }
    
    public StepEnricherTrigger build()
    {
      // Fast path: when all four are set, the instance is built directly; otherwise the exception
      // message is assembled below.
      if ((this.name != null) && (this.parentUniqueName != null) && (this.event != null) && (this.enricher != null)) {
        return new AutoValue_StepEnricherTrigger(this.name, this.parentUniqueName, this.event, this.enricher);
      }
      // Names every missing property in order. For example, a Builder with only name and event set
      // reports "Missing required properties: parentUniqueName enricher".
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
      if (this.enricher == null) {
        missing.append(" enricher");
      }
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }
}
