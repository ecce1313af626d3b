/*
 * Immutable value implementation of FilterCriterion that holds a nullable logical operator, a
 * required SEMQL expression, a required evaluation operator and a nullable value. It compares and
 * hashes by those four fields. Its Builder collects fields through chained setters, and _build
 * checks the two required ones before it constructs an instance. toBuilder seeds a new Builder
 * from an existing criterion, so a copy can change one field and be rebuilt. Rules that tie the
 * value to the operator are applied by FilterCriterion.Builder.build, which calls _build.
 */
package com.drarara.mdm.dataui.domain.filters.criteria;

import javax.annotation.Nullable;

final class AutoValue_FilterCriterion extends FilterCriterion {

  @Nullable
  private final LogicalOp logicalOp;
  private final String semqlExpression;
  private final EvalOp evalOp;
  @Nullable
  private final Object value;

  /**
   * Private, so instances come only from _build, which has already rejected a null semqlExpression
   * and evalOp; equals and hashCode rely on this and dereference those two fields without null
   * checks.
   */
  private AutoValue_FilterCriterion(
      @Nullable LogicalOp logicalOp,
      String semqlExpression,
      EvalOp evalOp,
      @Nullable Object value) {
    this.logicalOp = logicalOp;
    this.semqlExpression = semqlExpression;
    this.evalOp = evalOp;
    this.value = value;
  }

  @Nullable
  @Override
  public LogicalOp getLogicalOp() {
    return logicalOp;
  }

  @Override
  public String getSemqlExpression() {
    return semqlExpression;
  }

  @Override
  public EvalOp getEvalOp() {
    return evalOp;
  }

  @Nullable
  @Override
  public Object getValue() {
    return value;
  }

  @Override
  public String toString() {
    return "FilterCriterion{"
        + "logicalOp=" + logicalOp + ", "
        + "semqlExpression=" + semqlExpression + ", "
        + "evalOp=" + evalOp + ", "
        + "value=" + value
        + "}";
  }

  /**
   * Compares against any FilterCriterion through its getters, so a different implementation with
   * the same four values is equal; the two nullable fields count null and null as equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FilterCriterion) {
      FilterCriterion that = (FilterCriterion) o;
      return ((this.logicalOp == null) ? (that.getLogicalOp() == null) : this.logicalOp.equals(that.getLogicalOp()))
           && (this.semqlExpression.equals(that.getSemqlExpression()))
           && (this.evalOp.equals(that.getEvalOp()))
           && ((this.value == null) ? (that.getValue() == null) : this.value.equals(that.getValue()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and then xors in each field in declaration order, with a null field
    // adding 0, so equal criteria always get the same hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (logicalOp == null) ? 0 : logicalOp.hashCode();
    h$ *= 1000003;
    h$ ^= semqlExpression.hashCode();
    h$ *= 1000003;
    h$ ^= evalOp.hashCode();
    h$ *= 1000003;
    h$ ^= (value == null) ? 0 : value.hashCode();
    return h$;
  }

  @Override
  public FilterCriterion.Builder toBuilder() {
    return new AutoValue_FilterCriterion.Builder(this);
  }

  static final class Builder extends FilterCriterion.Builder {
    private LogicalOp logicalOp;
    private String semqlExpression;
    private EvalOp evalOp;
    private Object value;
    Builder() {
    }
    /**
     * Copies all four fields from the source so toBuilder can change one of them and rebuild.
     */
    private Builder(FilterCriterion source) {
      this.logicalOp = source.getLogicalOp();
      this.semqlExpression = source.getSemqlExpression();
      this.evalOp = source.getEvalOp();
      this.value = source.getValue();
    }
    /**
     * logicalOp and value accept null without a check, because both are optional.
     */
    @Override
    public FilterCriterion.Builder logicalOp(@Nullable LogicalOp logicalOp) {
      this.logicalOp = logicalOp;
      return this;
    }
    /**
     * Rejects null at the setter, so the failure points at the caller rather than at build time.
     */
    @Override
    public FilterCriterion.Builder semqlExpression(String semqlExpression) {
      if (semqlExpression == null) {
        throw new NullPointerException("Null semqlExpression");
      }
      this.semqlExpression = semqlExpression;
      return this;
    }
    @Override
    public FilterCriterion.Builder evalOp(EvalOp evalOp) {
      if (evalOp == null) {
        throw new NullPointerException("Null evalOp");
      }
      this.evalOp = evalOp;
      return this;
    }
    @Override
    public FilterCriterion.Builder value(@Nullable Object value) {
      this.value = value;
      return this;
    }
    @Override
    FilterCriterion _build() {
      // Reports every missing required property in one message; a builder with neither set throws
      // "Missing required properties: semqlExpression evalOp".
      if (this.semqlExpression == null
          || this.evalOp == null) {
        StringBuilder missing = new StringBuilder();
        if (this.semqlExpression == null) {
          missing.append(" semqlExpression");
        }
        if (this.evalOp == null) {
          missing.append(" evalOp");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FilterCriterion(
          this.logicalOp,
          this.semqlExpression,
          this.evalOp,
          this.value);
    }
  }

}
