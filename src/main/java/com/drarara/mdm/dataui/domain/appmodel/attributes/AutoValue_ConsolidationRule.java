/*
 * Immutable value holder for a ConsolidationRule. The constructor rejects a null strategy but
 * accepts a null publisher key list and a null ranking expression. equals, hashCode and toString
 * all cover the same four fields, so equal rules hash alike. ConsolidationRule's static factory
 * methods build their instances through this constructor.
 */
package com.drarara.mdm.dataui.domain.appmodel.attributes;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

final class AutoValue_ConsolidationRule extends ConsolidationRule {

  private final ConsolidationRule.ConsolidationStrategy strategy;

  private final boolean skipNulls;

  private final @Nullable ImmutableList<MessageKey> publisherLabelKeys;

  private final @Nullable String customRankingExpression;

  AutoValue_ConsolidationRule(
      ConsolidationRule.ConsolidationStrategy strategy,
      boolean skipNulls,
      @Nullable ImmutableList<MessageKey> publisherLabelKeys,
      @Nullable String customRankingExpression) {
    if (strategy == null) {
      throw new NullPointerException("Null strategy");
    }
    this.strategy = strategy;
    this.skipNulls = skipNulls;
    this.publisherLabelKeys = publisherLabelKeys;
    this.customRankingExpression = customRankingExpression;
  }

  @Override
  public ConsolidationRule.ConsolidationStrategy getStrategy() {
    return strategy;
  }

  @Override
  public boolean isSkipNulls() {
    return skipNulls;
  }

  @Override
  public @Nullable ImmutableList<MessageKey> getPublisherLabelKeys() {
    return publisherLabelKeys;
  }

  @Override
  public @Nullable String getCustomRankingExpression() {
    return customRankingExpression;
  }

  @Override
  public String toString() {
    return "ConsolidationRule{"
        + "strategy=" + strategy + ", "
        + "skipNulls=" + skipNulls + ", "
        + "publisherLabelKeys=" + publisherLabelKeys + ", "
        + "customRankingExpression=" + customRankingExpression
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The check is against the abstract type and reads the other side through its getters, so any
    // ConsolidationRule subclass holding matching values compares equal.
    if (o instanceof ConsolidationRule) {
      ConsolidationRule that = (ConsolidationRule) o;
      // The two nullable fields use a null-aware comparison: null equals only null, and otherwise
      // the stored value's own equals decides.
      return this.strategy.equals(that.getStrategy())
          && this.skipNulls == that.isSkipNulls()
          && (this.publisherLabelKeys == null ? that.getPublisherLabelKeys() == null : this.publisherLabelKeys.equals(that.getPublisherLabelKeys()))
          && (this.customRankingExpression == null ? that.getCustomRankingExpression() == null : this.customRankingExpression.equals(that.getCustomRankingExpression()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003 and XOR-ing its hash. A null field
    // contributes 0, and the boolean contributes 1231 or 1237, the values Boolean.hashCode uses.
    // Any field added here must also be compared in equals, or equal rules could hash differently.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= strategy.hashCode();
    h$ *= 1000003;
    h$ ^= skipNulls ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (publisherLabelKeys == null) ? 0 : publisherLabelKeys.hashCode();
    h$ *= 1000003;
    h$ ^= (customRankingExpression == null) ? 0 : customRankingExpression.hashCode();
    return h$;
  }

}
