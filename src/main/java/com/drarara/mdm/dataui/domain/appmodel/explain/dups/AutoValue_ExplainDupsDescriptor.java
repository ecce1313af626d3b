/*
 * Holds an immutable value with four required parts: a master, a golden and a suggestion node
 * descriptor plus a set of match rules. Instances are built only through the nested Builder, whose
 * setters reject null and whose build() checks that all four parts were set before calling the
 * private constructor. Equality and hashing cover all four fields, so two instances built from
 * equal parts behave the same as map keys or set members.
 */
package com.drarara.mdm.dataui.domain.appmodel.explain.dups;

import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.dataui.domain.appmodel.matcher.MatchRule;

final class AutoValue_ExplainDupsDescriptor extends ExplainDupsDescriptor {

  private final ExplainMatchesMasterNodeDescriptor masterNodeDescriptor;

  private final ExplainMatchesGoldenNodeDescriptor goldenNodeDescriptor;

  private final ExplainMatchSuggestionNodeDescriptor suggestionNodeDescriptor;

  private final ImmutableSet<MatchRule> matchRules;

  /**
   * Only Builder.build() calls this, after it has checked every argument for null, so none of the
   * fields below ever holds null.
   */
  private AutoValue_ExplainDupsDescriptor(
      ExplainMatchesMasterNodeDescriptor masterNodeDescriptor,
      ExplainMatchesGoldenNodeDescriptor goldenNodeDescriptor,
      ExplainMatchSuggestionNodeDescriptor suggestionNodeDescriptor,
      ImmutableSet<MatchRule> matchRules) {
    this.masterNodeDescriptor = masterNodeDescriptor;
    this.goldenNodeDescriptor = goldenNodeDescriptor;
    this.suggestionNodeDescriptor = suggestionNodeDescriptor;
    // Guava's ImmutableSet cannot be changed after creation, so storing the given reference is
    // enough to keep this object unchangeable.
    this.matchRules = matchRules;
  }

  @Override
  public ExplainMatchesMasterNodeDescriptor getMasterNodeDescriptor() {
    return masterNodeDescriptor;
  }

  @Override
  public ExplainMatchesGoldenNodeDescriptor getGoldenNodeDescriptor() {
    return goldenNodeDescriptor;
  }

  @Override
  public ExplainMatchSuggestionNodeDescriptor getSuggestionNodeDescriptor() {
    return suggestionNodeDescriptor;
  }

  @Override
  public ImmutableSet<MatchRule> getMatchRules() {
    return matchRules;
  }

  @Override
  public String toString() {
    return "ExplainDupsDescriptor{"
        + "masterNodeDescriptor=" + masterNodeDescriptor + ", "
        + "goldenNodeDescriptor=" + goldenNodeDescriptor + ", "
        + "suggestionNodeDescriptor=" + suggestionNodeDescriptor + ", "
        + "matchRules=" + matchRules
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The check is against the abstract type rather than this class, so any ExplainDupsDescriptor
    // whose getters return equal values counts as equal; calling equals on this object's own
    // fields cannot throw a NullPointerException, because they are never null.
    if (o instanceof ExplainDupsDescriptor) {
      ExplainDupsDescriptor that = (ExplainDupsDescriptor) o;
      return this.masterNodeDescriptor.equals(that.getMasterNodeDescriptor())
          && this.goldenNodeDescriptor.equals(that.getGoldenNodeDescriptor())
          && this.suggestionNodeDescriptor.equals(that.getSuggestionNodeDescriptor())
          && this.matchRules.equals(that.getMatchRules());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying then XOR-ing, in a fixed order, and int overflow
    // wraps silently; for example, starting from 1, the first multiply gives 1000003, and a master
    // hash of 5 then gives 1000003 ^ 5 = 1000006 before the next multiply.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= masterNodeDescriptor.hashCode();
    h$ *= 1000003;
    h$ ^= goldenNodeDescriptor.hashCode();
    h$ *= 1000003;
    h$ ^= suggestionNodeDescriptor.hashCode();
    h$ *= 1000003;
    h$ ^= matchRules.hashCode();
    return h$;
  }

  /**
   * The builder is mutable: calling a setter again replaces the earlier value, and build() may be
   * called more than once, each time creating a new instance from the fields as they stand.
   */
  static final class Builder extends ExplainDupsDescriptor.Builder {
    private ExplainMatchesMasterNodeDescriptor masterNodeDescriptor;
    private ExplainMatchesGoldenNodeDescriptor goldenNodeDescriptor;
    private ExplainMatchSuggestionNodeDescriptor suggestionNodeDescriptor;
    private ImmutableSet<MatchRule> matchRules;
    Builder() {
    }
    @Override
    public ExplainDupsDescriptor.Builder masterNodeDescriptor(ExplainMatchesMasterNodeDescriptor masterNodeDescriptor) {
      // Null is rejected here rather than in build(), so the exception points at the call that
      // passed it.
      if (masterNodeDescriptor == null) {
        throw new NullPointerException("Null masterNodeDescriptor");
      }
      this.masterNodeDescriptor = masterNodeDescriptor;
      return this;
    }
    @Override
    public ExplainDupsDescriptor.Builder goldenNodeDescriptor(ExplainMatchesGoldenNodeDescriptor goldenNodeDescriptor) {
      if (goldenNodeDescriptor == null) {
        throw new NullPointerException("Null goldenNodeDescriptor");
      }
      this.goldenNodeDescriptor = goldenNodeDescriptor;
      return this;
    }
    @Override
    public ExplainDupsDescriptor.Builder suggestionNodeDescriptor(ExplainMatchSuggestionNodeDescriptor suggestionNodeDescriptor) {
      if (suggestionNodeDescriptor == null) {
        throw new NullPointerException("Null suggestionNodeDescriptor");
      }
      this.suggestionNodeDescriptor = suggestionNodeDescriptor;
      return this;
    }
    @Override
    public ExplainDupsDescriptor.Builder matchRules(ImmutableSet<MatchRule> matchRules) {
      if (matchRules == null) {
        throw new NullPointerException("Null matchRules");
      }
      this.matchRules = matchRules;
      return this;
    }
    @Override
    public ExplainDupsDescriptor build() {
      // Every unset property is reported in one exception; for example, if only matchRules was
      // set, the message is "Missing required properties: masterNodeDescriptor
      // goldenNodeDescriptor suggestionNodeDescriptor", with a space before each name.
      if (masterNodeDescriptor == null
          || goldenNodeDescriptor == null
          || suggestionNodeDescriptor == null
          || matchRules == null) {
        StringBuilder missing = new StringBuilder();
        if (masterNodeDescriptor == null) {
          missing.append(" masterNodeDescriptor");
        }
        if (goldenNodeDescriptor == null) {
          missing.append(" goldenNodeDescriptor");
        }
        if (suggestionNodeDescriptor == null) {
          missing.append(" suggestionNodeDescriptor");
        }
        if (matchRules == null) {
          missing.append(" matchRules");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ExplainDupsDescriptor(
          masterNodeDescriptor,
          goldenNodeDescriptor,
          suggestionNodeDescriptor,
          matchRules);
    }
  }

}
