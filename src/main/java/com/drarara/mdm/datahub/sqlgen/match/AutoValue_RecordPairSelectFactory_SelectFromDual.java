/*
 * Immutable pair of an SQL string and a map of bound expressions, nested under
 * RecordPairSelectFactory as SelectFromDual. It has the same shape as the SelectFromDual nested in
 * MatchRuleQueryBuilder, but the two are separate classes and never compare equal to each other.
 */
package com.drarara.mdm.datahub.sqlgen.match;

import java.util.Map;

final class AutoValue_RecordPairSelectFactory_SelectFromDual
    extends RecordPairSelectFactory.SelectFromDual {

  private final String sql;

  private final Map<String, String> boundExpressions;

  AutoValue_RecordPairSelectFactory_SelectFromDual(
      String sql,
      Map<String, String> boundExpressions) {
    // Checks sql before boundExpressions, so when both are null only sql is named in the message.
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
    if (o instanceof RecordPairSelectFactory.SelectFromDual) {
      RecordPairSelectFactory.SelectFromDual that = (RecordPairSelectFactory.SelectFromDual) o;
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
