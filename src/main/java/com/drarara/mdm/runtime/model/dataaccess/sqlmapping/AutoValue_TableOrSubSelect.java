/*
 * Immutable pair of a kind and its SQL text, used as the source of a FROM or JOIN clause. Both
 * values must be non-null, and equality and hashing cover both.
 */
package com.drarara.mdm.runtime.model.dataaccess.sqlmapping;

final class AutoValue_TableOrSubSelect extends TableOrSubSelect {

  private final TableOrSubSelect.Type type;

  private final String sql;

  AutoValue_TableOrSubSelect(
      TableOrSubSelect.Type type,
      String sql) {
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    if (sql == null) {
      throw new NullPointerException("Null sql");
    }
    this.sql = sql;
  }

  @Override
  public TableOrSubSelect.Type getType() {
    return type;
  }

  /**
   * Package-private, so only this package can read the raw SQL; equals can call it on the other
   * object because both are in the same package.
   */
  @Override
  String getSql() {
    return sql;
  }

  @Override
  public String toString() {
    return "TableOrSubSelect{"
        + "type=" + type + ", "
        + "sql=" + sql
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TableOrSubSelect) {
      TableOrSubSelect that = (TableOrSubSelect) o;
      return (this.type.equals(that.getType()))
           && (this.sql.equals(that.getSql()));
    }
    return false;
  }

  /**
   * Same hash mixing as the sibling value classes, over type and then sql.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= type.hashCode();
    h$ *= 1000003;
    h$ ^= sql.hashCode();
    return h$;
  }

}
