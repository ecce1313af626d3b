/*
 * Immutable value holding the table alias, column name and SQL expression of one attribute
 * mapping, created through the static factories of AttributeSqlMapping. The constructor rejects
 * null for every field, so a missing alias or column is expressed as an empty Optional, never as
 * null. Equality and hashing cover all three fields.
 */
package com.drarara.mdm.runtime.model.dataaccess.sqlmapping;

import java.util.Optional;

final class AutoValue_AttributeSqlMapping extends AttributeSqlMapping {

  private final Optional<String> tableAlias;

  private final Optional<String> tableColumn;

  private final String sqlExpression;

  AutoValue_AttributeSqlMapping(
      Optional<String> tableAlias,
      Optional<String> tableColumn,
      String sqlExpression) {
    // Checks run in field order, so with several nulls the message names the first: tableAlias,
    // then tableColumn, then sqlExpression.
    if (tableAlias == null) {
      throw new NullPointerException("Null tableAlias");
    }
    this.tableAlias = tableAlias;
    if (tableColumn == null) {
      throw new NullPointerException("Null tableColumn");
    }
    this.tableColumn = tableColumn;
    if (sqlExpression == null) {
      throw new NullPointerException("Null sqlExpression");
    }
    this.sqlExpression = sqlExpression;
  }

  @Override
  public Optional<String> getTableAlias() {
    return tableAlias;
  }

  @Override
  public Optional<String> getTableColumn() {
    return tableColumn;
  }

  @Override
  public String getSqlExpression() {
    return sqlExpression;
  }

  @Override
  public String toString() {
    return "AttributeSqlMapping{"
        + "tableAlias=" + tableAlias + ", "
        + "tableColumn=" + tableColumn + ", "
        + "sqlExpression=" + sqlExpression
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any AttributeSqlMapping and compares through its getters, so mappings from different
    // factories are equal when all three values match; two empty Optionals count as equal.
    if (o instanceof AttributeSqlMapping) {
      AttributeSqlMapping that = (AttributeSqlMapping) o;
      return (this.tableAlias.equals(that.getTableAlias()))
           && (this.tableColumn.equals(that.getTableColumn()))
           && (this.sqlExpression.equals(that.getSqlExpression()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash; int
    // overflow wraps, and changing the field order changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= tableAlias.hashCode();
    h$ *= 1000003;
    h$ ^= tableColumn.hashCode();
    h$ *= 1000003;
    h$ ^= sqlExpression.hashCode();
    return h$;
  }

}
