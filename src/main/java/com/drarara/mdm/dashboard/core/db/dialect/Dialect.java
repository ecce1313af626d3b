/*
 * Builds database-specific SQL fragments. The static getDialect factory maps a database type to a
 * concrete dialect. The base class supplies standard defaults that subclasses override for
 * aliasing, identifier escaping, timestamp conversion and pagination. Because quote is final,
 * subclasses can change only the escaping or the quote characters, not the overall wrapping.
 */
package com.drarara.mdm.dashboard.core.db.dialect;

import com.google.common.base.Preconditions;
import com.drarara.commons.sql.conversion.IDBConverter;
import com.drarara.mdm.dashboard.core.db.DatabaseType;
import com.drarara.commons.sql.meta.DBType;

import java.sql.Timestamp;
import java.util.Objects;

public abstract class Dialect {

  /**
   * <p>
   * Return a {@linkplain Dialect} for the specified Database Type.
   * </p>
   *
   * @param dataBaseType
   *          a {@linkplain DatabaseType}
   * @return a {@linkplain Dialect}
   */
  public static Dialect getDialect(final DatabaseType dataBaseType) {
    Preconditions.checkNotNull(dataBaseType);
    // Each call builds a new instance; a null type is rejected before the switch, so the default
    // branch is hit only by a constant that has no case here.
    switch (dataBaseType) {
      case SQL92_COMPLIANT_DB:
        return new IsoSqlDialect();
      case ORACLE:
        return new OracleDialect();
      case POSTGRESQL:
        return new PostgreSQLDialect();
      case MYSQL:
        return new MySQLDialect();
      case SQLSERVER:
        return new SQLServerDialect();
      case SNOWFLAKE:
        return new SnowflakeDialect();
      default:
        throw new IllegalArgumentException(dataBaseType + ": unknown datasource's databaseType");
    }
  }

  public static Dialect getDialect(final DBType dbType) {
    Objects.requireNonNull(dbType);
    // Relies on DBType constant names matching DatabaseType names; valueOf throws
    // IllegalArgumentException for any name with no match.
    return getDialect(DatabaseType.valueOf(dbType.name()));
  }

  protected Dialect() {
  }

  /**
   * Tables default to the same form as columns, so alias t gives "as t".
   */
  public String getTableAliasString(final String alias) {
    return getColumnAliasString(alias);
  }

  public String getColumnAliasString(final String alias) {
    Preconditions.checkNotNull(alias);
    return "as " + alias;
  }

  /**
   * With the default quotes and no escaping, the name foo becomes "foo".
   */
  public final String quote(final String name) {
    return openQuote() + getEscapedIdentifier(name) + closeQuote();
  }

  protected String getEscapedIdentifier(final String name) {
    return name;
  }

  public char openQuote() {
    return '"';
  }

  public char closeQuote() {
    return '"';
  }

  public String getSumFunctionString(final String expr) {
    Preconditions.checkNotNull(expr);
    return "SUM(" + expr + ")";
  }

  public String getAvgFunctionString(final String expr) {
    Preconditions.checkNotNull(expr);
    return "AVG(" + expr + ")";
  }

  public String getMinFunctionString(final String expr) {
    Preconditions.checkNotNull(expr);
    return "MIN(" + expr + ")";
  }

  public String getMaxFunctionString(final String expr) {
    Preconditions.checkNotNull(expr);
    return "MAX(" + expr + ")";
  }

  public String getCountFunctionString(final String expr) {
    Preconditions.checkNotNull(expr);
    return "COUNT(" + expr + ")";
  }

  public String getCountDistinctString(final String expr) {
    Preconditions.checkNotNull(expr);
    return "COUNT(DISTINCT " + expr + ")";
  }

  /**
   * <p>
   * Return an {@linkplain IDBConverter} for {@linkplain Timestamp} column type.
   * </p>
   * 
   * @return an {@linkplain IDBConverter}
   */
  public IDBConverter<Object, java.sql.Timestamp> timestampConverter() {
    // Passes values through unchanged, casting database values straight to Timestamp, so a driver
    // value of another class throws ClassCastException.
    return new IDBConverter<Object, java.sql.Timestamp>() {

      @Override
      public java.sql.Timestamp convertFromDB(Object dbValue, Class<java.sql.Timestamp> expectedType) {
        return (java.sql.Timestamp) dbValue;
      }

      @Override
      public Object convertToDB(java.sql.Timestamp javaValue) {
        return javaValue;
      }

    };
  }

  /**
   * With offset 20 and page size 10, this appends "OFFSET 20 ROWS" and "FETCH NEXT 10 ROWS ONLY"
   * on new lines.
   */
  public String wrapForPagination(final String baseQuery, final long offset, final int pageSize) {
    return baseQuery + "\nOFFSET " + offset + " ROWS \nFETCH NEXT " + pageSize + " ROWS ONLY";
  }

  public static enum DateDataType {
    DATE, DATETIME
  }

  public static DateDataType getDateDataTypeFromName(String dataTypeName) {
    // Matching ignores case, so DATETIME2 and datetime2 both give DATETIME; a null name throws
    // NullPointerException.
    switch (dataTypeName.toLowerCase()) {
      case "date":
        return DateDataType.DATE;
      case "datetime":
      case "datetime2":
      case "smalldatetime":
      case "timestamp":
      case "timestamp without time zone":
      case "timestampntz":
        return DateDataType.DATETIME;
      default:
        throw new RuntimeException("Unknown Date DataType: " + dataTypeName);
    }
  }

}
