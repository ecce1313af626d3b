/*
 * Immutable value for one join: its type, the joined table or sub-select, the alias, the condition
 * text and a nested list of joins. The nested list lets joins form a tree below a FromClause. All
 * five values must be non-null, and a leaf join has an empty nested list. equals, hashCode and
 * toString each go through the nested list, so they recurse through the whole subtree.
 */
package com.drarara.mdm.runtime.model.dataaccess.sqlmapping;

import com.google.common.collect.ImmutableList;

final class AutoValue_JoinClause extends JoinClause {

  private final JoinType joinType;

  private final TableOrSubSelect tableOrSubSelect;

  private final String alias;

  private final String joinCondition;

  private final ImmutableList<JoinClause> joinClauses;

  AutoValue_JoinClause(
      JoinType joinType,
      TableOrSubSelect tableOrSubSelect,
      String alias,
      String joinCondition,
      ImmutableList<JoinClause> joinClauses) {
    // Null checks follow the parameter order, so the reported field is the first null among
    // joinType, tableOrSubSelect, alias, joinCondition and joinClauses.
    if (joinType == null) {
      throw new NullPointerException("Null joinType");
    }
    this.joinType = joinType;
    if (tableOrSubSelect == null) {
      throw new NullPointerException("Null tableOrSubSelect");
    }
    this.tableOrSubSelect = tableOrSubSelect;
    if (alias == null) {
      throw new NullPointerException("Null alias");
    }
    this.alias = alias;
    if (joinCondition == null) {
      throw new NullPointerException("Null joinCondition");
    }
    this.joinCondition = joinCondition;
    if (joinClauses == null) {
      throw new NullPointerException("Null joinClauses");
    }
    this.joinClauses = joinClauses;
  }

  @Override
  public JoinType getJoinType() {
    return joinType;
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
  public String getJoinCondition() {
    return joinCondition;
  }

  @Override
  public ImmutableList<JoinClause> getJoinClauses() {
    return joinClauses;
  }

  @Override
  public String toString() {
    // Prints all five fields; the nested list prints each child join in this same format, so a
    // deep tree yields one long string.
    return "JoinClause{"
        + "joinType=" + joinType + ", "
        + "tableOrSubSelect=" + tableOrSubSelect + ", "
        + "alias=" + alias + ", "
        + "joinCondition=" + joinCondition + ", "
        + "joinClauses=" + joinClauses
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof JoinClause) {
      JoinClause that = (JoinClause) o;
      // Accepts any JoinClause and compares all five values, including the nested joins in order.
      return (this.joinType.equals(that.getJoinType()))
           && (this.tableOrSubSelect.equals(that.getTableOrSubSelect()))
           && (this.alias.equals(that.getAlias()))
           && (this.joinCondition.equals(that.getJoinCondition()))
           && (this.joinClauses.equals(that.getJoinClauses()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the five field hashes with the multiply-by-1000003-then-XOR step; the nested list's
    // hash includes its children's hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= joinType.hashCode();
    h$ *= 1000003;
    h$ ^= tableOrSubSelect.hashCode();
    h$ *= 1000003;
    h$ ^= alias.hashCode();
    h$ *= 1000003;
    h$ ^= joinCondition.hashCode();
    h$ *= 1000003;
    h$ ^= joinClauses.hashCode();
    return h$;
  }

}
