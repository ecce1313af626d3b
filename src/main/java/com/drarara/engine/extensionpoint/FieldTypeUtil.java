package com.drarara.engine.extensionpoint;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Conversions between the Java classes of the {@link FieldType}s and the values that come from
 * parameters (strings) or from JDBC. A null type means the field is not declared: values pass
 * unchanged.
 */
public final class FieldTypeUtil {

	/** Format of DATETIME and TIMESTAMP values written as strings. */
	private static final String DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	private FieldTypeUtil() {
	}

	/**
	 * Reads a parameter given as a string: numbers in Java syntax, booleans as true/false, DATE as
	 * yyyy-MM-dd, DATETIME and TIMESTAMP as yyyy-MM-dd'T'HH:mm:ss, BINARY as Base64.
	 */
	public static Object convertParameter(String value, FieldType type) throws ParseException {
		if (value == null || type == null) {
			return value;
		}
		switch (type) {
		case BOOLEAN:
			if (!"true".equalsIgnoreCase(value) && !"false".equalsIgnoreCase(value)) {
				throw new IllegalArgumentException("Not a boolean: " + value);
			}
			return Boolean.valueOf(value);
		case BYTE_INTEGER:
			return Byte.valueOf(value.trim());
		case SHORT_INTEGER:
			return Short.valueOf(value.trim());
		case INTEGER:
			return Integer.valueOf(value.trim());
		case LONG_INTEGER:
			return Long.valueOf(value.trim());
		case FLOAT:
			return Float.valueOf(value.trim());
		case DOUBLE:
			return Double.valueOf(value.trim());
		case DATE:
			return LocalDate.parse(value.trim());
		case DATETIME:
		case TIMESTAMP:
			return new SimpleDateFormat(DATETIME_FORMAT).parse(value.trim());
		case BINARY:
			return Base64.getDecoder().decode(value.trim());
		case UUID:
			return java.util.UUID.fromString(value.trim());
		case STRING:
		default:
			return value;
		}
	}

	/**
	 * Converts every string value with the type its parameter declares; values of other classes
	 * and undeclared parameters are kept.
	 */
	static Map<String, Object> convertParameters(Map<String, ?> parameters, AbstractFieldList<Parameter> declared) {
		Map<String, FieldType> types = new HashMap<>();
		for (Parameter parameter : declared.getFields()) {
			types.put(parameter.getName(), parameter.getType());
		}
		Map<String, Object> res = new HashMap<>();
		for (Map.Entry<String, ?> entry : parameters.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof String) {
				FieldType type = types.get(entry.getKey());
				try {
					value = convertParameter((String) value, type);
				} catch (Exception e) {
					throw new IllegalParameterException(entry.getKey(), type, (String) entry.getValue());
				}
			}
			res.put(entry.getKey(), value);
		}
		return res;
	}

	/**
	 * Converts a JDBC value into the class of the field type. A value that cannot be converted
	 * throws IllegalArgumentException naming the field.
	 */
	public static Object dbToField(String name, Object dbValue, FieldType type) {
		if (dbValue == null || type == null) {
			return dbValue;
		}
		switch (type) {
		case STRING:
			if (dbValue instanceof Clob) {
				Clob clob = (Clob) dbValue;
				try {
					return clob.getSubString(1, (int) clob.length());
				} catch (SQLException e) {
					throw new IllegalArgumentException("Error while reading clob content of " + name, e);
				}
			}
			return dbValue.toString();
		case BOOLEAN:
			if (dbValue instanceof Boolean) {
				return dbValue;
			} else if (dbValue instanceof Number) {
				return ((Number) dbValue).intValue() != 0;
			} else if (dbValue instanceof String) {
				return "1".equals(dbValue) || "true".equalsIgnoreCase((String) dbValue);
			}
			break;
		case BYTE_INTEGER:
		case SHORT_INTEGER:
		case INTEGER:
		case LONG_INTEGER:
		case FLOAT:
		case DOUBLE:
			if (dbValue instanceof Number) {
				return toNumber((Number) dbValue, type);
			} else if (dbValue instanceof String) {
				return toNumber(new java.math.BigDecimal(((String) dbValue).trim()), type);
			}
			break;
		case DATE:
			if (dbValue instanceof java.sql.Date) {
				return ((java.sql.Date) dbValue).toLocalDate();
			} else if (dbValue instanceof java.sql.Timestamp) {
				return ((java.sql.Timestamp) dbValue).toLocalDateTime().toLocalDate();
			} else if (dbValue instanceof LocalDate) {
				return dbValue;
			} else if (dbValue instanceof LocalDateTime) {
				return ((LocalDateTime) dbValue).toLocalDate();
			}
			break;
		case DATETIME:
		case TIMESTAMP:
			if (dbValue instanceof Date) {
				return new Date(((Date) dbValue).getTime());
			} else if (dbValue instanceof LocalDateTime) {
				return Date.from(((LocalDateTime) dbValue).atZone(ZoneId.systemDefault()).toInstant());
			} else if (dbValue instanceof LocalDate) {
				return Date.from(((LocalDate) dbValue).atStartOfDay(ZoneId.systemDefault()).toInstant());
			}
			break;
		case BINARY:
			if (dbValue instanceof byte[]) {
				return dbValue;
			} else if (dbValue instanceof Blob) {
				Blob blob = (Blob) dbValue;
				try {
					return blob.getBytes(1, (int) blob.length());
				} catch (SQLException e) {
					throw new IllegalArgumentException("Error while reading blob content of " + name, e);
				}
			}
			break;
		case UUID:
			if (dbValue instanceof UUID) {
				return dbValue;
			} else if (dbValue instanceof String) {
				return java.util.UUID.fromString((String) dbValue);
			}
			break;
		default:
			break;
		}
		throw new IllegalArgumentException(MessageFormat.format("Unexpected DB value {0} (Class {1}) for field {2} of type {3}",
				dbValue, dbValue.getClass().getName(), name, type));
	}

	private static Number toNumber(Number number, FieldType type) {
		switch (type) {
		case BYTE_INTEGER:
			return number.byteValue();
		case SHORT_INTEGER:
			return number.shortValue();
		case INTEGER:
			return number.intValue();
		case LONG_INTEGER:
			return number.longValue();
		case FLOAT:
			return number.floatValue();
		default:
			return number.doubleValue();
		}
	}

	/**
	 * Converts a field value to what JDBC binds: LocalDate becomes java.sql.Date and java.util.Date
	 * becomes java.sql.Timestamp; other values pass unchanged.
	 */
	public static Object fieldToDb(Object fieldValue, FieldType type) {
		if (fieldValue == null || type == null) {
			return fieldValue;
		}
		switch (type) {
		case DATE:
			return fieldValue instanceof LocalDate ? java.sql.Date.valueOf((LocalDate) fieldValue) : fieldValue;
		case DATETIME:
		case TIMESTAMP:
			return fieldValue instanceof Date ? new java.sql.Timestamp(((Date) fieldValue).getTime()) : fieldValue;
		default:
			return fieldValue;
		}
	}

	/**
	 * Tells whether the value has the Java class of the type. Nulls and undeclared fields are
	 * valid.
	 */
	public static boolean checkTypeIsValid(Object value, FieldType type) {
		if (value == null || type == null) {
			return true;
		}
		switch (type) {
		case STRING:
			return value instanceof String;
		case BOOLEAN:
			return value instanceof Boolean;
		case BYTE_INTEGER:
			return value instanceof Byte;
		case SHORT_INTEGER:
			return value instanceof Short;
		case INTEGER:
			return value instanceof Integer;
		case LONG_INTEGER:
			return value instanceof Long;
		case FLOAT:
			return value instanceof Float;
		case DOUBLE:
			return value instanceof Double;
		case DATE:
			return value instanceof LocalDate;
		case DATETIME:
		case TIMESTAMP:
			return value instanceof Date;
		case BINARY:
			return value instanceof byte[];
		case UUID:
			return value instanceof UUID;
		default:
			return false;
		}
	}
}
