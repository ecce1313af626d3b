/*
 * Holds an immutable override rule made of a required strategy plus an optional decay time unit
 * and duration. It has no builder, so the package-private constructor is the only way in, and that
 * constructor checks only the strategy. equals and hashCode treat a null decay value as a value of
 * its own.
 */
package com.drarara.mdm.runtime.model.logical.survivorship;

import javax.annotation.Nullable;

final class AutoValue_OverrideRule extends OverrideRule {

  private final OverrideRule.OverrideStrategy strategy;

  private final @Nullable OverrideRule.DecayTimeUnit decayTimeUnit;

  private final @Nullable Integer decayTimeDuration;

  /**
   * decayTimeUnit and decayTimeDuration may each be null independently, so a unit can be stored
   * without a duration or the other way round.
   */
  AutoValue_OverrideRule(
      OverrideRule.OverrideStrategy strategy,
      @Nullable OverrideRule.DecayTimeUnit decayTimeUnit,
      @Nullable Integer decayTimeDuration) {
    if (strategy == null) {
      throw new NullPointerException("Null strategy");
    }
    this.strategy = strategy;
    this.decayTimeUnit = decayTimeUnit;
    this.decayTimeDuration = decayTimeDuration;
  }

  @Override
  public OverrideRule.OverrideStrategy getStrategy() {
    return strategy;
  }

  @Override
  public @Nullable OverrideRule.DecayTimeUnit getDecayTimeUnit() {
    return decayTimeUnit;
  }

  @Override
  public @Nullable Integer getDecayTimeDuration() {
    return decayTimeDuration;
  }

  @Override
  public String toString() {
    return "OverrideRule{"
        + "strategy=" + strategy + ", "
        + "decayTimeUnit=" + decayTimeUnit + ", "
        + "decayTimeDuration=" + decayTimeDuration
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof OverrideRule) {
      OverrideRule that = (OverrideRule) o;
      // Rules whose decay values are both null are equal whenever their strategies match.
      return this.strategy.equals(that.getStrategy())
          && (this.decayTimeUnit == null ? that.getDecayTimeUnit() == null : this.decayTimeUnit.equals(that.getDecayTimeUnit()))
          && (this.decayTimeDuration == null ? that.getDecayTimeDuration() == null : this.decayTimeDuration.equals(that.getDecayTimeDuration()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= strategy.hashCode();
    h$ *= 1000003;
    // A null decay value adds 0. A non-null Integer duration adds its own int value, so a duration
    // of 30 XORs in 30.
    h$ ^= (decayTimeUnit == null) ? 0 : decayTimeUnit.hashCode();
    h$ *= 1000003;
    h$ ^= (decayTimeDuration == null) ? 0 : decayTimeDuration.hashCode();
    return h$;
  }

}
