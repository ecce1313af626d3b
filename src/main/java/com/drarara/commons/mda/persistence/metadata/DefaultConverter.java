/*
 * Converts between JDBC values and the Java types of properties. Reading passes through values
 * that already fit, copies timestamps into plain dates, narrows numbers, reads CLOBs as text, and
 * parses text into enums, UUIDs, booleans and locales. Writing turns enums into names, locales
 * into text and dates into timestamps.
 */
package com.drarara.commons.mda.persistence.metadata;

import com.drarara.commons.sql.conversion.IDBConverter;

import java.nio.ByteBuffer;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Converter of the type definitions mapped without one: writes enumerations by name and locales
 * by tag, and reads the JDBC value back into the Java class of the property.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
class DefaultConverter implements IDBConverter<Object, Object> {

	// The shared instance that ModelMapper uses for unmapped or converter-less type definitions.
	static final DefaultConverter INSTANCE = new DefaultConverter();

	@Override
	public Object convertFromDB(Object pDBValue, Class<Object> pExpectedType) {
		// Null values, an unknown type and Object are returned unchanged.
		if (pDBValue == null || pExpectedType == null || pExpectedType == Object.class) {
			return pDBValue;
		}
		Class<?> type = boxed(pExpectedType);
		// A Timestamp is also a Date; it is excluded here so it is copied into a plain Date
		// further down.
		if (type.isInstance(pDBValue) && !(type == Date.class && pDBValue instanceof java.sql.Timestamp)) {
			return pDBValue;
		}
		// Numbers are narrowed to the expected wrapper; for Boolean, any value other than 0 (such
		// as 2) gives true.
		if (pDBValue instanceof Number number) {
			if (type == Integer.class) {
				return number.intValue();
			}
			if (type == Long.class) {
				return number.longValue();
			}
			if (type == Short.class) {
				return number.shortValue();
			}
			if (type == Double.class) {
				return number.doubleValue();
			}
			if (type == Float.class) {
				return number.floatValue();
			}
			if (type == Byte.class) {
				return number.byteValue();
			}
			if (type == Boolean.class) {
				return number.intValue() != 0;
			}
		}
		if (type == Date.class && pDBValue instanceof Date date) {
			return new Date(date.getTime());
		}
		if (pDBValue instanceof Clob clob) {
			try {
				// JDBC CLOB positions start at 1, so this reads the whole text.
				pDBValue = clob.getSubString(1, (int) clob.length());
			} catch (SQLException e) {
				throw new IllegalStateException(e);
			}
		}
		// A byte array is read as two big-endian longs, the most significant half first.
		if (type == UUID.class && pDBValue instanceof byte[] bytes) {
			ByteBuffer buffer = ByteBuffer.wrap(bytes);
			return new UUID(buffer.getLong(), buffer.getLong());
		}
		String text = pDBValue.toString();
		if (type.isEnum()) {
			return Enum.valueOf((Class<Enum>) type, text);
		}
		if (type == UUID.class) {
			return UUID.fromString(text);
		}
		if (type == Boolean.class) {
			// "1", "Y" or "y", and any casing of "true" give true; anything else gives false.
			return "1".equals(text) || "Y".equalsIgnoreCase(text) || Boolean.parseBoolean(text);
		}
		if (type == Locale.class) {
			// A stored "en_US" becomes the tag "en-US" before it is parsed.
			return Locale.forLanguageTag(text.replace('_', '-'));
		}
		if (type == String.class) {
			return text;
		}
		// Types not handled above get the database value unchanged.
		return pDBValue;
	}

	@Override
	public Object convertToDB(Object pJavaValue) {
		if (pJavaValue instanceof Enum<?> value) {
			return value.name();
		}
		if (pJavaValue instanceof Locale locale) {
			// A locale without a script or extensions is written as "en_US"; otherwise it is
			// written as a language tag.
			return locale.getScript().isEmpty() && !locale.hasExtensions() ? locale.toString() : locale.toLanguageTag();
		}
		// java.sql.Date and other Date subclasses are also written as a Timestamp with the same
		// millisecond value.
		if (pJavaValue instanceof Date date && !(pJavaValue instanceof java.sql.Timestamp)) {
			return new java.sql.Timestamp(date.getTime());
		}
		return pJavaValue;
	}

	// Maps each numeric and boolean primitive to its wrapper so the type checks above match. Other
	// primitives, such as char, and all non-primitive classes come back unchanged.
	static Class<?> boxed(Class<?> pClass) {
		if (!pClass.isPrimitive()) {
			return pClass;
		}
		if (pClass == int.class) {
			return Integer.class;
		}
		if (pClass == long.class) {
			return Long.class;
		}
		if (pClass == boolean.class) {
			return Boolean.class;
		}
		if (pClass == short.class) {
			return Short.class;
		}
		if (pClass == double.class) {
			return Double.class;
		}
		if (pClass == float.class) {
			return Float.class;
		}
		if (pClass == byte.class) {
			return Byte.class;
		}
		return pClass;
	}
}
