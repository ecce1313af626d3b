/*
 * Points to one attribute chosen for the subject name; the reference is required for validation
 * and is written to JSON by identifier only.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

/**
 * Attribute(s) to select for the subject name
 */
public class SubjectNameAttribute {
	protected AbstractAttribute abstractAttribute;
	
	@NotNull
	@JsonIdentityReference(alwaysAsId = true)
	public AbstractAttribute getAbstractAttribute() {
		return abstractAttribute;
	}

	public void setAbstractAttribute(@Nonnull AbstractAttribute abstractAttribute) {
		this.abstractAttribute = abstractAttribute;
	}
}
