package com.drarara.mdm.runtime.model.logical;

/**
 * A titled container of a form, shown when its visibility holds.
 */
public class FormSection extends FormContainer {

	private PropertyValueInterpreter visibleValueInterpreter = PropertyValueInterpreter.LITERAL;
	private boolean visible = true;
	private String visibleExpression;

	FormSection(String formUniqueName, String name) {
		super(formUniqueName, name);
	}

	public PropertyValueInterpreter getVisibleValueInterpreter() {
		return visibleValueInterpreter;
	}

	public FormSection visibleValueInterpreter(PropertyValueInterpreter pInterpreter) {
		this.visibleValueInterpreter = pInterpreter;
		return this;
	}

	public boolean isVisible() {
		return visible;
	}

	public FormSection visibleValue(boolean pVisible) {
		this.visible = pVisible;
		return this;
	}

	/**
	 * @return the SemQL condition of the visibility, null when it is a constant.
	 */
	public String getVisibleExpression() {
		return visibleExpression;
	}

	public FormSection visibleValue(String pVisibleExpression) {
		this.visibleExpression = pVisibleExpression;
		return this;
	}

	@Override
	public String getPrefixedUniqueName() {
		return "FormSection." + getUniqueName();
	}
}
