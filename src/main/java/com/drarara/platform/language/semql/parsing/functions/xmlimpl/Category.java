/*
 * Enumerates the category names that a function element may list. JAXB maps the element text to
 * constants through XmlEnumValue, and value() returns that same text.
 */
package com.drarara.platform.language.semql.parsing.functions.xmlimpl;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/** The function categories; each value is a key of the categories bundle. */
@XmlType(name = "category")
@XmlEnum
public enum Category {
	/**
	 * The XML text, the constructor value and the bundle key are the same string for each
	 * constant.
	 */
	@XmlEnumValue("Aggregate") AGGREGATE("Aggregate"),
	@XmlEnumValue("Conversion") CONVERSION("Conversion"),
	@XmlEnumValue("DateTime") DATE_TIME("DateTime"),
	@XmlEnumValue("Miscellaneous") MISCELLANEOUS("Miscellaneous"),
	@XmlEnumValue("Numeric") NUMERIC("Numeric"),
	@XmlEnumValue("String") STRING("String");

	private final String value;

	Category(final String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
