package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

/**
 * Attribute, referenced by name, to which a survivorship rule applies
 */
public class SurvivorshipRuleAttribute {
	protected String attributeName;
	
	/**
	 * Held as a plain name rather than an identity reference. Validation requires it.
	 */
	@NotNull
	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(@Nonnull String attributeName) {
		this.attributeName = attributeName;
	}
}
