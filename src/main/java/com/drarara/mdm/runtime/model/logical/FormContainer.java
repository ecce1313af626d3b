package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A box of form elements laid out in a row or a column. Its children are named in the scope of
 * the form: their unique names start with the form's unique name.
 */
public class FormContainer implements FormElement, Serializable {

	protected final String formUniqueName;
	protected String name;
	protected Integer relativeWidth;
	/** The label width as designed (free text); null leaves the default. */
	protected String labelWidth;
	protected LayoutDirection layoutDirection = LayoutDirection.COLUMN;
	private final List<FormElement> childElements = new ArrayList<>();

	protected FormContainer(String formUniqueName, String name) {
		this.formUniqueName = formUniqueName;
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public FormContainer name(String pName) {
		this.name = pName;
		return this;
	}

	public Integer getRelativeWidth() {
		return relativeWidth;
	}

	public FormContainer relativeWidth(Integer pRelativeWidth) {
		this.relativeWidth = pRelativeWidth;
		return this;
	}

	public String getLabelWidth() {
		return labelWidth;
	}

	public FormContainer labelWidth(String pLabelWidth) {
		this.labelWidth = pLabelWidth;
		return this;
	}

	public LayoutDirection getLayoutDirection() {
		return layoutDirection;
	}

	public FormContainer layoutDirection(LayoutDirection pLayoutDirection) {
		this.layoutDirection = pLayoutDirection;
		return this;
	}

	public List<FormElement> getChildElements() {
		return Collections.unmodifiableList(childElements);
	}

	public FormField addChildFormField(String pName) {
		return addChild(FormField.create(formUniqueName, pName));
	}

	public FormCollection addChildCollection(String pName) {
		return addChild(new FormCollection(formUniqueName, pName));
	}

	public FormChart addChildChart(String pName) {
		return addChild(new FormChart(formUniqueName, pName));
	}

	public FormDashboard addChildDashboard(String pName) {
		return addChild(new FormDashboard(formUniqueName, pName));
	}

	public FormSection addChildSection(String pName) {
		return addChild(new FormSection(formUniqueName, pName));
	}

	/**
	 * Adds a container without name; the caller names it with {@link #name(String)}.
	 */
	public FormContainer addChildContainer() {
		return addChild(new FormContainer(formUniqueName, null));
	}

	private <T extends FormElement> T addChild(T child) {
		childElements.add(child);
		return child;
	}

	/**
	 * @return the fields of this container and of the containers it holds, depth first.
	 */
	public List<FormField> getAllFormFields() {
		final List<FormField> fields = new ArrayList<>();
		for (final FormElement childElement : childElements) {
			if (childElement instanceof FormField) {
				fields.add((FormField) childElement);
			} else if (childElement instanceof FormContainer) {
				fields.addAll(((FormContainer) childElement).getAllFormFields());
			}
		}
		return fields;
	}

	/**
	 * @return the collections of this container and of the containers it holds, depth first.
	 */
	public List<FormCollection> getAllFormCollections() {
		final List<FormCollection> collections = new ArrayList<>();
		for (final FormElement childElement : childElements) {
			if (childElement instanceof FormCollection) {
				collections.add((FormCollection) childElement);
			} else if (childElement instanceof FormContainer) {
				collections.addAll(((FormContainer) childElement).getAllFormCollections());
			}
		}
		return collections;
	}

	@Override
	public String getUniqueName() {
		return formUniqueName + "." + name;
	}

	@Override
	public String getPrefixedUniqueName() {
		return "FormContainer." + getUniqueName();
	}
}
