/*
 * Places one field on a form, adding to AbstractField the owning form's unique name, a relative
 * width and visibility settings. FormContainer.addChildFormField builds each one through the
 * create factory.
 */
package com.drarara.mdm.runtime.model.logical;

import java.util.HashMap;

/**
 * A field of a form, showing the value of a SemQL expression with a field component.
 */
public class FormField extends AbstractField implements FormElement {

	private String formUniqueName;
	private Integer relativeWidth;
	private PropertyValueInterpreter visibleValueInterpreter = PropertyValueInterpreter.LITERAL;
	private boolean visible = true;
	private String visibleExpression;

	/**
	 * Fills the inherited name, an empty HashMap of component properties and a LITERAL
	 * documentation interpreter, so none of these starts null.
	 */
	static FormField create(String formUniqueName, String name) {
		final FormField field = new FormField();
		field.formUniqueName = formUniqueName;
		field.name = name;
		field.componentProperties = new HashMap<>();
		field.documentationInterpreter = PropertyValueInterpreter.LITERAL;
		return field;
	}

	public Integer getRelativeWidth() {
		return relativeWidth;
	}

	public FormField relativeWidth(Integer pRelativeWidth) {
		this.relativeWidth = pRelativeWidth;
		return this;
	}

	public PropertyValueInterpreter getVisibleValueInterpreter() {
		return visibleValueInterpreter;
	}

	public FormField visibleValueInterpreter(PropertyValueInterpreter pInterpreter) {
		this.visibleValueInterpreter = pInterpreter;
		return this;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Sets only the constant flag; the String overload below sets the visibility expression and
	 * leaves the flag untouched.
	 */
	public FormField visibleValue(boolean pVisible) {
		this.visible = pVisible;
		return this;
	}

	/**
	 * @return the SemQL condition of the visibility, null when it is a constant.
	 */
	public String getVisibleExpression() {
		return visibleExpression;
	}

	public FormField visibleValue(String pVisibleExpression) {
		this.visibleExpression = pVisibleExpression;
		return this;
	}

	@Override
	public String getUniqueName() {
		// Joins the form's unique name and the field name with a dot, as the other form elements
		// do.
		return formUniqueName + "." + getName();
	}

	@Override
	public String getPrefixedUniqueName() {
		return "FormField." + getUniqueName();
	}
}
