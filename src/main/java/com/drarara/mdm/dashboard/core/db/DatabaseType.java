/*
 * Database kinds that Dialect.getDialect maps one-to-one onto dialect implementations.
 */
package com.drarara.mdm.dashboard.core.db;

public enum DatabaseType {
    SQL92_COMPLIANT_DB,
    ORACLE,
    POSTGRESQL,
    MYSQL,
    SQLSERVER,
    SNOWFLAKE
}
