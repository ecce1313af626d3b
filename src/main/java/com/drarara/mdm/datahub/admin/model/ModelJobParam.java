/*
 * Mutable name/value pair for one job parameter; both start null and the value is kept as plain
 * text with no type conversion.
 */
package com.drarara.mdm.datahub.admin.model;

import javax.annotation.Nullable;

/**
 * A named parameter value of a model job.
 */
public class ModelJobParam {
	protected String name;
	protected String value;

	@Nullable
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Nullable
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
