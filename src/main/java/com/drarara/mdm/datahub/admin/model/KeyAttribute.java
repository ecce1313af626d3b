/*
 * Wraps one required reference to an attribute. Jackson writes the attribute as its id, and the
 * setter stores it without a null check.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

public class KeyAttribute {

	protected AbstractAttribute abstractAttribute;

	@JsonIdentityReference(alwaysAsId = true)
	@NotNull
	public AbstractAttribute getAbstractAttribute() {
		return this.abstractAttribute;
	}
	public void setAbstractAttribute(@Nonnull AbstractAttribute abstractAttribute) {
		this.abstractAttribute = abstractAttribute;
	}

}
