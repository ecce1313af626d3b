/*
 * Holds one immutable start-workflow entity action whose instances can only be made through the
 * nested Builder. Callers set properties on the Builder, and build() checks that the required ones
 * are present before calling the private constructor. Once built, values are only read back
 * through the getters, equals, hashCode and toString. Three properties may be null: requiredRole,
 * iconUrl and itemsLimit. The other five must be set before build() succeeds.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

final class AutoValue_StartWorkflowEntityAction
  extends StartWorkflowEntityAction
{
  private final String parentUniqueName;
  private final String name;
  private final boolean useCustomLabel;
  /**
   * Of all the fields, only this one, iconUrl and itemsLimit may hold null; build() guarantees the
   * rest are non-null.
   */
  @Nullable
  private final String requiredRole;
  @Nullable
  private final String iconUrl;
  private final String workflowName;
  private final String startEventName;
  @Nullable
  private final Integer itemsLimit;
  
  /**
   * Does no null checks of its own and relies on Builder.build() having checked the required
   * properties first; because it is private, the Builder is the only way to create an instance.
   */
  private AutoValue_StartWorkflowEntityAction(String parentUniqueName, String name, boolean useCustomLabel, @Nullable String requiredRole, @Nullable String iconUrl, String workflowName, String startEventName, @Nullable Integer itemsLimit)
  {
    this.parentUniqueName = parentUniqueName;
    this.name = name;
    this.useCustomLabel = useCustomLabel;
    this.requiredRole = requiredRole;
    this.iconUrl = iconUrl;
    this.workflowName = workflowName;
    this.startEventName = startEventName;
    this.itemsLimit = itemsLimit;
  }

  /**
   * {@inheritDoc}
   */
  public String getParentUniqueName()
  {
    return this.parentUniqueName;
  }
  
  /**
   * {@inheritDoc}
   */
  public String getName()
  {
    return this.name;
  }
  
  /**
   * {@inheritDoc}
   */
  public boolean isUseCustomLabel()
  {
    return this.useCustomLabel;
  }
  
  /**
   * {@inheritDoc}
   */
  @Nullable
  public String getRequiredRole()
  {
    return this.requiredRole;
  }
  
  /**
   * {@inheritDoc}
   */
  @Nullable
  public String getIconUrl()
  {
    return this.iconUrl;
  }
  
  /**
   * {@inheritDoc}
   */
  public String getWorkflowName()
  {
    return this.workflowName;
  }
  
  /**
   * {@inheritDoc}
   */
  public String getStartEventName()
  {
    return this.startEventName;
  }
  
  /**
   * {@inheritDoc}
   */
  @Nullable
  public Integer getItemsLimit()
  {
    return this.itemsLimit;
  }
  
  public String toString()
  {
    // Nullable fields that are unset appear as the text null, for example iconUrl=null.
    return "StartWorkflowEntityAction{parentUniqueName=" + this.parentUniqueName + ", name=" + this.name + ", useCustomLabel=" + this.useCustomLabel + ", requiredRole=" + this.requiredRole + ", iconUrl=" + this.iconUrl + ", workflowName=" + this.workflowName + ", startEventName=" + this.startEventName + ", itemsLimit=" + this.itemsLimit + "}";
  }
  
  public boolean equals(Object o)
  {
    if (o == this) {
      return true;
    }
    // Checks against the abstract type, not this class, so any StartWorkflowEntityAction with the
    // same getter values counts as equal.
    if ((o instanceof StartWorkflowEntityAction))
    {
      StartWorkflowEntityAction that = (StartWorkflowEntityAction)o;
      // Only the three nullable fields get null-aware comparisons, where two nulls count as equal;
      // the other fields are dereferenced directly because build() never lets them be null.
      return (this.parentUniqueName.equals(that.getParentUniqueName())) && (this.name.equals(that.getName())) && (this.useCustomLabel == that.isUseCustomLabel()) && ((this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()))) && ((this.iconUrl == null ? that.getIconUrl() == null : this.iconUrl.equals(that.getIconUrl()))) && (this.workflowName.equals(that.getWorkflowName())) && (this.startEventName.equals(that.getStartEventName())) && ((this.itemsLimit == null ? that.getItemsLimit() == null : this.itemsLimit.equals(that.getItemsLimit())));
    }
    return false;
  }
  
  public int hashCode()
  {
    int h$ = 1;
    // Each step multiplies the running value by 1000003 and then XORs in the next field's hash, in
    // declaration order, so the same values always give the same result, consistent with equals.
    h$ *= 1000003;
    h$ ^= this.parentUniqueName.hashCode();
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the same values Boolean.hashCode uses for true and false.
    h$ ^= this.useCustomLabel ? 1231 : 1237;
    h$ *= 1000003;
    // A null nullable field adds 0 to the hash, matching equals, which treats two nulls as equal.
    h$ ^= this.requiredRole == null ? 0 : this.requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= this.iconUrl == null ? 0 : this.iconUrl.hashCode();
    h$ *= 1000003;
    h$ ^= this.workflowName.hashCode();
    h$ *= 1000003;
    h$ ^= this.startEventName.hashCode();
    h$ *= 1000003;
    h$ ^= this.itemsLimit == null ? 0 : this.itemsLimit.hashCode();
    return h$;
  }
  
  static final class Builder
    extends StartWorkflowEntityAction.Builder
  {
    private String parentUniqueName;
    private String name;
    private boolean useCustomLabel;
    private String requiredRole;
    private String iconUrl;
    private String workflowName;
    private String startEventName;
    private Integer itemsLimit;
    /**
     * Bit flags recording which primitive properties have been set, because a boolean field cannot
     * be null to signal "unset"; bit 0x1 stands for useCustomLabel.
     */
    private byte set$0;
    
    Builder() {}
    
    /**
     * {@inheritDoc}
     */
    public StartWorkflowEntityAction.Builder parentUniqueName(String parentUniqueName)
    {
      // Required setters reject null at once, so the failure points at the call site rather than
      // at build().
      if (parentUniqueName == null) {
        throw new NullPointerException("Null parentUniqueName");
      }
      this.parentUniqueName = parentUniqueName;
      return this;
    }
    
    /**
     * {@inheritDoc}
     */
    public StartWorkflowEntityAction.Builder name(String name)
    {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    
    /**
     * {@inheritDoc}
     */
    public StartWorkflowEntityAction.Builder useCustomLabel(boolean useCustomLabel)
    {
      this.useCustomLabel = useCustomLabel;
      // Sets bit 0x1 even when the value is false, so build() can tell an explicit false from a
      // call that never happened.
      this.set$0 = ((byte)(this.set$0 | 0x1));
      return this;
    }
    
    /**
     * {@inheritDoc}
     */
    public StartWorkflowEntityAction.Builder requiredRole(String requiredRole)
    {
      // Accepts null, so calling this with null clears a previously set role.
      this.requiredRole = requiredRole;
      return this;
    }
    
    /**
     * {@inheritDoc}
     */
    public StartWorkflowEntityAction.Builder iconUrl(String iconUrl)
    {
      this.iconUrl = iconUrl;
      return this;
    }
    
    /**
     * {@inheritDoc}
     */
    public StartWorkflowEntityAction.Builder workflowName(String workflowName)
    {
      if (workflowName == null) {
        throw new NullPointerException("Null workflowName");
      }
      this.workflowName = workflowName;
      return this;
    }
    
    /**
     * {@inheritDoc}
     */
    public StartWorkflowEntityAction.Builder startEventName(String startEventName)
    {
      if (startEventName == null) {
        throw new NullPointerException("Null startEventName");
      }
      this.startEventName = startEventName;
      return this;
    }
    
    /**
     * {@inheritDoc}
     */
    public StartWorkflowEntityAction.Builder itemsLimit(@Nullable Integer itemsLimit)
    {
      this.itemsLimit = itemsLimit;
      return this;
    }
    
    /**
     * {@inheritDoc}
     */
    public StartWorkflowEntityAction build()
    {
      // set$0 == 1 means the useCustomLabel bit is set; the other four required properties are
      // checked against null.
      if ((this.set$0 == 1) && (this.parentUniqueName != null) && (this.name != null) && (this.workflowName != null) && (this.startEventName != null)) {
        return new AutoValue_StartWorkflowEntityAction(this.parentUniqueName, this.name, this.useCustomLabel, this.requiredRole, this.iconUrl, this.workflowName, this.startEventName, this.itemsLimit);
      }
      // Lists every missing required property, not just the first. For example, if only name was
      // set, the message is "Missing required properties: parentUniqueName useCustomLabel
      // workflowName startEventName".
      StringBuilder missing = new StringBuilder();
      if (this.parentUniqueName == null) {
        missing.append(" parentUniqueName");
      }
      if (this.name == null) {
        missing.append(" name");
      }
      if ((this.set$0 & 0x1) == 0) {
        missing.append(" useCustomLabel");
      }
      if (this.workflowName == null) {
        missing.append(" workflowName");
      }
      if (this.startEventName == null) {
        missing.append(" startEventName");
      }
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }
}
