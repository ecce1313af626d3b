package com.drarara.mdm.datahub.admin.model;

import javax.annotation.Nullable;

/**
 * A named model element that also carries a label and a description.
 */
public class ModelElement extends ModelElementBase {
	protected String label;
	protected String description;

	@Nullable
	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Nullable
	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
