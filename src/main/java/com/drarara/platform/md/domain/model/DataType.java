/*
 * Lists the six basic value types.
 */
package com.drarara.platform.md.domain.model;

public enum DataType {
	BOOLEAN, DATE, NUMBER, STRING, TIMESTAMP, UUID
}
