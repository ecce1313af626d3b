package com.drarara.platform.repository.domain.repository;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Type of the value of a job parameter. Values are stored as text: numbers and booleans as Java
 * prints them, dates as ISO-8601 instants, lists as their elements joined by commas.
 */
public enum JobParamType {
	STRING,
	LONG,
	BOOLEAN,
	LIST,
	DATE,
	DECIMAL;

	/** @return the stored text back as a value of this type; null stays null. */
	public Object convertToObject(String pText) {
		if (pText == null) {
			return null;
		}
		switch (this) {
		case LONG:
			return Long.valueOf(pText);
		case BOOLEAN:
			return Boolean.valueOf(pText);
		case DATE:
			return Date.from(Instant.parse(pText));
		case DECIMAL:
			return new BigDecimal(pText);
		case LIST:
			return pText.isEmpty() ? List.of() : Arrays.asList(pText.split(",", -1));
		default:
			return pText;
		}
	}

	/** @return the type that stores a value: STRING for a null value or any other class. */
	public static JobParamType forValue(Object pValue) {
		if (pValue instanceof Long || pValue instanceof Integer || pValue instanceof Short || pValue instanceof Byte) {
			return LONG;
		} else if (pValue instanceof Number) {
			return DECIMAL;
		} else if (pValue instanceof Boolean) {
			return BOOLEAN;
		} else if (pValue instanceof Date) {
			return DATE;
		} else if (pValue instanceof Collection) {
			return LIST;
		}
		return STRING;
	}

	/** @return the text stored for a value. */
	public static String toText(Object pValue) {
		if (pValue == null) {
			return null;
		} else if (pValue instanceof Date) {
			return ((Date) pValue).toInstant().toString();
		} else if (pValue instanceof Collection) {
			return String.join(",", ((Collection<?>) pValue).stream().map(String::valueOf).toList());
		}
		return String.valueOf(pValue);
	}
}
