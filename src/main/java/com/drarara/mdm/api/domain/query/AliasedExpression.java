/*
 * Immutable pairing of an alias with an expression string, made through a builder that rejects
 * nulls. createSelfAliased uses the expression as its own alias.
 */
package com.drarara.mdm.api.domain.query;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class AliasedExpression {

  public abstract String getAlias();
  public abstract String getExpression();

  public static AliasedExpression createSelfAliased(String expression) {
    // For example, expression "a.b" yields alias "a.b".
    return builder().expression(expression).alias(expression).build();
  }

  public static AliasedExpression create(String alias, String expression) {
    return builder().expression(expression).alias(alias).build();
  }

  public static Builder builder() {
    return new AutoValue_AliasedExpression.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder alias(String alias);

    public abstract Builder expression(String expression);

    public abstract AliasedExpression build();
  }
}
