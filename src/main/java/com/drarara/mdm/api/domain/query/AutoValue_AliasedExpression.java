/*
 * Value implementation of AliasedExpression: it holds the alias and the expression, compares and
 * hashes on both, and supplies the builder. The builder rejects nulls in each setter. At build
 * time it reports every property that was never set in one IllegalStateException.
 */
package com.drarara.mdm.api.domain.query;

final class AutoValue_AliasedExpression extends AliasedExpression {

  private final String alias;

  private final String expression;

  /**
   * Does no null checks itself; it is reached only through build, which has already ensured both
   * values are set.
   */
  private AutoValue_AliasedExpression(
      String alias,
      String expression) {
    this.alias = alias;
    this.expression = expression;
  }

  @Override
  public String getAlias() {
    return alias;
  }

  @Override
  public String getExpression() {
    return expression;
  }

  @Override
  public String toString() {
    return "AliasedExpression{"
        + "alias=" + alias + ", "
        + "expression=" + expression
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AliasedExpression) {
      AliasedExpression that = (AliasedExpression) o;
      return (this.alias.equals(that.getAlias()))
           && (this.expression.equals(that.getExpression()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field, multiplies by 1000003 and XORs in that field's hash, so
    // swapping the alias and the expression changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= alias.hashCode();
    h$ *= 1000003;
    h$ ^= expression.hashCode();
    return h$;
  }

  static final class Builder extends AliasedExpression.Builder {
    private String alias;
    private String expression;
    @Override
    public AliasedExpression.Builder alias(String alias) {
      if (alias == null) {
        throw new NullPointerException("Null alias");
      }
      this.alias = alias;
      return this;
    }
    @Override
    public AliasedExpression.Builder expression(String expression) {
      if (expression == null) {
        throw new NullPointerException("Null expression");
      }
      this.expression = expression;
      return this;
    }
    @Override
    public AliasedExpression build() {
      // For example, if only expression was set, the message reads "Missing required properties:
      // alias".
      if (this.alias == null
          || this.expression == null) {
        StringBuilder missing = new StringBuilder();
        if (this.alias == null) {
          missing.append(" alias");
        }
        if (this.expression == null) {
          missing.append(" expression");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AliasedExpression(
          this.alias,
          this.expression);
    }
  }

}
