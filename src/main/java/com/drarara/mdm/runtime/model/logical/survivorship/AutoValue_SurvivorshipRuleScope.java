/*
 * Holds an immutable rule scope made of a default-rule flag and a required ImmutableSet of
 * attribute names. Both are set only through the package-private constructor, which rejects a null
 * set, and equals and hashCode cover both values.
 */
package com.drarara.mdm.runtime.model.logical.survivorship;

import com.google.common.collect.ImmutableSet;

final class AutoValue_SurvivorshipRuleScope extends SurvivorshipRuleScope {

  private final boolean defaultRule;

  private final ImmutableSet<String> ruleAttributes;

  AutoValue_SurvivorshipRuleScope(
      boolean defaultRule,
      ImmutableSet<String> ruleAttributes) {
    this.defaultRule = defaultRule;
    if (ruleAttributes == null) {
      throw new NullPointerException("Null ruleAttributes");
    }
    this.ruleAttributes = ruleAttributes;
  }

  @Override
  public boolean isDefaultRule() {
    return defaultRule;
  }

  @Override
  public ImmutableSet<String> getRuleAttributes() {
    return ruleAttributes;
  }

  @Override
  public String toString() {
    return "SurvivorshipRuleScope{"
        + "defaultRule=" + defaultRule + ", "
        + "ruleAttributes=" + ruleAttributes
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SurvivorshipRuleScope) {
      SurvivorshipRuleScope that = (SurvivorshipRuleScope) o;
      // Set equality ignores order, so scopes that list the same attributes in a different
      // insertion order are equal.
      return this.defaultRule == that.isDefaultRule()
          && this.ruleAttributes.equals(that.getRuleAttributes());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With defaultRule true, h$ becomes 1000003 ^ 1231 = 1001100 before it is multiplied again and
    // XORed with the set's hash; false would XOR in 1237 instead.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= defaultRule ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= ruleAttributes.hashCode();
    return h$;
  }

}
