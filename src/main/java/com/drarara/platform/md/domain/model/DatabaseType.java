/*
 * Lists database kinds, including an UNKNOWN value.
 */
package com.drarara.platform.md.domain.model;

public enum DatabaseType {
	SNOWFLAKE, ORACLE, POSTGRESQL, SQLSERVER, UNKNOWN
}
