/*
 * Immutable SurvivorshipRule instances that are created through the nested Builder, because the
 * constructor is private. Builder setters store values and reject null for every property except
 * consolidationRule. autoBuild then checks that the five required properties were set and passes
 * them to the constructor, which stores them without further checks.
 * SurvivorshipRule.Builder.build calls autoBuild and afterwards rejects a consolidation rule
 * combined with the ALWAYS_AUTHORED_FROM_MDM override strategy. equals, hashCode and toString all
 * cover the same six properties.
 */
package com.drarara.mdm.dataui.domain.appmodel.attributes;

import com.google.common.collect.ImmutableCollection;
import com.drarara.mdm.core.domain.SurvivorshipRuleName;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

final class AutoValue_SurvivorshipRule extends SurvivorshipRule {

  private final SurvivorshipRuleName ruleName;

  private final MessageKey ruleLabelKey;

  private final MessageKey ruleDocumentationKey;

  private final ImmutableCollection<MessageKey> attributeLabelKeys;

  private final OverrideRule overrideRule;

  private final @Nullable ConsolidationRule consolidationRule;

  /**
   * No null checks here, because autoBuild, the only caller, has already ensured that the five
   * required values are non-null.
   */
  private AutoValue_SurvivorshipRule(
      SurvivorshipRuleName ruleName,
      MessageKey ruleLabelKey,
      MessageKey ruleDocumentationKey,
      ImmutableCollection<MessageKey> attributeLabelKeys,
      OverrideRule overrideRule,
      @Nullable ConsolidationRule consolidationRule) {
    this.ruleName = ruleName;
    this.ruleLabelKey = ruleLabelKey;
    this.ruleDocumentationKey = ruleDocumentationKey;
    this.attributeLabelKeys = attributeLabelKeys;
    this.overrideRule = overrideRule;
    this.consolidationRule = consolidationRule;
  }

  @Override
  public SurvivorshipRuleName getRuleName() {
    return ruleName;
  }

  @Override
  public MessageKey getRuleLabelKey() {
    return ruleLabelKey;
  }

  @Override
  public MessageKey getRuleDocumentationKey() {
    return ruleDocumentationKey;
  }

  @Override
  public ImmutableCollection<MessageKey> getAttributeLabelKeys() {
    return attributeLabelKeys;
  }

  @Override
  public OverrideRule getOverrideRule() {
    return overrideRule;
  }

  @Override
  public @Nullable ConsolidationRule getConsolidationRule() {
    return consolidationRule;
  }

  @Override
  public String toString() {
    return "SurvivorshipRule{"
        + "ruleName=" + ruleName + ", "
        + "ruleLabelKey=" + ruleLabelKey + ", "
        + "ruleDocumentationKey=" + ruleDocumentationKey + ", "
        + "attributeLabelKeys=" + attributeLabelKeys + ", "
        + "overrideRule=" + overrideRule + ", "
        + "consolidationRule=" + consolidationRule
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SurvivorshipRule) {
      SurvivorshipRule that = (SurvivorshipRule) o;
      // Equality of attributeLabelKeys follows the equals of the collection actually stored, so
      // the same keys held in a list and in a set may compare unequal. consolidationRule is the
      // only property compared null-aware.
      return this.ruleName.equals(that.getRuleName())
          && this.ruleLabelKey.equals(that.getRuleLabelKey())
          && this.ruleDocumentationKey.equals(that.getRuleDocumentationKey())
          && this.attributeLabelKeys.equals(that.getAttributeLabelKeys())
          && this.overrideRule.equals(that.getOverrideRule())
          && (this.consolidationRule == null ? that.getConsolidationRule() == null : this.consolidationRule.equals(that.getConsolidationRule()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same scheme as the other value classes: start at 1, then for each property multiply by
    // 1000003 and XOR its hash, with 0 standing for a null consolidation rule.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= ruleName.hashCode();
    h$ *= 1000003;
    h$ ^= ruleLabelKey.hashCode();
    h$ *= 1000003;
    h$ ^= ruleDocumentationKey.hashCode();
    h$ *= 1000003;
    h$ ^= attributeLabelKeys.hashCode();
    h$ *= 1000003;
    h$ ^= overrideRule.hashCode();
    h$ *= 1000003;
    h$ ^= (consolidationRule == null) ? 0 : consolidationRule.hashCode();
    return h$;
  }

  /**
   * Mutable, with all fields starting as null. The same builder can be reused, so calling
   * autoBuild twice yields two equal but separate instances that share the stored values.
   */
  static final class Builder extends SurvivorshipRule.Builder {
    private SurvivorshipRuleName ruleName;
    private MessageKey ruleLabelKey;
    private MessageKey ruleDocumentationKey;
    private ImmutableCollection<MessageKey> attributeLabelKeys;
    private OverrideRule overrideRule;
    /**
     * Left null unless set; null is a valid final value here, unlike the other five fields.
     */
    private ConsolidationRule consolidationRule;
    Builder() {
    }
    @Override
    public SurvivorshipRule.Builder ruleName(SurvivorshipRuleName ruleName) {
      // Setters fail fast on null, so a bad value surfaces at the call site rather than later in
      // autoBuild's missing-property report.
      if (ruleName == null) {
        throw new NullPointerException("Null ruleName");
      }
      this.ruleName = ruleName;
      return this;
    }
    @Override
    public SurvivorshipRule.Builder ruleLabelKey(MessageKey ruleLabelKey) {
      if (ruleLabelKey == null) {
        throw new NullPointerException("Null ruleLabelKey");
      }
      this.ruleLabelKey = ruleLabelKey;
      return this;
    }
    @Override
    public SurvivorshipRule.Builder ruleDocumentationKey(MessageKey ruleDocumentationKey) {
      if (ruleDocumentationKey == null) {
        throw new NullPointerException("Null ruleDocumentationKey");
      }
      this.ruleDocumentationKey = ruleDocumentationKey;
      return this;
    }
    @Override
    public SurvivorshipRule.Builder attributeLabelKeys(ImmutableCollection<MessageKey> attributeLabelKeys) {
      if (attributeLabelKeys == null) {
        throw new NullPointerException("Null attributeLabelKeys");
      }
      this.attributeLabelKeys = attributeLabelKeys;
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
    public SurvivorshipRule.Builder consolidationRule(@Nullable ConsolidationRule consolidationRule) {
      this.consolidationRule = consolidationRule;
      return this;
    }
    @Override
    SurvivorshipRule autoBuild() {
      // All required properties are checked before any is reported, so one exception names every
      // unset one.
      if (this.ruleName == null
          || this.ruleLabelKey == null
          || this.ruleDocumentationKey == null
          || this.attributeLabelKeys == null
          || this.overrideRule == null) {
        // Names are appended in declaration order, each with a leading space. With ruleName and
        // overrideRule unset, the message reads 'Missing required properties: ruleName
        // overrideRule'.
        StringBuilder missing = new StringBuilder();
        if (this.ruleName == null) {
          missing.append(" ruleName");
        }
        if (this.ruleLabelKey == null) {
          missing.append(" ruleLabelKey");
        }
        if (this.ruleDocumentationKey == null) {
          missing.append(" ruleDocumentationKey");
        }
        if (this.attributeLabelKeys == null) {
          missing.append(" attributeLabelKeys");
        }
        if (this.overrideRule == null) {
          missing.append(" overrideRule");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // consolidationRule is passed through even when null. The override-strategy check happens
      // afterwards in SurvivorshipRule.Builder.build, not here.
      return new AutoValue_SurvivorshipRule(
          this.ruleName,
          this.ruleLabelKey,
          this.ruleDocumentationKey,
          this.attributeLabelKeys,
          this.overrideRule,
          this.consolidationRule);
    }
  }

}
