/*
 * Enumerates twelve data types, BINARY to UUID, as plain constants.
 */
package com.drarara.mdm.core.domain;

public enum DataType {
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
