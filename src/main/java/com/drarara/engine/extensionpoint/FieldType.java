package com.drarara.engine.extensionpoint;

/**
 * Type of a plug-in parameter, input or output, with the Java class its values have: STRING String,
 * BOOLEAN Boolean, BYTE_INTEGER Byte, SHORT_INTEGER Short, INTEGER Integer, LONG_INTEGER Long,
 * FLOAT Float, DOUBLE Double, DATE java.time.LocalDate, DATETIME and TIMESTAMP java.util.Date,
 * BINARY byte[], UUID java.util.UUID.
 */
public enum FieldType {
	STRING, BOOLEAN, BYTE_INTEGER, SHORT_INTEGER, INTEGER, LONG_INTEGER, FLOAT, DOUBLE, DATE, DATETIME, TIMESTAMP, BINARY, UUID
}
