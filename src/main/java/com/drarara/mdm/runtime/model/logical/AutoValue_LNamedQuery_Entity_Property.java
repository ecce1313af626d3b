/*
 * Holds one property of a query entity as an immutable value: a required name, type and
 * expression, plus an optional target entity key, filter expression and sort expression. The
 * Builder's setters reject null for the three required fields when they are called, and build
 * checks that those setters were called at all before it invokes the private constructor. The
 * optional fields can be set, or reset to null, freely. equals, hashCode and toString all cover
 * the same six fields in the same order.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

final class AutoValue_LNamedQuery_Entity_Property extends LNamedQuery.Entity.Property {

  private final String name;
  private final LNamedQuery.Entity.Property.Type type;
  /**
   * Required, unlike the three strings below it, which may be null.
   */
  private final String expression;
  @Nullable
  private final String targetEntityKey;
  @Nullable
  private final String filterExpression;
  @Nullable
  private final String sortExpression;

  /**
   * Private; the builder's build method reaches this constructor only after name, type and
   * expression are all non-null.
   */
  private AutoValue_LNamedQuery_Entity_Property(
      String name,
      LNamedQuery.Entity.Property.Type type,
      String expression,
      @Nullable String targetEntityKey,
      @Nullable String filterExpression,
      @Nullable String sortExpression) {
    this.name = name;
    this.type = type;
    this.expression = expression;
    this.targetEntityKey = targetEntityKey;
    this.filterExpression = filterExpression;
    this.sortExpression = sortExpression;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public LNamedQuery.Entity.Property.Type type() {
    return type;
  }

  @Override
  public String expression() {
    return expression;
  }

  @Override
  @Nullable
  public String targetEntityKey() {
    return targetEntityKey;
  }

  @Override
  @Nullable
  public String filterExpression() {
    return filterExpression;
  }

  @Override
  @Nullable
  public String sortExpression() {
    return sortExpression;
  }

  @Override
  public String toString() {
    return "Property{"
        + "name=" + name + ", "
        + "type=" + type + ", "
        + "expression=" + expression + ", "
        + "targetEntityKey=" + targetEntityKey + ", "
        + "filterExpression=" + filterExpression + ", "
        + "sortExpression=" + sortExpression
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any Property implementation through its accessors; the three optional fields use a
    // null-aware test, so a property with no target key equals another with no target key.
    if (o instanceof LNamedQuery.Entity.Property) {
      LNamedQuery.Entity.Property that = (LNamedQuery.Entity.Property) o;
      return this.name.equals(that.name())
          && this.type.equals(that.type())
          && this.expression.equals(that.expression())
          && (this.targetEntityKey == null ? that.targetEntityKey() == null : this.targetEntityKey.equals(that.targetEntityKey()))
          && (this.filterExpression == null ? that.filterExpression() == null : this.filterExpression.equals(that.filterExpression()))
          && (this.sortExpression == null ? that.sortExpression() == null : this.sortExpression.equals(that.sortExpression()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each optional field still takes its multiply step when null and adds 0, so the same string
    // placed in targetEntityKey or in sortExpression is mixed in at a different position and
    // usually gives a different hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= type.hashCode();
    h$ *= 1000003;
    h$ ^= expression.hashCode();
    h$ *= 1000003;
    h$ ^= (targetEntityKey == null) ? 0 : targetEntityKey.hashCode();
    h$ *= 1000003;
    h$ ^= (filterExpression == null) ? 0 : filterExpression.hashCode();
    h$ *= 1000003;
    h$ ^= (sortExpression == null) ? 0 : sortExpression.hashCode();
    return h$;
  }

  /**
   * All six properties are object references, so a null field is enough to show that a required
   * property is unset.
   */
  static final class Builder extends LNamedQuery.Entity.Property.Builder {
    private String name;
    private LNamedQuery.Entity.Property.Type type;
    private String expression;
    private String targetEntityKey;
    private String filterExpression;
    private String sortExpression;

    @Override
    public LNamedQuery.Entity.Property.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    @Override
    public LNamedQuery.Entity.Property.Builder type(LNamedQuery.Entity.Property.Type type) {
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }

    @Override
    public LNamedQuery.Entity.Property.Builder expression(String expression) {
      if (expression == null) {
        throw new NullPointerException("Null expression");
      }
      this.expression = expression;
      return this;
    }

    @Override
    public LNamedQuery.Entity.Property.Builder targetEntityKey(@Nullable String targetEntityKey) {
      // Passing null clears any earlier target entity key; the same holds for the filter and sort
      // setters below.
      this.targetEntityKey = targetEntityKey;
      return this;
    }

    @Override
    public LNamedQuery.Entity.Property.Builder filterExpression(@Nullable String filterExpression) {
      this.filterExpression = filterExpression;
      return this;
    }

    @Override
    public LNamedQuery.Entity.Property.Builder sortExpression(@Nullable String sortExpression) {
      this.sortExpression = sortExpression;
      return this;
    }

    @Override
    public LNamedQuery.Entity.Property build() {
      // Fails when any required property is still null; for example, a builder given only name
      // throws "Missing required properties: type expression".
      if (name == null
          || type == null
          || expression == null) {
        StringBuilder missing = new StringBuilder();
        if (name == null) {
          missing.append(" name");
        }
        if (type == null) {
          missing.append(" type");
        }
        if (expression == null) {
          missing.append(" expression");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_LNamedQuery_Entity_Property(
          name,
          type,
          expression,
          targetEntityKey,
          filterExpression,
          sortExpression);
    }
  }

}
