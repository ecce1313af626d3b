/*
 * Immutable result of building a persist statement: the SQL text, its named bindings and the set
 * of data attributes the statement modifies. Every field is required non-null, and equality, hash
 * code and text form cover all three.
 */
package com.drarara.mdm.datahub.services.persist;

import com.google.common.collect.ImmutableSet;

import java.util.Map;

final class AutoValue_PersistServiceQueryBuilder_PersistQuery extends PersistServiceQueryBuilder.PersistQuery {

  private final String sql;

  private final Map<String, Object> sqlBindings;

  private final ImmutableSet<String> modifiedDataAttributes;

  /**
   * Checks run in field order, so the exception names the first null among sql, bindings and
   * attributes; the bindings map is kept as passed, while the attribute set is an ImmutableSet.
   */
  AutoValue_PersistServiceQueryBuilder_PersistQuery(
      String sql,
      Map<String, Object> sqlBindings,
      ImmutableSet<String> modifiedDataAttributes) {
    if (sql == null) {
      throw new NullPointerException("Null sql");
    }
    this.sql = sql;
    if (sqlBindings == null) {
      throw new NullPointerException("Null sqlBindings");
    }
    this.sqlBindings = sqlBindings;
    if (modifiedDataAttributes == null) {
      throw new NullPointerException("Null modifiedDataAttributes");
    }
    this.modifiedDataAttributes = modifiedDataAttributes;
  }

  @Override
  public String sql() {
    return sql;
  }

  @Override
  public Map<String, Object> sqlBindings() {
    return sqlBindings;
  }

  @Override
  public ImmutableSet<String> modifiedDataAttributes() {
    return modifiedDataAttributes;
  }

  @Override
  public String toString() {
    // The text form includes every binding value, so printing it shows all the data bound into the
    // statement.
    return "PersistQuery{"
        + "sql=" + sql + ", "
        + "sqlBindings=" + sqlBindings + ", "
        + "modifiedDataAttributes=" + modifiedDataAttributes
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any PersistQuery with equal sql, bindings and attribute set, read through its
    // accessors.
    if (o instanceof PersistServiceQueryBuilder.PersistQuery) {
      PersistServiceQueryBuilder.PersistQuery that = (PersistServiceQueryBuilder.PersistQuery) o;
      return this.sql.equals(that.sql())
          && this.sqlBindings.equals(that.sqlBindings())
          && this.modifiedDataAttributes.equals(that.modifiedDataAttributes());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds in the sql, bindings and attribute hashes in that order; the bindings hash follows the
    // Map contract, so it depends only on the entries, not on the map's class.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.sql.hashCode();
    h$ *= 1000003;
    h$ ^= this.sqlBindings.hashCode();
    h$ *= 1000003;
    h$ ^= this.modifiedDataAttributes.hashCode();
    return h$;
  }

}
