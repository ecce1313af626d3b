/*
 * Holds an immutable consolidation rule made of a strategy, an optional ranking expression, a
 * skip-nulls flag and a list of preferred publishers. A nested Builder collects these values, and
 * its abstractBuild throws if a required one is still unset. toBuilder seeds a new Builder from an
 * existing rule, so a caller can change one value and build again. equals and hashCode cover all
 * four values and compare through the ConsolidationRule getters, so any ConsolidationRule
 * implementation can take part.
 */
package com.drarara.mdm.runtime.model.logical.survivorship;

import java.util.List;

import javax.annotation.Nullable;

final class AutoValue_ConsolidationRule extends ConsolidationRule {

  private final ConsolidationRule.ConsolidationStrategy strategy;

  /**
   * The only value allowed to be null; equals treats two nulls as equal, and hashCode adds 0 for
   * it.
   */
  private final @Nullable String rankingExpression;

  private final boolean skipNulls;

  private final List<String> preferredPublihers;

  /**
   * Private, so instances come only from Builder.abstractBuild, which has already rejected missing
   * values; the fields below are therefore used without null checks.
   */
  private AutoValue_ConsolidationRule(
      ConsolidationRule.ConsolidationStrategy strategy,
      @Nullable String rankingExpression,
      boolean skipNulls,
      List<String> preferredPublihers) {
    this.strategy = strategy;
    this.rankingExpression = rankingExpression;
    this.skipNulls = skipNulls;
    this.preferredPublihers = preferredPublihers;
  }

  @Override
  public ConsolidationRule.ConsolidationStrategy getStrategy() {
    return strategy;
  }

  @Override
  public @Nullable String getRankingExpression() {
    return rankingExpression;
  }

  @Override
  public boolean isSkipNulls() {
    return skipNulls;
  }

  @Override
  public List<String> getPreferredPublihers() {
    return preferredPublihers;
  }

  @Override
  public String toString() {
    return "ConsolidationRule{"
        + "strategy=" + strategy + ", "
        + "rankingExpression=" + rankingExpression + ", "
        + "skipNulls=" + skipNulls + ", "
        + "preferredPublihers=" + preferredPublihers
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Reads the other side through the abstract type's getters rather than its fields, so it works
    // against any ConsolidationRule; rankingExpression gets a null-safe comparison.
    if (o instanceof ConsolidationRule) {
      ConsolidationRule that = (ConsolidationRule) o;
      return this.strategy.equals(that.getStrategy())
          && (this.rankingExpression == null ? that.getRankingExpression() == null : this.rankingExpression.equals(that.getRankingExpression()))
          && this.skipNulls == that.isSkipNulls()
          && this.preferredPublihers.equals(that.getPreferredPublihers());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running value by 1000003 and then XORs in one field's hash, so
    // field order matters. skipNulls adds 1231 for true or 1237 for false. After the first step h$
    // is 1000003 ^ strategy.hashCode().
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= strategy.hashCode();
    h$ *= 1000003;
    h$ ^= (rankingExpression == null) ? 0 : rankingExpression.hashCode();
    h$ *= 1000003;
    h$ ^= skipNulls ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= preferredPublihers.hashCode();
    return h$;
  }

  @Override
  public ConsolidationRule.Builder toBuilder() {
    return new AutoValue_ConsolidationRule.Builder(this);
  }

  static final class Builder extends ConsolidationRule.Builder {
    private ConsolidationRule.ConsolidationStrategy strategy;
    private @Nullable String rankingExpression;
    private boolean skipNulls;
    private List<String> preferredPublihers;
    /**
     * Bit 0 records whether skipNulls has been called, since a primitive boolean has no null to
     * mark it as unset.
     */
    private byte set$0;
    Builder() {
    }
    /**
     * Copies every value from an existing rule, so bit 0 is set up front and abstractBuild passes
     * without another skipNulls call.
     */
    private Builder(ConsolidationRule source) {
      this.strategy = source.getStrategy();
      this.rankingExpression = source.getRankingExpression();
      this.skipNulls = source.isSkipNulls();
      this.preferredPublihers = source.getPreferredPublihers();
      set$0 = 1;
    }
    @Override
    public ConsolidationRule.Builder strategy(ConsolidationRule.ConsolidationStrategy strategy) {
      // Rejects null at the setter, so the failure points at the caller rather than surfacing at
      // build time.
      if (strategy == null) {
        throw new NullPointerException("Null strategy");
      }
      this.strategy = strategy;
      return this;
    }
    @Override
    ConsolidationRule.Builder rankingExpression(@Nullable String rankingExpression) {
      this.rankingExpression = rankingExpression;
      return this;
    }
    @Override
    public ConsolidationRule.Builder skipNulls(boolean skipNulls) {
      this.skipNulls = skipNulls;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public ConsolidationRule.Builder preferredPublihers(List<String> preferredPublihers) {
      if (preferredPublihers == null) {
        throw new NullPointerException("Null preferredPublihers");
      }
      this.preferredPublihers = preferredPublihers;
      return this;
    }
    @Override
    ConsolidationRule abstractBuild() {
      // Fails if skipNulls was never called or if strategy or preferredPublihers is still null;
      // rankingExpression is not checked. Each missing name is appended with a leading space, so a
      // fresh Builder given only a strategy throws "Missing required properties: skipNulls
      // preferredPublihers".
      if (set$0 != 1
          || this.strategy == null
          || this.preferredPublihers == null) {
        StringBuilder missing = new StringBuilder();
        if (this.strategy == null) {
          missing.append(" strategy");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" skipNulls");
        }
        if (this.preferredPublihers == null) {
          missing.append(" preferredPublihers");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ConsolidationRule(
          this.strategy,
          this.rankingExpression,
          this.skipNulls,
          this.preferredPublihers);
    }
  }

}
