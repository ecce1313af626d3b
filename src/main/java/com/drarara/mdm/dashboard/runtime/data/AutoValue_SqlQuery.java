/*
 * Immutable value holder behind SqlQuery that stores an SQL string and its named-parameter source,
 * with equality, hashing and text form based on those fields. Instances come only from the nested
 * Builder. Its setters reject null, and its build() reports every unset property in one
 * IllegalStateException before calling the private constructor.
 */
package com.drarara.mdm.dashboard.runtime.data;

import javax.annotation.Nonnull;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

final class AutoValue_SqlQuery extends SqlQuery {

  private final String sql;

  private final MapSqlParameterSource params;

  /**
   * Private so that the Builder's null checks are the only way in, which means both fields are
   * always non-null.
   */
  private AutoValue_SqlQuery(
      String sql,
      MapSqlParameterSource params) {
    this.sql = sql;
    this.params = params;
  }

  @Override
  @Nonnull
  public String getSql() {
    return sql;
  }

  @Override
  public MapSqlParameterSource getParams() {
    return params;
  }

  @Override
  public String toString() {
    return "SqlQuery{"
         + "sql=" + sql + ", "
         + "params=" + params
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any SqlQuery, not only this class, and compares through the getters, so two queries
    // with equal SQL text and equal parameter sources are equal.
    if (o instanceof SqlQuery) {
      SqlQuery that = (SqlQuery) o;
      return (this.sql.equals(that.getSql()))
           && (this.params.equals(that.getParams()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field's hash is folded in by multiplying the running value by 1000003 and then XORing.
    // With sql hash S and params hash P the result is ((1 * 1000003) ^ S) * 1000003 ^ P, in int
    // arithmetic that wraps on overflow.
    int h = 1;
    h *= 1000003;
    h ^= sql.hashCode();
    h *= 1000003;
    h ^= params.hashCode();
    return h;
  }

  static final class Builder extends SqlQuery.Builder {
    private String sql;
    private MapSqlParameterSource params;
    @Override
    public SqlQuery.Builder sql(String sql) {
      if (sql == null) {
        throw new NullPointerException("Null sql");
      }
      this.sql = sql;
      return this;
    }
    @Override
    public SqlQuery.Builder params(MapSqlParameterSource params) {
      if (params == null) {
        throw new NullPointerException("Null params");
      }
      this.params = params;
      return this;
    }
    @Override
    public SqlQuery build() {
      // If both are unset the message reads "Missing required properties: sql params", because
      // each missing name is appended with a leading space.
      if (this.sql == null
          || this.params == null) {
        StringBuilder missing = new StringBuilder();
        if (this.sql == null) {
          missing.append(" sql");
        }
        if (this.params == null) {
          missing.append(" params");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SqlQuery(
          this.sql,
          this.params);
    }
  }

}
