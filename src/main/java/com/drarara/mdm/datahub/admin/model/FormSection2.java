/*
 * Configures a form section: label, description, documentation text and visibility, on top of what
 * FormContainer provides. Documentation and visibility each pair a string with a
 * PropertyValueInterpreter that decides how the string is read, and both interpreters default to
 * LITERAL. Values are stored as given, with no null checks.
 */
package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class FormSection2 extends FormContainer {

	protected String description;
	protected String documentation;
	/**
	 * Kept apart from the documentation text, so changing one without the other changes how the
	 * text is read. It is declared non-null, but the setter does not check.
	 */
	protected PropertyValueInterpreter documentationInterpreter = PropertyValueInterpreter.LITERAL;
	protected String label;
	protected String visibleValue = "1";
	protected PropertyValueInterpreter visibleValueInterpreter = PropertyValueInterpreter.LITERAL;

	@Nullable
	public String getDescription() {
		return this.description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	@Nullable
	public String getDocumentation() {
		return this.documentation;
	}
	public void setDocumentation(String documentation) {
		this.documentation = documentation;
	}

	@NotNull
	public PropertyValueInterpreter getDocumentationInterpreter() {
		return this.documentationInterpreter;
	}
	public void setDocumentationInterpreter(@Nonnull PropertyValueInterpreter documentationInterpreter) {
		this.documentationInterpreter = documentationInterpreter;
	}

	@Nullable
	public String getLabel() {
		return this.label;
	}
	public void setLabel(String label) {
		this.label = label;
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

}
