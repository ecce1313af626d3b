/*
 * Holds an immutable survivorship rule made of a name, a parent unique name, a rule scope, an
 * optional consolidation rule and a required override rule. The nested Builder null-checks the
 * required values at each setter, and autoBuild reports every one still missing. toBuilder copies
 * an existing rule into a Builder so one value can be replaced before building again. The
 * consolidation rule is kept as an Optional, so getters never return null for it, and an absent
 * rule compares and hashes as Optional.empty().
 */
package com.drarara.mdm.runtime.model.logical.survivorship;

import com.drarara.mdm.core.domain.SurvivorshipRuleName;

import java.util.Optional;

import javax.annotation.Nullable;

final class AutoValue_SurvivorshipRule extends SurvivorshipRule {

  private final SurvivorshipRuleName name;

  private final String parentUniqueName;

  private final SurvivorshipRuleScope ruleScope;

  /**
   * This field is never null because the Builder starts it as Optional.empty() and wraps any
   * argument with Optional.ofNullable.
   */
  private final Optional<ConsolidationRule> consolidationRule;

  private final OverrideRule overrideRule;

  /**
   * Private and called only from autoBuild, after the four required values have been checked.
   */
  private AutoValue_SurvivorshipRule(
      SurvivorshipRuleName name,
      String parentUniqueName,
      SurvivorshipRuleScope ruleScope,
      Optional<ConsolidationRule> consolidationRule,
      OverrideRule overrideRule) {
    this.name = name;
    this.parentUniqueName = parentUniqueName;
    this.ruleScope = ruleScope;
    this.consolidationRule = consolidationRule;
    this.overrideRule = overrideRule;
  }

  @Override
  public SurvivorshipRuleName getName() {
    return name;
  }

  @Override
  public String getParentUniqueName() {
    return parentUniqueName;
  }

  @Override
  public SurvivorshipRuleScope getRuleScope() {
    return ruleScope;
  }

  @Override
  public Optional<ConsolidationRule> getConsolidationRule() {
    return consolidationRule;
  }

  @Override
  public OverrideRule getOverrideRule() {
    return overrideRule;
  }

  @Override
  public String toString() {
    return "SurvivorshipRule{"
        + "name=" + name + ", "
        + "parentUniqueName=" + parentUniqueName + ", "
        + "ruleScope=" + ruleScope + ", "
        + "consolidationRule=" + consolidationRule + ", "
        + "overrideRule=" + overrideRule
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the SurvivorshipRule getters. consolidationRule is compared as an Optional,
    // so two rules that both lack one match, and a present one matches only an equal
    // ConsolidationRule.
    if (o instanceof SurvivorshipRule) {
      SurvivorshipRule that = (SurvivorshipRule) o;
      return this.name.equals(that.getName())
          && this.parentUniqueName.equals(that.getParentUniqueName())
          && this.ruleScope.equals(that.getRuleScope())
          && this.consolidationRule.equals(that.getConsolidationRule())
          && this.overrideRule.equals(that.getOverrideRule());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the five fields in declaration order using the 1000003 multiply and XOR; an empty
    // consolidationRule contributes Optional.empty().hashCode(), which is 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= parentUniqueName.hashCode();
    h$ *= 1000003;
    h$ ^= ruleScope.hashCode();
    h$ *= 1000003;
    h$ ^= consolidationRule.hashCode();
    h$ *= 1000003;
    h$ ^= overrideRule.hashCode();
    return h$;
  }

  @Override
  SurvivorshipRule.Builder toBuilder() {
    return new AutoValue_SurvivorshipRule.Builder(this);
  }

  static final class Builder extends SurvivorshipRule.Builder {
    private SurvivorshipRuleName name;
    private String parentUniqueName;
    private SurvivorshipRuleScope ruleScope;
    /**
     * The empty default is what lets autoBuild leave consolidationRule out of its required checks.
     */
    private Optional<ConsolidationRule> consolidationRule = Optional.empty();
    private OverrideRule overrideRule;
    Builder() {
    }
    /**
     * Copies all five values, including an empty Optional, so building straight away gives a rule
     * equal to the source.
     */
    private Builder(SurvivorshipRule source) {
      this.name = source.getName();
      this.parentUniqueName = source.getParentUniqueName();
      this.ruleScope = source.getRuleScope();
      this.consolidationRule = source.getConsolidationRule();
      this.overrideRule = source.getOverrideRule();
    }
    @Override
    public SurvivorshipRule.Builder name(SurvivorshipRuleName name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public SurvivorshipRule.Builder parentUniqueName(String parentUniqueName) {
      if (parentUniqueName == null) {
        throw new NullPointerException("Null parentUniqueName");
      }
      this.parentUniqueName = parentUniqueName;
      return this;
    }
    @Override
    public SurvivorshipRule.Builder ruleScope(SurvivorshipRuleScope ruleScope) {
      if (ruleScope == null) {
        throw new NullPointerException("Null ruleScope");
      }
      this.ruleScope = ruleScope;
      return this;
    }
    @Override
    public SurvivorshipRule.Builder consolidationRule(@Nullable ConsolidationRule consolidationRule) {
      this.consolidationRule = Optional.ofNullable(consolidationRule);
      return this;
    }
    @Override
    public SurvivorshipRule.Builder overrideRule(OverrideRule overrideRule) {
      if (overrideRule == null) {
        throw new NullPointerException("Null overrideRule");
      }
      this.overrideRule = overrideRule;
      return this;
    }
    @Override
    SurvivorshipRule autoBuild() {
      // consolidationRule is left out of this check because it always holds an Optional. For a
      // fresh Builder given only name and overrideRule, the message is "Missing required
      // properties: parentUniqueName ruleScope".
      if (this.name == null
          || this.parentUniqueName == null
          || this.ruleScope == null
          || this.overrideRule == null) {
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.parentUniqueName == null) {
          missing.append(" parentUniqueName");
        }
        if (this.ruleScope == null) {
          missing.append(" ruleScope");
        }
        if (this.overrideRule == null) {
          missing.append(" overrideRule");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SurvivorshipRule(
          this.name,
          this.parentUniqueName,
          this.ruleScope,
          this.consolidationRule,
          this.overrideRule);
    }
  }

}
