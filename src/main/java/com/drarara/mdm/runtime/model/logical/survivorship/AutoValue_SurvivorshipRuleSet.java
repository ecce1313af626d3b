/*
 * Holds an immutable rule set made of an optional id survivorship rule, a set of survivorship
 * rules and a map from attribute name to SurvivorshipRule. The package-private constructor rejects
 * null for all three, so an absent id rule must be passed as Optional.empty(); an empty set and an
 * empty map are both accepted. equals, hashCode and toString cover all three values, including the
 * map, whose getter is package-private.
 */
package com.drarara.mdm.runtime.model.logical.survivorship;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Optional;

final class AutoValue_SurvivorshipRuleSet extends SurvivorshipRuleSet {

  private final Optional<IdSurvivorshipRule> idSurvivorshipRule;

  private final ImmutableSet<SurvivorshipRule> survivorshipRules;

  /**
   * Keyed by attribute name, and as an ImmutableMap it holds at most one rule per attribute.
   */
  private final ImmutableMap<String, SurvivorshipRule> rulesByAttributeName;

  AutoValue_SurvivorshipRuleSet(
      Optional<IdSurvivorshipRule> idSurvivorshipRule,
      ImmutableSet<SurvivorshipRule> survivorshipRules,
      ImmutableMap<String, SurvivorshipRule> rulesByAttributeName) {
    if (idSurvivorshipRule == null) {
      throw new NullPointerException("Null idSurvivorshipRule");
    }
    this.idSurvivorshipRule = idSurvivorshipRule;
    if (survivorshipRules == null) {
      throw new NullPointerException("Null survivorshipRules");
    }
    this.survivorshipRules = survivorshipRules;
    if (rulesByAttributeName == null) {
      throw new NullPointerException("Null rulesByAttributeName");
    }
    this.rulesByAttributeName = rulesByAttributeName;
  }

  @Override
  public Optional<IdSurvivorshipRule> getIdSurvivorshipRule() {
    return idSurvivorshipRule;
  }

  @Override
  public ImmutableSet<SurvivorshipRule> getSurvivorshipRules() {
    return survivorshipRules;
  }

  /**
   * Package-private, so only code in this package reads the attribute map directly, though the map
   * still takes part in equals and hashCode.
   */
  @Override
  ImmutableMap<String, SurvivorshipRule> getRulesByAttributeName() {
    return rulesByAttributeName;
  }

  @Override
  public String toString() {
    return "SurvivorshipRuleSet{"
        + "idSurvivorshipRule=" + idSurvivorshipRule + ", "
        + "survivorshipRules=" + survivorshipRules + ", "
        + "rulesByAttributeName=" + rulesByAttributeName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SurvivorshipRuleSet) {
      SurvivorshipRuleSet that = (SurvivorshipRuleSet) o;
      // Map and set equality ignore order. The Optional id rule matches only another empty
      // Optional or an equal IdSurvivorshipRule.
      return this.idSurvivorshipRule.equals(that.getIdSurvivorshipRule())
          && this.survivorshipRules.equals(that.getSurvivorshipRules())
          && this.rulesByAttributeName.equals(that.getRulesByAttributeName());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the id rule, the rule set and the map in that order, using the 1000003 multiply and
    // XOR.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= idSurvivorshipRule.hashCode();
    h$ *= 1000003;
    h$ ^= survivorshipRules.hashCode();
    h$ *= 1000003;
    h$ ^= rulesByAttributeName.hashCode();
    return h$;
  }

}
