/*
 * Adds form placement to a field: a relative width, a visibility string with its interpreter, and
 * a link back to the owning form container, which is written to JSON as an id only. Setters store
 * values unchecked; @NotNull on the interpreter getter takes effect only under Bean Validation.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class FormField extends AbstractField {

	protected Integer relativeWidth;
	/**
	 * Defaults to the string "1" read LITERAL, the same default that dashboards, sections and tabs
	 * use.
	 */
	protected String visibleValue = "1";
	protected PropertyValueInterpreter visibleValueInterpreter = PropertyValueInterpreter.LITERAL;

	protected AbstractFormContainer parentFormContainer; 
	
	@Nullable
	public Integer getRelativeWidth() {
		return this.relativeWidth;
	}
	public void setRelativeWidth(Integer relativeWidth) {
		this.relativeWidth = relativeWidth;
	}

	public String getVisibleValue() {
		return this.visibleValue;
	}
	public void setVisibleValue(String visibleValue) {
		this.visibleValue = visibleValue;
	}

	@NotNull
	public PropertyValueInterpreter getVisibleValueInterpreter() {
		return this.visibleValueInterpreter;
	}
	public void setVisibleValueInterpreter(@Nonnull PropertyValueInterpreter visibleValueInterpreter) {
		this.visibleValueInterpreter = visibleValueInterpreter;
	}

	@JsonIdentityReference(alwaysAsId = true)
	@Nullable
	public AbstractFormContainer getParentFormContainer() {
		return this.parentFormContainer;
	}
	public void setParentFormContainer(AbstractFormContainer parentFormContainer) {
		this.parentFormContainer = parentFormContainer;
	}

}
