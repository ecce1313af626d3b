/*
 * Immutable pair of an SQL string and a map of bound expressions, nested under
 * MatchRuleQueryBuilder as SelectFromDual. Both values are required, and equality and hashing use
 * both, so two instances with the same SQL but different expression maps are unequal.
 */
package com.drarara.mdm.datahub.sqlgen.match;

import java.util.Map;

final class AutoValue_MatchRuleQueryBuilder_SelectFromDual extends MatchRuleQueryBuilder.SelectFromDual {

  private final String sql;

  private final Map<String, String> boundExpressions;

  AutoValue_MatchRuleQueryBuilder_SelectFromDual(
      String sql,
      Map<String, String> boundExpressions) {
    if (sql == null) {
      throw new NullPointerException("Null sql");
    }
    this.sql = sql;
    if (boundExpressions == null) {
      throw new NullPointerException("Null boundExpressions");
    }
    this.boundExpressions = boundExpressions;
  }

  @Override
  public String sql() {
    return sql;
  }

  @Override
  public Map<String, String> boundExpressions() {
    return boundExpressions;
  }

  @Override
  public String toString() {
    return "SelectFromDual{"
        + "sql=" + sql + ", "
        + "boundExpressions=" + boundExpressions
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The other object's values come through its accessors, so any
    // MatchRuleQueryBuilder.SelectFromDual can compare equal. The same-shaped type nested in
    // RecordPairSelectFactory cannot.
    if (o instanceof MatchRuleQueryBuilder.SelectFromDual) {
      MatchRuleQueryBuilder.SelectFromDual that = (MatchRuleQueryBuilder.SelectFromDual) o;
      return this.sql.equals(that.sql())
          && this.boundExpressions.equals(that.boundExpressions());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= sql.hashCode();
    h$ *= 1000003;
    h$ ^= boundExpressions.hashCode();
    return h$;
  }

}
