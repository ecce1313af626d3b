/*
 * Holds one named argument for a step procedure, with its value given as a SemQL expression
 * string, in an immutable value. The nested Builder rejects null for either string, and build()
 * throws if either was never set. Equality and hashing use both strings, so two arguments are
 * equal only when their name and expression text match exactly.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

final class AutoValue_StepProcedureArgument extends StepProcedureArgument {

  private final String semQLExpression;

  private final String argumentName;

  private AutoValue_StepProcedureArgument(
      String semQLExpression,
      String argumentName) {
    this.semQLExpression = semQLExpression;
    this.argumentName = argumentName;
  }

  @Override
  public String getSemQLExpression() {
    return semQLExpression;
  }

  @Override
  public String getArgumentName() {
    return argumentName;
  }

  @Override
  public String toString() {
    return "StepProcedureArgument{"
        + "semQLExpression=" + semQLExpression + ", "
        + "argumentName=" + argumentName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StepProcedureArgument) {
      StepProcedureArgument that = (StepProcedureArgument) o;
      // Both strings are compared exactly with String.equals. Expressions that differ only in
      // whitespace or letter case are therefore different.
      return this.semQLExpression.equals(that.getSemQLExpression())
          && this.argumentName.equals(that.getArgumentName());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For example, if the expression hashed to 5, the value after the first field would be 1000003
    // ^ 5 = 1000006. It is then multiplied by 1000003 again before the name's hash is XORed in.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= semQLExpression.hashCode();
    h$ *= 1000003;
    h$ ^= argumentName.hashCode();
    return h$;
  }

  static final class Builder extends StepProcedureArgument.Builder {
    private String semQLExpression;
    private String argumentName;
    Builder() {
    }
    @Override
    public StepProcedureArgument.Builder semQLExpression(String semQLExpression) {
      if (semQLExpression == null) {
        throw new NullPointerException("Null semQLExpression");
      }
      this.semQLExpression = semQLExpression;
      return this;
    }
    @Override
    public StepProcedureArgument.Builder argumentName(String argumentName) {
      if (argumentName == null) {
        throw new NullPointerException("Null argumentName");
      }
      this.argumentName = argumentName;
      return this;
    }
    @Override
    public StepProcedureArgument build() {
      // An empty string passes this check, because only null counts as missing.
      if (this.semQLExpression == null
          || this.argumentName == null) {
        StringBuilder missing = new StringBuilder();
        if (this.semQLExpression == null) {
          missing.append(" semQLExpression");
        }
        if (this.argumentName == null) {
          missing.append(" argumentName");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_StepProcedureArgument(
          this.semQLExpression,
          this.argumentName);
    }
  }

}
