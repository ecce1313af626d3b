/*
 * Value implementation of AliasedExpressionSet, holding both the alias-keyed map and the
 * expression set, with equality and hashing over the two. Its builder stores immutable copies of
 * whatever it is given. The abstract builder's build fills the map from the set and then calls
 * autoBuild, which refuses to create an instance if either value is missing.
 */
package com.drarara.mdm.api.domain.query;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Map;

final class AutoValue_AliasedExpressionSet extends AliasedExpressionSet {

  private final ImmutableMap<String, AliasedExpression> expressionsByAlias;

  private final ImmutableSet<AliasedExpression> aliasedExpressionSet;

  private AutoValue_AliasedExpressionSet(
      ImmutableMap<String, AliasedExpression> expressionsByAlias,
      ImmutableSet<AliasedExpression> aliasedExpressionSet) {
    this.expressionsByAlias = expressionsByAlias;
    this.aliasedExpressionSet = aliasedExpressionSet;
  }

  @Override
  ImmutableMap<String, AliasedExpression> getExpressionsByAlias() {
    return expressionsByAlias;
  }

  @Override
  ImmutableSet<AliasedExpression> getAliasedExpressionSet() {
    return aliasedExpressionSet;
  }

  @Override
  public String toString() {
    return "AliasedExpressionSet{"
        + "expressionsByAlias=" + expressionsByAlias + ", "
        + "aliasedExpressionSet=" + aliasedExpressionSet
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AliasedExpressionSet) {
      AliasedExpressionSet that = (AliasedExpressionSet) o;
      // Guava's immutable map and set equality ignore order, so two instances with the same
      // contents in a different order are equal.
      return (this.expressionsByAlias.equals(that.getExpressionsByAlias()))
           && (this.aliasedExpressionSet.equals(that.getAliasedExpressionSet()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= expressionsByAlias.hashCode();
    h$ *= 1000003;
    h$ ^= aliasedExpressionSet.hashCode();
    return h$;
  }

  @Override
  AliasedExpressionSet.Builder toBuilder() {
    // The copy starts from this instance's map and set; both are immutable, so sharing them is
    // harmless.
    return new AutoValue_AliasedExpressionSet.Builder(this);
  }

  static final class Builder extends AliasedExpressionSet.Builder {
    private ImmutableMap<String, AliasedExpression> expressionsByAlias;
    private ImmutableSet<AliasedExpression> aliasedExpressionSet;
    Builder() {
    }
    private Builder(AliasedExpressionSet source) {
      this.expressionsByAlias = source.getExpressionsByAlias();
      this.aliasedExpressionSet = source.getAliasedExpressionSet();
    }
    @Override
    AliasedExpressionSet.Builder expressionsByAlias(Map<String, AliasedExpression> expressionsByAlias) {
      // copyOf keeps the order of the given map.
      this.expressionsByAlias = ImmutableMap.copyOf(expressionsByAlias);
      return this;
    }
    @Override
    public AliasedExpressionSet.Builder aliasedExpressionSet(Iterable<AliasedExpression> aliasedExpressionSet) {
      // copyOf keeps the first occurrence of each equal element, and throws NullPointerException
      // on a null element.
      this.aliasedExpressionSet = ImmutableSet.copyOf(aliasedExpressionSet);
      return this;
    }
    @Override
    ImmutableSet<AliasedExpression> getAliasedExpressionSet() {
      // Calling build before aliasedExpressionSet has been set fails here, before the alias map is
      // derived.
      if (aliasedExpressionSet == null) {
        throw new IllegalStateException("Property \"aliasedExpressionSet\" has not been set");
      }
      return aliasedExpressionSet;
    }
    @Override
    AliasedExpressionSet autoBuild() {
      // build always sets the map before calling this, so in that path only a missing set could
      // trigger the error.
      if (this.expressionsByAlias == null
          || this.aliasedExpressionSet == null) {
        StringBuilder missing = new StringBuilder();
        if (this.expressionsByAlias == null) {
          missing.append(" expressionsByAlias");
        }
        if (this.aliasedExpressionSet == null) {
          missing.append(" aliasedExpressionSet");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AliasedExpressionSet(
          this.expressionsByAlias,
          this.aliasedExpressionSet);
    }
  }

}
