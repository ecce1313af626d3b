package com.drarara.mdm.api.infra.json;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.time.DateUtils;
import com.drarara.mdm.api.rest.errors.RestApiBadRequestException;
import com.drarara.mdm.core.domain.DataType;
import com.drarara.mdm.datahub.services.query.datamgr.ILongBinary;
import com.drarara.mdm.datahub.services.query.datamgr.ILongText;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.Date;

import javax.annotation.Nullable;

/**
 * <p>Bridges the datahub data types and JSon data types.</p>
 * <ul>
 *     <li>DATAHUB -&gt; JSON
 *         <ul>
 *             <li><strong>BINARY:</strong> Base64 encoded</li>
 * 		   	   <li><strong>BOOLEAN:</strong> unchanged (JSON Boolean)</li>
 *             <li><strong>BYTE_INTEGER, SHORT_INTEGER, INTEGER, LONG_INTEGER:</strong> JSON Numbers</li>
 *             <li><strong>DECIMAL:</strong> JSON Numbers</li>
 *             <li><strong>DATE:</strong> <a href="https://en.wikipedia.org/wiki/ISO_8601">iso-8601</a>. "yyyy-mm-dd"</li>
 *             <li><strong>STRING, LONG_TEXT:</strong> JSON String</li>
 *             <li><strong>TIMESTAMP:</strong> <a href="https://en.wikipedia.org/wiki/ISO_8601">iso-8601</a></li>
 *             <li><strong>UUID:</strong> String</li>
 *         </ul>
 *     </li>
 *     <li>JSON -&gt; DATAHUB
 *         <ul>
 *             <li><strong>BINARY:</strong> from base64 encoded JSON into long binary</li>
 *             <li><strong>BOOLEAN:</strong> unchanged (JSON Boolean)</li>
 *             <li><strong>BYTE_INTEGER, SHORT_INTEGER, INTEGER, LONG_INTEGER:</strong> for the given data type's range.</li>
 *             <li><strong>DECIMAL:</strong> unchanged (JSON Number)</li>
 *             <li><strong>DATE:</strong> from <a href="https://en.wikipedia.org/wiki/ISO_8601">iso-8601</a> "yyyy-mm-dd"</li>
 *             <li><strong>STRING, LONG_TEXT:</strong> unchanged (JSON String)</li>
 *             <li><strong>TIMESTAMP:</strong> from <a href="https://en.wikipedia.org/wiki/ISO_8601">iso-8601</a></li>
 *             <li><strong>UUID:</strong> parse string to {@link java.util.UUID}</li>
 *         </ul>
 *     </li>
 * </ul>
 */
@ParametersAndReturnValuesAreNonnullByDefault
public final class RecordValueJsonBridge {

	private RecordValueJsonBridge() {
		// utility class
	}

	/**
	 * Converts a record value into a JSon compatible value.
	 * 
	 * @param expression The expression alias (used when creating exceptions)
	 * @param recordValue The record value
	 * @param recordValueType The record value {@link DataType}
	 * @return The value converted to a JSon compatible type.
	 */
	public static Object fromRecordValue(String expression, Object recordValue, DataType recordValueType) {
		// Null record values are rejected here, unlike toRecordValue, which passes null through.
		// Callers must handle nulls before calling.
		Preconditions.checkNotNull(expression);
		Preconditions.checkNotNull(recordValue);
		Preconditions.checkNotNull(recordValueType);
		
		Object result;
		
		switch (recordValueType) {
		case BINARY:
			// A Java class that does not match the declared type raises
			// RestApiBadRequestException, even on this outbound path.
			checkType(expression, recordValue, recordValueType, ILongBinary.class);
			result = Base64.getEncoder().encodeToString(((ILongBinary) recordValue).getBytes());
			break;
		case BOOLEAN:
			checkType(expression, recordValue, recordValueType, Boolean.class);
			result = recordValue;
			break;
		case BYTE_INTEGER:
		case SHORT_INTEGER:
		case INTEGER:
		case LONG_INTEGER:
			checkType(expression, recordValue, recordValueType, Number.class);
			// Every integer type is widened to long. A BigDecimal with a fraction is truncated by
			// longValue, so 3.7 becomes 3.
			result = ((Number) recordValue).longValue();
			break;
		case DATE:
			checkType(expression, recordValue, recordValueType, LocalDate.class);
			result = DateTimeFormatter.ISO_DATE.format((LocalDate) recordValue);
			break;
		case DECIMAL:
			// Only Integer and BigDecimal are accepted. A Long or Double held in a DECIMAL column
			// is rejected.
			checkType(expression, recordValue, recordValueType, Integer.class, BigDecimal.class);
			result = recordValue; // care must be taken that the given value fits the underlying precision of the column
			break;
		case LONG_TEXT:
			checkType(expression, recordValue, recordValueType, ILongText.class, String.class);
			result = recordValue instanceof String ? recordValue : ((ILongText) recordValue).getAsString();
			break;
		case STRING:
			checkType(expression, recordValue, recordValueType, String.class);
			result = recordValue;
			break;
		case TIMESTAMP:
			checkType(expression, recordValue, recordValueType, Date.class);
			result = DateUtils.createIso8601DateFormat().format(recordValue);
			break;
		case UUID:
			checkType(expression, recordValue, recordValueType, java.util.UUID.class, String.class);
			// A String UUID is returned as is, without being checked as a UUID.
			result = recordValue.toString();
			break;
		default:
			throw new UnsupportedOperationException(recordValueType + ": unexpected data type for expression [" + expression + "]");
		}
		return result;
	}

	/**
	 * Converts a JSon value into the given data type {@link DataType}.
	 * 
	 * @param expression The expression alias (used when creating exceptions)
	 * @param jsonValue The value converted from JSon
	 * @param targetDataType The expected datahub data type
	 * @return The value, converted to the expected data type
	 */
	@Nullable public static Object toRecordValue(String expression, @Nullable Object jsonValue, DataType targetDataType) {
		Preconditions.checkNotNull(expression);
		Preconditions.checkNotNull(targetDataType);	
		
		// JSON null returns null for every type before any type check, so a null is never rejected
		// here.
		if (jsonValue == null) {
			return null;
		}

		Object result;
		switch (targetDataType) {
			case BINARY:
				checkJsonValueType(expression, jsonValue, targetDataType, String.class);

				// The basic decoder rejects line breaks and any characters outside the base64
				// alphabet. Such input is reported as a bad request.
				try {
					result = new LongBinaryImpl(Base64.getDecoder().decode(((String) jsonValue).getBytes(StandardCharsets.ISO_8859_1)));
				} catch (IllegalArgumentException ignored) {
					throw new RestApiBadRequestException("Unable to parse value [" + jsonValue + "] as base64 (for expression [" + expression + "])");
				}
				break;
			case BOOLEAN:
				checkJsonValueType(expression, jsonValue, targetDataType, Boolean.class);

				result = jsonValue;
				break;
			case BYTE_INTEGER:
			case DECIMAL:
			case INTEGER:
			case LONG_INTEGER:
			case SHORT_INTEGER:
				checkJsonValueType(expression, jsonValue, targetDataType, Number.class);
				// Every numeric JSON type is turned into a BigDecimal so that convertNumber deals
				// with a single type.
				BigDecimal numberValue = ObjectUtils.numberToBigDecimal((Number) jsonValue);
				result = convertNumber(expression, numberValue, targetDataType);
				break;
			case DATE:
				checkJsonValueType(expression, jsonValue, targetDataType, String.class);

				try {
					// ISO_DATE also accepts a trailing offset, as in "yyyy-mm-dd+01:00". The
					// offset is dropped from the LocalDate.
					result = LocalDate.parse((String) jsonValue, DateTimeFormatter.ISO_DATE);
				} catch (DateTimeParseException ignored) {
					throw new RestApiBadRequestException("Unable to parse value [" + jsonValue + "] as a date (for expression [" + expression + "])");
				}
				break;
			case LONG_TEXT:
			case STRING:
				checkJsonValueType(expression, jsonValue, targetDataType, String.class);
				result = jsonValue;
				break;
			case TIMESTAMP:
				checkJsonValueType(expression, jsonValue, targetDataType, String.class);
				try {
					result = DateUtils.createIso8601DateFormat().parse((String) jsonValue);
				} catch (ParseException ignored) {
					throw new RestApiBadRequestException("Unable to parse value [" + jsonValue + "] as a date (for expression [" + expression + "])");
				}
				break;
			case UUID:
				checkJsonValueType(expression, jsonValue, targetDataType, String.class);
				try {
					result = java.util.UUID.fromString((String) jsonValue);
				} catch (IllegalArgumentException ignored) {
					throw new RestApiBadRequestException("Unable to parse value [" + jsonValue + "] as an UUID (for expression [" + expression + "])");
				}
				break;
			default:
				throw new UnsupportedOperationException(targetDataType + ": unexpected data type for expression [" + expression + "]");
		}

		return result;
	}

	/**
	 * Converts a number to one of the specified datahub data types {@link DataType}.
	 *
	 * @param expression The expression alias (used when creating exceptions)
	 * @param valueFromJson The value converted from JSon
	 * @param numberdDataType  The expected data type (assumed to be a number data type)
	 * @return The value, converted to {@code numberdDataType}
	 */
	private static Object convertNumber(String expression, BigDecimal valueFromJson, DataType numberdDataType) {
		// The type must be numeric. Any other type throws IllegalArgumentException rather than a
		// bad-request error.
		switch (numberdDataType) {
			case BYTE_INTEGER:
				// The integer check must run first. Otherwise longValueExact in the next line
				// would throw a raw ArithmeticException for 1.5 instead of a bad-request error.
				checkIntegerNumber(expression, valueFromJson);
				checkOverflow(expression, valueFromJson.longValueExact(), Byte.MIN_VALUE, Byte.MAX_VALUE);
				// The range check has already passed, so byteValueExact cannot throw. For example,
				// 200 is rejected as "between -128 and 127".
				return valueFromJson.byteValueExact();
			case DECIMAL:
				// care must be taken that the given value fits the underlying precision of the column
				return valueFromJson;
			case INTEGER:
				checkIntegerNumber(expression, valueFromJson);
				checkOverflow(expression, valueFromJson.longValueExact(), Integer.MIN_VALUE, Integer.MAX_VALUE);
				// intValue matches intValueExact here, because the range was checked just above.
				return valueFromJson.intValue();
			case LONG_INTEGER:
				checkIntegerNumber(expression, valueFromJson);
				// No separate range check is needed, since checkIntegerNumber already proved the
				// value fits in a long.
				return valueFromJson.longValueExact();
			case SHORT_INTEGER:
				checkIntegerNumber(expression, valueFromJson);
				checkOverflow(expression, valueFromJson.longValueExact(), Short.MIN_VALUE, Short.MAX_VALUE);
				return valueFromJson.shortValueExact();
			default:
				throw new IllegalArgumentException("Not a number data type");
		}
	}

	/**
	 * A value passes only if it fits in a long with a zero fraction, so 2.0 passes. Both 1.5 and
	 * 1e20 fail with the same "must be an integer number" message.
	 */
	private static void checkIntegerNumber(String expression, BigDecimal valueFromJson) {
		try {
			valueFromJson.longValueExact();
		} catch (ArithmeticException ignored) {
			throw new RestApiBadRequestException("Invalid value for " + expression + ": value must be an integer number but got [" + valueFromJson.toPlainString() + "].");
		}
	}

	/**
	 * The value passes if its class is, or extends, any of the expected classes. A null value
	 * would throw NullPointerException, so callers filter nulls first.
	 */
	private static void checkJsonValueType(String expression, Object jsonValue, DataType targetType, Class<?>... expectedClasses) {
		for (Class<?> expectedClass : expectedClasses) {
			if (expectedClass.isAssignableFrom(jsonValue.getClass())) {
				return;
			}
		}
		throw new RestApiBadRequestException("Invalid value for " + expression + ": expecting " + targetType + " but got [" + jsonValue + "]");
	}


	/**
	 * Outbound counterpart of checkJsonValueType. The error names the value's simple class name
	 * instead of the value itself.
	 */
	private static void checkType(String expression, Object value, DataType expectedType, Class<?>... expectedClasses) {
		for (Class<?> expectedClass : expectedClasses) {
			if (expectedClass.isAssignableFrom(value.getClass())) {
				return;
			}
		}
		throw new RestApiBadRequestException("Bad type for expression " + expression + " (of type " + expectedType + "): " + value.getClass().getSimpleName());
	}

	/**
	 * Both bounds are inclusive.
	 */
	private static void checkOverflow(String expression, long valueAsLong, long minRange, long maxRange) {
		if (valueAsLong < minRange || valueAsLong > maxRange) {
			throw new RestApiBadRequestException("Invalid value for " + expression + ": value should be between " + minRange + " and " + maxRange + " but got [" + valueAsLong + "].");
		}
	}


	/**
	 * ILongBinary holding bytes already in memory. getBytes hands out the internal array without
	 * copying, so changes to that array change this value.
	 */
	private static class LongBinaryImpl implements ILongBinary {

		private final byte[] value;

		LongBinaryImpl(byte[] value) {
			this.value = Preconditions.checkNotNull(value);
		}

		public long length() {
			return value.length;
		}

		@Override
		public byte[] getBytes() {
			return value;
		}

		public InputStream getBinaryStream() {
			return new ByteArrayInputStream(value);
		}

		public int getLoadedLength() {
			// The length came from an array length, so the cast to int never loses digits.
			return (int) length();
		}
	}
}
