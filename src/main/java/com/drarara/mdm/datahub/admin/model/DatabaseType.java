/*
 * Names four database engines plus an UNKNOWN constant.
 */
package com.drarara.mdm.datahub.admin.model;

public enum DatabaseType {
    ORACLE,
    POSTGRESQL,
    SQLSERVER,
    SNOWFLAKE,
    UNKNOWN,
}
