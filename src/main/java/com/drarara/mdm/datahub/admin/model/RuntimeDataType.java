/*
 * Closed set of twelve runtime data type constants, listed alphabetically.
 */
package com.drarara.mdm.datahub.admin.model;

public enum RuntimeDataType {
	BINARY,
	BOOLEAN,
	BYTE_INTEGER,
	DATE,
	DECIMAL,
	INTEGER,
	LONG_INTEGER,
	LONG_TEXT,
	SHORT_INTEGER,
	STRING,
	TIMESTAMP,
	UUID
}
