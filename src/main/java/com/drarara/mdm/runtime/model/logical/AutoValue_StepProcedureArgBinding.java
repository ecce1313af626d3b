/*
 * Holds an immutable binding between an argument name and a SemQL expression string. Both are
 * required and non-null, and the nested Builder checks them before creating an instance. Two
 * bindings are equal when both strings match.
 */
package com.drarara.mdm.runtime.model.logical;

final class AutoValue_StepProcedureArgBinding
  extends StepProcedureArgBinding
{
  private final String semQLExpression;
  private final String argumentName;
  
  private AutoValue_StepProcedureArgBinding(String semQLExpression, String argumentName)
  {
    this.semQLExpression = semQLExpression;
    this.argumentName = argumentName;
  }
  
  public String getSemQLExpression()
  {
    return this.semQLExpression;
  }
  
  public String getArgumentName()
  {
    return this.argumentName;
  }
  
  public String toString()
  {
    return "StepProcedureArgBinding{semQLExpression=" + this.semQLExpression + ", argumentName=" + this.argumentName + "}";
  }
  
  public boolean equals(Object o)
  {
    if (o == this) {
      return true;
    }
    if ((o instanceof StepProcedureArgBinding))
    {
      StepProcedureArgBinding that = (StepProcedureArgBinding)o;
      // Plain String equality on both fields is case-sensitive, so expressions that differ only in
      // letter case are different bindings.
      return (this.semQLExpression.equals(that.getSemQLExpression())) && (this.argumentName.equals(that.getArgumentName()));
    }
    return false;
  }
  
  public int hashCode()
  {
    // Uses the same multiply-by-1000003-then-XOR step as equals' field order, so equal bindings
    // hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.semQLExpression.hashCode();
    h$ *= 1000003;
    h$ ^= this.argumentName.hashCode();
    return h$;
  }
  
  static final class Builder
    extends StepProcedureArgBinding.Builder
  {
    private String semQLExpression;
    private String argumentName;
    
    Builder() {}
    
    public StepProcedureArgBinding.Builder semQLExpression(String semQLExpression)
    {
      if (semQLExpression == null) {
        throw new NullPointerException("Null semQLExpression");
      }
      this.semQLExpression = semQLExpression;
      return this;
    }
    
    public StepProcedureArgBinding.Builder argumentName(String argumentName)
    {
      if (argumentName == null) {
        throw new NullPointerException("Null argumentName");
      }
      this.argumentName = argumentName;
      return this;
    }
    
    public StepProcedureArgBinding build()
    {
      // If either string is missing, build() throws IllegalStateException naming each one; for
      // example, "Missing required properties: argumentName".
      if ((this.semQLExpression != null) && (this.argumentName != null)) {
        return new AutoValue_StepProcedureArgBinding(this.semQLExpression, this.argumentName);
      }
      StringBuilder missing = new StringBuilder();
      if (this.semQLExpression == null) {
        missing.append(" semQLExpression");
      }
      if (this.argumentName == null) {
        missing.append(" argumentName");
      }
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }
}
