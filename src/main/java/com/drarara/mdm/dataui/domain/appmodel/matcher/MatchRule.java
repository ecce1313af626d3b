package com.drarara.mdm.dataui.domain.appmodel.matcher;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.Collection;

import javax.annotation.Nullable;

/**
 * Immutable description of a match rule, compared by value over all properties. Create instances
 * with builder().
 */
@AutoValue
public abstract class MatchRule {

  /**
   * @return The match rule name.
   */
  public abstract String getName();

  /**
   * @return The match rule label. (i18n)
   */
  public abstract MessageKey getLabel();

  /**
   * @return The match rule color.
   */
  @Nullable
  public abstract String getColor();

  /**
   * @return The match rule documentation (i18n).
   */
  public abstract MessageKey getDocumentation();

  /**
   * @return The matchOn metric's expression if exist.
   */
  @Nullable
  public abstract String getMatchOnExpression();

  /**
   * @return The binning expression(s)
   */
  public abstract ImmutableSet<String> getBinningExpressions();

  /**
   * @return The matchCondition's expression.
   */
  public abstract String getMatchCondition();

  /**
   * @return The match score.
   */
  public abstract int getMatchScore();

  /**
   * Get a new builder instance.
   *
   * @return A new instance of builder.
   */
  public static Builder builder() {
    // Returns a new builder on each call. The builder holds mutable state until build().
    return new AutoValue_MatchRule.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder name(String name);

    public abstract Builder label(MessageKey label);

    public abstract Builder documentation(MessageKey documentation);

    public abstract Builder color(@Nullable String color);

    public abstract Builder matchOnExpression(@Nullable String matchOnExpression);

    /**
     * The contents are copied into an immutable set, so duplicate expressions are dropped.
     */
    public abstract Builder binningExpressions(Collection<String> binningExpressions);

    public abstract Builder matchCondition(String matchCondition);

    /**
     * Required even when the score is 0. build() fails if this was never called.
     */
    public abstract Builder matchScore(int matchScore);

    public abstract MatchRule build();

  }

}
