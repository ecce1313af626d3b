/*
 * Immutable value for a FROM clause: the source table or sub-select, its alias, and the ordered
 * list of joins attached to it. None of the three may be null, and an empty join list means no
 * joins. Equality compares all three through the FromClause getters.
 */
package com.drarara.mdm.runtime.model.dataaccess.sqlmapping;

import com.google.common.collect.ImmutableList;

final class AutoValue_FromClause extends FromClause {

  private final TableOrSubSelect tableOrSubSelect;

  private final String alias;

  private final ImmutableList<JoinClause> joinClauses;

  AutoValue_FromClause(
      TableOrSubSelect tableOrSubSelect,
      String alias,
      ImmutableList<JoinClause> joinClauses) {
    // Each check throws before its field is stored, so a null argument never yields a partly built
    // object.
    if (tableOrSubSelect == null) {
      throw new NullPointerException("Null tableOrSubSelect");
    }
    this.tableOrSubSelect = tableOrSubSelect;
    if (alias == null) {
      throw new NullPointerException("Null alias");
    }
    this.alias = alias;
    if (joinClauses == null) {
      throw new NullPointerException("Null joinClauses");
    }
    this.joinClauses = joinClauses;
  }

  @Override
  public TableOrSubSelect getTableOrSubSelect() {
    return tableOrSubSelect;
  }

  @Override
  public String getAlias() {
    return alias;
  }

  @Override
  public ImmutableList<JoinClause> getJoinClauses() {
    return joinClauses;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FromClause) {
      FromClause that = (FromClause) o;
      // Join lists compare element by element in order, so the same joins in a different order
      // make two clauses unequal.
      return (this.tableOrSubSelect.equals(that.getTableOrSubSelect()))
           && (this.alias.equals(that.getAlias()))
           && (this.joinClauses.equals(that.getJoinClauses()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same mixing as the other value types: multiply by 1000003, then XOR in each field's
    // hash, in field order.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= tableOrSubSelect.hashCode();
    h$ *= 1000003;
    h$ ^= alias.hashCode();
    h$ *= 1000003;
    h$ ^= joinClauses.hashCode();
    return h$;
  }

}
