package com.drarara.mdm.dashboard.core.sql;

/**
 * The SQL given for a dashboard query is not a query that reads data (INSERT, DELETE, UPDATE...).
 */
public class IllegalSqlException extends RuntimeException {

  public IllegalSqlException(String message) {
    super(message);
  }
}
