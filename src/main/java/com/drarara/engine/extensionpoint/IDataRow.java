package com.drarara.engine.extensionpoint;

import java.util.Map;

/**
 * One row handed to or returned by a plug-in: values by field name.
 */
public interface IDataRow {

	Object getValue(String name);

	/**
	 * The value's toString, or null for a null value.
	 */
	String getValueAsString(String name);

	Map<String, Object> getValues();
}
