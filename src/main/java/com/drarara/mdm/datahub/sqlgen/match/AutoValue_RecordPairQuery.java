/*
 * Immutable description of a query over a pair of records: two views, named select expressions, a
 * join condition, one condition per side, and bind values. Instances come only from the nested
 * Builder, whose setters reject null at once. Its autoBuild checks that all seven properties were
 * set before calling the private constructor, so the constructor assigns without checks. Equality
 * and hashing cover all seven properties.
 */
package com.drarara.mdm.datahub.sqlgen.match;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.util.Map;

final class AutoValue_RecordPairQuery extends RecordPairQuery {

  private final IView r1View;

  private final IView r2View;

  private final ImmutableMap<String, String> selectExpressions;

  private final String joinCondition;

  private final String r1Condition;

  private final String r2Condition;

  /**
   * Typed as a plain Map rather than ImmutableMap, and held by reference exactly as the builder
   * received it.
   */
  private final Map<String, Object> bindings;

  /**
   * Performs no null checks of its own; it relies on autoBuild having verified that every property
   * is set.
   */
  private AutoValue_RecordPairQuery(
      IView r1View,
      IView r2View,
      ImmutableMap<String, String> selectExpressions,
      String joinCondition,
      String r1Condition,
      String r2Condition,
      Map<String, Object> bindings) {
    this.r1View = r1View;
    this.r2View = r2View;
    this.selectExpressions = selectExpressions;
    this.joinCondition = joinCondition;
    this.r1Condition = r1Condition;
    this.r2Condition = r2Condition;
    this.bindings = bindings;
  }

  @Override
  public IView r1View() {
    return r1View;
  }

  @Override
  public IView r2View() {
    return r2View;
  }

  @Override
  public ImmutableMap<String, String> selectExpressions() {
    return selectExpressions;
  }

  @Override
  public String joinCondition() {
    return joinCondition;
  }

  @Override
  public String r1Condition() {
    return r1Condition;
  }

  @Override
  public String r2Condition() {
    return r2Condition;
  }

  @Override
  public Map<String, Object> bindings() {
    return bindings;
  }

  @Override
  public String toString() {
    return "RecordPairQuery{"
        + "r1View=" + r1View + ", "
        + "r2View=" + r2View + ", "
        + "selectExpressions=" + selectExpressions + ", "
        + "joinCondition=" + joinCondition + ", "
        + "r1Condition=" + r1Condition + ", "
        + "r2Condition=" + r2Condition + ", "
        + "bindings=" + bindings
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof RecordPairQuery) {
      RecordPairQuery that = (RecordPairQuery) o;
      // No null guards are needed here because autoBuild guarantees every field is non-null. The
      // other side's values come from its accessors, so any RecordPairQuery implementation can
      // compare equal.
      return this.r1View.equals(that.r1View())
          && this.r2View.equals(that.r2View())
          && this.selectExpressions.equals(that.selectExpressions())
          && this.joinCondition.equals(that.joinCondition())
          && this.r1Condition.equals(that.r1Condition())
          && this.r2Condition.equals(that.r2Condition())
          && this.bindings.equals(that.bindings());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same fold as the other value types: multiply by 1000003, then XOR in each field's hash,
    // seven times in declaration order, letting int overflow wrap.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= r1View.hashCode();
    h$ *= 1000003;
    h$ ^= r2View.hashCode();
    h$ *= 1000003;
    h$ ^= selectExpressions.hashCode();
    h$ *= 1000003;
    h$ ^= joinCondition.hashCode();
    h$ *= 1000003;
    h$ ^= r1Condition.hashCode();
    h$ *= 1000003;
    h$ ^= r2Condition.hashCode();
    h$ *= 1000003;
    h$ ^= bindings.hashCode();
    return h$;
  }

  /**
   * Mutable accumulator for the seven properties. Each setter overwrites the previous value, so
   * the last call wins, and returns this for chaining. Fields stay null until set, which autoBuild
   * uses to detect what is missing.
   */
  static final class Builder extends RecordPairQuery.Builder {
    private IView r1View;
    private IView r2View;
    private ImmutableMap<String, String> selectExpressions;
    private String joinCondition;
    private String r1Condition;
    private String r2Condition;
    private Map<String, Object> bindings;
    Builder() {
    }
    @Override
    public RecordPairQuery.Builder r1View(IView r1View) {
      // Null is rejected when a property is set rather than at build time, so the exception points
      // to the offending call.
      if (r1View == null) {
        throw new NullPointerException("Null r1View");
      }
      this.r1View = r1View;
      return this;
    }
    @Override
    public RecordPairQuery.Builder r2View(IView r2View) {
      if (r2View == null) {
        throw new NullPointerException("Null r2View");
      }
      this.r2View = r2View;
      return this;
    }
    @Override
    public RecordPairQuery.Builder selectExpressions(ImmutableMap<String, String> selectExpressions) {
      if (selectExpressions == null) {
        throw new NullPointerException("Null selectExpressions");
      }
      this.selectExpressions = selectExpressions;
      return this;
    }
    @Override
    public RecordPairQuery.Builder joinCondition(String joinCondition) {
      if (joinCondition == null) {
        throw new NullPointerException("Null joinCondition");
      }
      this.joinCondition = joinCondition;
      return this;
    }
    @Override
    public RecordPairQuery.Builder r1Condition(String r1Condition) {
      if (r1Condition == null) {
        throw new NullPointerException("Null r1Condition");
      }
      this.r1Condition = r1Condition;
      return this;
    }
    @Override
    public RecordPairQuery.Builder r2Condition(String r2Condition) {
      if (r2Condition == null) {
        throw new NullPointerException("Null r2Condition");
      }
      this.r2Condition = r2Condition;
      return this;
    }
    @Override
    public RecordPairQuery.Builder bindings(Map<String, Object> bindings) {
      if (bindings == null) {
        throw new NullPointerException("Null bindings");
      }
      this.bindings = bindings;
      return this;
    }

    /**
     * Lets a caller read the bindings map before building. It is the only property with a getter
     * here, and it throws IllegalStateException rather than returning null when bindings was never
     * set.
     */
    @Override
    public Map<String, Object> bindings() {
      if (bindings == null) {
        throw new IllegalStateException("Property \"bindings\" has not been set");
      }
      return bindings;
    }

    @Override
    RecordPairQuery autoBuild() {
      // Checks all seven properties up front and builds the message only when at least one is
      // null. It appends each missing name with a leading space, in declaration order; with just
      // r1View and bindings set, the message is "Missing required properties: r2View
      // selectExpressions joinCondition r1Condition r2Condition".
      if (this.r1View == null
          || this.r2View == null
          || this.selectExpressions == null
          || this.joinCondition == null
          || this.r1Condition == null
          || this.r2Condition == null
          || this.bindings == null) {
        StringBuilder missing = new StringBuilder();
        if (this.r1View == null) {
          missing.append(" r1View");
        }
        if (this.r2View == null) {
          missing.append(" r2View");
        }
        if (this.selectExpressions == null) {
          missing.append(" selectExpressions");
        }
        if (this.joinCondition == null) {
          missing.append(" joinCondition");
        }
        if (this.r1Condition == null) {
          missing.append(" r1Condition");
        }
        if (this.r2Condition == null) {
          missing.append(" r2Condition");
        }
        if (this.bindings == null) {
          missing.append(" bindings");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Can be called more than once. Each call yields a new instance sharing the same field
      // references, including the same bindings map.
      return new AutoValue_RecordPairQuery(
          this.r1View,
          this.r2View,
          this.selectExpressions,
          this.joinCondition,
          this.r1Condition,
          this.r2Condition,
          this.bindings);
    }
  }

}
