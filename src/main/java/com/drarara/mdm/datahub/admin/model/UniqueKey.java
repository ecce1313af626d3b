/*
 * Defines an entity's unique key as a model element holding the attributes that make up the key, a
 * required validation label, and the validation scope, which defaults to POST_CONSO.
 */
package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Unique key of an entity
 */
public class UniqueKey extends ModelElement {
	protected String validationLabel;
	protected ValidationScopeType validationScope = ValidationScopeType.POST_CONSO;
	
	/**
	 * Starts empty; the getter returns this list itself, so attributes are added in place, and
	 * nothing here rejects an empty or repeated attribute set.
	 */
	protected List<KeyAttribute> keyAttributes = new ArrayList<>();

	@NotNull
	public String getValidationLabel() {
		return validationLabel;
	}
	public void setValidationLabel(@Nonnull String validationLabel) {
		this.validationLabel = validationLabel;
	}

	@NotNull
	public ValidationScopeType getValidationScope() {
		return validationScope;
	}
	public void setValidationScope(@Nonnull ValidationScopeType validationScope) {
		this.validationScope = validationScope;
	}
	
	public List<KeyAttribute> getKeyAttributes() {
		return keyAttributes;
	}
	public void setKeyAttributes(List<KeyAttribute> keyAttributes) {
		this.keyAttributes = keyAttributes;
	}
	
}
