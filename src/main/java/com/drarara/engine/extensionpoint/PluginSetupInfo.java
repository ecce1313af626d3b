/*
 * Gives a plug-in read access to its parameter map and target data source, converting values as
 * they are read. Values that already have the requested class pass through, and other values are
 * parsed from their toString.
 */
package com.drarara.engine.extensionpoint;

import java.util.Map;

import javax.sql.DataSource;

/**
 * Setup info over typed parameter values; string values are also read as booleans and integers.
 */
class PluginSetupInfo implements IRowTransformerSetupInfo {

	private final Map<String, Object> parameters;
	private final DataSource targetDataSource;

	PluginSetupInfo(Map<String, Object> parameters, DataSource targetDataSource) {
		// The map is kept, not copied, so later changes to it are visible to the plug-in.
		this.parameters = parameters;
		this.targetDataSource = targetDataSource;
	}

	@Override
	public boolean containsParameter(String name) {
		return parameters.containsKey(name);
	}

	@Override
	public String getParameterAsString(String name) {
		Object value = parameters.get(name);
		return value == null ? null : value.toString();
	}

	@Override
	public Boolean getParameterAsBoolean(String name) {
		Object value = parameters.get(name);
		// Any non-Boolean value that does not read as "true", such as the string "yes", gives
		// false instead of failing.
		return value == null || value instanceof Boolean ? (Boolean) value : Boolean.valueOf(value.toString().trim());
	}

	@Override
	public Integer getParameterAsInteger(String name) {
		Object value = parameters.get(name);
		if (value == null || value instanceof Integer) {
			return (Integer) value;
		}
		// Other numbers are narrowed by intValue, so Long 5000000000 gives 705032704. Non-numbers
		// are parsed as text and throw NumberFormatException if they are not integer text.
		return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
	}

	@Override
	public DataSource getTargetDataSource() {
		return targetDataSource;
	}
}
