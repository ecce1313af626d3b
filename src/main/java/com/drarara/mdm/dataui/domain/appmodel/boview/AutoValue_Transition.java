/*
 * Holds an immutable transition made of a name, a multi-records expression, a target entity object
 * and an optional filter expression. The nested Builder gathers these through chained setters, and
 * build constructs the value only when the three required strings are present. Unlike the other
 * value types here, a built instance offers no way back to a builder. equals and hashCode compare
 * all four strings by value.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import javax.annotation.Nullable;

final class AutoValue_Transition extends Transition {

  private final String name;

  private final String multiRecordsExpression;

  private final String targetEntityObject;

  /**
   * The only optional property; null is stored as-is and handled explicitly in equals and
   * hashCode.
   */
  @Nullable
  private final String filterExpression;

  private AutoValue_Transition(
      String name,
      String multiRecordsExpression,
      String targetEntityObject,
      @Nullable String filterExpression) {
    this.name = name;
    this.multiRecordsExpression = multiRecordsExpression;
    this.targetEntityObject = targetEntityObject;
    this.filterExpression = filterExpression;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getMultiRecordsExpression() {
    return multiRecordsExpression;
  }

  @Override
  public String getTargetEntityObject() {
    return targetEntityObject;
  }

  @Nullable
  @Override
  public String getFilterExpression() {
    return filterExpression;
  }

  @Override
  public String toString() {
    return "Transition{"
        + "name=" + name + ", "
        + "multiRecordsExpression=" + multiRecordsExpression + ", "
        + "targetEntityObject=" + targetEntityObject + ", "
        + "filterExpression=" + filterExpression
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any Transition through its getters. filterExpression matches when both
    // sides are null or the two strings are equal.
    if (o instanceof Transition) {
      Transition that = (Transition) o;
      return this.name.equals(that.getName())
          && this.multiRecordsExpression.equals(that.getMultiRecordsExpression())
          && this.targetEntityObject.equals(that.getTargetEntityObject())
          && (this.filterExpression == null ? that.getFilterExpression() == null : this.filterExpression.equals(that.getFilterExpression()));
    }
    return false;
  }

  /**
   * Uses the same multiply-by-1000003-then-XOR fold as the other value types, in declaration
   * order; a null filterExpression contributes 0.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= multiRecordsExpression.hashCode();
    h$ *= 1000003;
    h$ ^= targetEntityObject.hashCode();
    h$ *= 1000003;
    h$ ^= (filterExpression == null) ? 0 : filterExpression.hashCode();
    return h$;
  }

  static final class Builder extends Transition.Builder {
    private String name;
    private String multiRecordsExpression;
    private String targetEntityObject;
    private String filterExpression;
    Builder() {
    }
    @Override
    public Transition.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public Transition.Builder multiRecordsExpression(String multiRecordsExpression) {
      if (multiRecordsExpression == null) {
        throw new NullPointerException("Null multiRecordsExpression");
      }
      this.multiRecordsExpression = multiRecordsExpression;
      return this;
    }
    @Override
    public Transition.Builder targetEntityObject(String targetEntityObject) {
      if (targetEntityObject == null) {
        throw new NullPointerException("Null targetEntityObject");
      }
      this.targetEntityObject = targetEntityObject;
      return this;
    }
    /**
     * Performs no null check, so passing null leaves or resets the transition without a filter.
     */
    @Override
    public Transition.Builder filterExpression(String filterExpression) {
      this.filterExpression = filterExpression;
      return this;
    }
    @Override
    public Transition build() {
      // If any required string is absent, this throws IllegalStateException naming each one. For
      // example, a builder given only a name fails with "Missing required properties:
      // multiRecordsExpression targetEntityObject".
      if (name == null
          || multiRecordsExpression == null
          || targetEntityObject == null) {
        StringBuilder missing = new StringBuilder();
        if (name == null) {
          missing.append(" name");
        }
        if (multiRecordsExpression == null) {
          missing.append(" multiRecordsExpression");
        }
        if (targetEntityObject == null) {
          missing.append(" targetEntityObject");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Transition(
          this.name,
          this.multiRecordsExpression,
          this.targetEntityObject,
          this.filterExpression);
    }
  }

}
