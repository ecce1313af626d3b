/*
 * Holds an immutable rule made of a rule name, a parent unique name and a ConsolidationRule, all
 * three required and non-null. A nested Builder collects them and rejects null at each setter, and
 * autoBuild throws if any value was never set. There is no toBuilder, so changing a rule means
 * building a new one from scratch. equals and hashCode cover all three values and compare through
 * the IdSurvivorshipRule getters.
 */
package com.drarara.mdm.runtime.model.logical.survivorship;

import com.drarara.mdm.core.domain.SurvivorshipRuleName;

final class AutoValue_IdSurvivorshipRule extends IdSurvivorshipRule {

  private final SurvivorshipRuleName name;

  private final String parentUniqueName;

  private final ConsolidationRule consolidationRule;

  /**
   * Private and reached only from autoBuild after all three values are checked as non-null, which
   * is why equals and hashCode use the fields without null guards.
   */
  private AutoValue_IdSurvivorshipRule(
      SurvivorshipRuleName name,
      String parentUniqueName,
      ConsolidationRule consolidationRule) {
    this.name = name;
    this.parentUniqueName = parentUniqueName;
    this.consolidationRule = consolidationRule;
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
  public ConsolidationRule getConsolidationRule() {
    return consolidationRule;
  }

  @Override
  public String toString() {
    return "IdSurvivorshipRule{"
        + "name=" + name + ", "
        + "parentUniqueName=" + parentUniqueName + ", "
        + "consolidationRule=" + consolidationRule
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any IdSurvivorshipRule implementation can be equal. The nested consolidationRule is compared
    // by its own equals, so rules holding structurally equal consolidation rules match.
    if (o instanceof IdSurvivorshipRule) {
      IdSurvivorshipRule that = (IdSurvivorshipRule) o;
      return this.name.equals(that.getName())
          && this.parentUniqueName.equals(that.getParentUniqueName())
          && this.consolidationRule.equals(that.getConsolidationRule());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR scheme as the other rules, folding name,
    // parentUniqueName and consolidationRule in that order.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= parentUniqueName.hashCode();
    h$ *= 1000003;
    h$ ^= consolidationRule.hashCode();
    return h$;
  }

  static final class Builder extends IdSurvivorshipRule.Builder {
    private SurvivorshipRuleName name;
    private String parentUniqueName;
    private ConsolidationRule consolidationRule;
    /**
     * Starts with all three values null; each must be set before autoBuild succeeds.
     */
    Builder() {
    }
    @Override
    public IdSurvivorshipRule.Builder name(SurvivorshipRuleName name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public IdSurvivorshipRule.Builder parentUniqueName(String parentUniqueName) {
      if (parentUniqueName == null) {
        throw new NullPointerException("Null parentUniqueName");
      }
      this.parentUniqueName = parentUniqueName;
      return this;
    }
    @Override
    public IdSurvivorshipRule.Builder consolidationRule(ConsolidationRule consolidationRule) {
      if (consolidationRule == null) {
        throw new NullPointerException("Null consolidationRule");
      }
      this.consolidationRule = consolidationRule;
      return this;
    }
    @Override
    IdSurvivorshipRule autoBuild() {
      // Lists every unset value in the order name, parentUniqueName, consolidationRule; for
      // example, when only parentUniqueName was set the message is "Missing required properties:
      // name consolidationRule".
      if (this.name == null
          || this.parentUniqueName == null
          || this.consolidationRule == null) {
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.parentUniqueName == null) {
          missing.append(" parentUniqueName");
        }
        if (this.consolidationRule == null) {
          missing.append(" consolidationRule");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_IdSurvivorshipRule(
          this.name,
          this.parentUniqueName,
          this.consolidationRule);
    }
  }

}
