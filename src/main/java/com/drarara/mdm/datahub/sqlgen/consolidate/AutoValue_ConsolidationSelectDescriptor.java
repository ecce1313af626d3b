/*
 * Immutable value holding a select statement and the map from selected attributes to SQL aliases,
 * created through ConsolidationSelectDescriptor.create. The constructor rejects null for either
 * field, and equals, hashCode and toString are all computed from both fields.
 */
package com.drarara.mdm.datahub.sqlgen.consolidate;

import com.google.common.collect.ImmutableMap;

final class AutoValue_ConsolidationSelectDescriptor extends ConsolidationSelectDescriptor {

  private final String selectStatement;

  private final ImmutableMap<String, String> selectedAttributesToSqlAlias;

  AutoValue_ConsolidationSelectDescriptor(
      String selectStatement, ImmutableMap<String, String> selectedAttributesToSqlAlias) {
    if (selectStatement == null) {
      throw new NullPointerException("Null selectStatement");
    }
    this.selectStatement = selectStatement;
    if (selectedAttributesToSqlAlias == null) {
      throw new NullPointerException("Null selectedAttributesToSqlAlias");
    }
    this.selectedAttributesToSqlAlias = selectedAttributesToSqlAlias;
  }

  @Override
  public String getSelectStatement() {
    return selectStatement;
  }

  @Override
  public ImmutableMap<String, String> getSelectedAttributesToSqlAlias() {
    return selectedAttributesToSqlAlias;
  }

  @Override
  public String toString() {
    return "ConsolidationSelectDescriptor{"
        + "selectStatement=" + selectStatement + ", "
        + "selectedAttributesToSqlAlias=" + selectedAttributesToSqlAlias
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality accepts any ConsolidationSelectDescriptor and compares through its getters, so
    // another subclass instance holding the same values compares equal.
    if (o instanceof ConsolidationSelectDescriptor) {
      ConsolidationSelectDescriptor that = (ConsolidationSelectDescriptor) o;
      return this.selectStatement.equals(that.getSelectStatement())
          && this.selectedAttributesToSqlAlias.equals(that.getSelectedAttributesToSqlAlias());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Fields are mixed in declaration order: start at 1, multiply by 1000003, then XOR in each
    // field's hash, so swapping the two values generally changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= selectStatement.hashCode();
    h$ *= 1000003;
    h$ ^= selectedAttributesToSqlAlias.hashCode();
    return h$;
  }

}
