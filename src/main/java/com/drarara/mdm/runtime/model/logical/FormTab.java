/*
 * A tab of a form: a container that adds an icon, a display mode, and documentation and visibility
 * settings, and that can find a section by name anywhere below it. Setters return this so
 * properties can be set in a chain.
 */
package com.drarara.mdm.runtime.model.logical;

/**
 * A tab of a form.
 */
public class FormTab extends FormContainer {

	private String iconUrl;
	/**
	 * LABEL unless displayFormTabAs is called.
	 */
	private FormTabDisplay displayFormTabAs = FormTabDisplay.LABEL;
	private PropertyValueInterpreter visibleValueInterpreter = PropertyValueInterpreter.LITERAL;
	private PropertyValueInterpreter documentationInterpreter = PropertyValueInterpreter.LITERAL;
	private boolean visible = true;
	private String visibleExpression;
	private String documentationExpression;

	FormTab(String formUniqueName, String name) {
		super(formUniqueName, name);
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public FormTab iconUrl(String pIconUrl) {
		this.iconUrl = pIconUrl;
		return this;
	}

	public FormTabDisplay getDisplayFormTabAs() {
		return displayFormTabAs;
	}

	public FormTab displayFormTabAs(FormTabDisplay pDisplay) {
		this.displayFormTabAs = pDisplay;
		return this;
	}

	public PropertyValueInterpreter getVisibleValueInterpreter() {
		return visibleValueInterpreter;
	}

	public FormTab visibleValueInterpreter(PropertyValueInterpreter pInterpreter) {
		this.visibleValueInterpreter = pInterpreter;
		return this;
	}

	public PropertyValueInterpreter getDocumentationInterpreter() {
		return documentationInterpreter;
	}

	public FormTab documentationInterpreter(PropertyValueInterpreter pInterpreter) {
		this.documentationInterpreter = pInterpreter;
		return this;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Sets only the constant flag; the String overload below sets the expression, and neither
	 * clears the other.
	 */
	public FormTab visibleValue(boolean pVisible) {
		this.visible = pVisible;
		return this;
	}

	/**
	 * @return the SemQL condition of the visibility, null when it is a constant.
	 */
	public String getVisibleExpression() {
		return visibleExpression;
	}

	public FormTab visibleValue(String pVisibleExpression) {
		this.visibleExpression = pVisibleExpression;
		return this;
	}

	public String getDocumentationExpression() {
		return documentationExpression;
	}

	public FormTab documentationExpression(String pExpression) {
		this.documentationExpression = pExpression;
		return this;
	}

	/**
	 * @return the section of that name, at any depth in the tab, or null.
	 */
	public FormSection getFormSection(String sectionName) {
		// Returns null when the tab holds no section of that name.
		return findSection(this, sectionName);
	}

	/**
	 * Depth first in child order: a matching section is returned before its children are searched,
	 * so with two sections of the same name the first met wins. A null sectionName throws
	 * NullPointerException as soon as any section is reached.
	 */
	private static FormSection findSection(FormContainer container, String sectionName) {
		for (final FormElement childElement : container.getChildElements()) {
			if (childElement instanceof FormSection && sectionName.equals(childElement.getName())) {
				return (FormSection) childElement;
			}
			// A section whose name differs still takes this branch, since FormSection extends
			// FormContainer, so sections nested in sections are found.
			if (childElement instanceof FormContainer) {
				final FormSection section = findSection((FormContainer) childElement, sectionName);
				if (section != null) {
					return section;
				}
			}
		}
		// No match under this container; the caller goes on with this container's next sibling.
		return null;
	}

	@Override
	public String getPrefixedUniqueName() {
		// With form unique name F and tab name T this gives FormTab.F.T.
		return "FormTab." + getUniqueName();
	}
}
