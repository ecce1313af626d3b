package com.drarara.engine.extensionpoint;

import java.util.HashMap;
import java.util.Map;

/**
 * Row backed by a map. The map given to the constructor is used as is, not copied.
 */
public class DataRow implements IDataRow {

	private final Map<String, Object> values;

	public DataRow() {
		this(new HashMap<>());
	}

	public DataRow(Map<String, Object> values) {
		this.values = values;
	}

	public void setValue(String name, Object value) {
		values.put(name, value);
	}

	@Override
	public Object getValue(String name) {
		return values.get(name);
	}

	@Override
	public String getValueAsString(String name) {
		Object value = values.get(name);
		return value == null ? null : value.toString();
	}

	@Override
	public Map<String, Object> getValues() {
		return values;
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
