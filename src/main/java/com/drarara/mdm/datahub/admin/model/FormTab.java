/*
 * Configures a form tab as a container with a label, description, icon URL, documentation and
 * visibility. How the tab header is drawn comes from displayFormTabAs, which defaults to LABEL.
 * Documentation and visibility text each have a PropertyValueInterpreter that defaults to LITERAL.
 * As with the other form elements, setters store values unchecked, and nullability annotations
 * matter only to validation or analysis tools.
 */
package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class FormTab extends AbstractFormContainer {

	protected String description;
	/**
	 * Has no nullability annotation, unlike the interpreters, so a null passed to the setter is
	 * kept as is.
	 */
	protected FormTabDisplay displayFormTabAs = FormTabDisplay.LABEL;
	protected String documentation;
	protected PropertyValueInterpreter documentationInterpreter = PropertyValueInterpreter.LITERAL;
	/**
	 * Stored as a plain string; nothing here parses or checks it as a URL.
	 */
	protected String iconUrl;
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

	public FormTabDisplay getDisplayFormTabAs() {
		return this.displayFormTabAs;
	}
	public void setDisplayFormTabAs(FormTabDisplay displayFormTabAs) {
		this.displayFormTabAs = displayFormTabAs;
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
	public String getIconUrl() {
		return this.iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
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
