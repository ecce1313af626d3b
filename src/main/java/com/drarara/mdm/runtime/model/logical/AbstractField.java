/*
 * Mutable base for a field definition: a name, a value expression and its data type, a component
 * name with per-property values, a display card, and a documentation expression with its
 * interpreter. Each fluent setter assigns one field and returns the same instance, so calls can be
 * chained. Getters return the stored references as they are. name has no setter here, so
 * subclasses assign it directly.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.common.LogicalDataType;

import java.io.Serializable;
import java.util.Map;

public abstract class AbstractField implements IUniquelyNamed, Serializable {

	protected String name;

	protected boolean customLabel;

	protected PropertyValueInterpreter documentationInterpreter;

	protected String documentationExpression;

	protected String valueExpression;

	protected String componentName;
	
	protected LogicalDataType valueDataType;

	/**
	 * Properties keyed by name, each wrapping a raw value, its data type and an interpreter;
	 * addComponentProperty writes into this map, so a subclass must create it before that method
	 * is called.
	 */
	protected Map<String, FieldComponentPropertyValue> componentProperties;

	protected DisplayCard displayCard;

	public DisplayCard getDisplayCard() {
		return displayCard;
	}

	public String getName() {
		return name;
	}

	public boolean isCustomLabel() {
		return customLabel;
	}

	public String getDocumentationExpression() {
		return documentationExpression;
	}

	public PropertyValueInterpreter getDocumentationInterpreter() {
		return documentationInterpreter;
	}

	public String getValueExpression() {
		return valueExpression;
	}

	public String getComponentName() {
		return componentName;
	}

	public LogicalDataType getValueDataType() {
		return valueDataType;
	}
	
	public Map<String, FieldComponentPropertyValue> getComponentProperties() {
		return componentProperties;
	}

	/**
	 * Chainable setter that returns this rather than a copy, so every call in a chain changes the
	 * same object.
	 */
	public AbstractField valueExpression(final String value) {
		this.valueExpression = value;
		return this;
	}
	
	public AbstractField valueDataType(final LogicalDataType dataType) {
		this.valueDataType = dataType;
		return this;
	}
	
	public AbstractField customLabel(final boolean customLabel) {
		this.customLabel = customLabel;
		return this;
	}

	public AbstractField componentName(final String componentName) {
		this.componentName = componentName;
		return this;
	}

	/**
	 * Adding a name that is already present replaces its earlier value, as Map.put does.
	 */
	public AbstractField addComponentProperty(final String name, final String value, final LogicalDataType dataType,
			final PropertyValueInterpreter interpreter) {
		this.componentProperties.put(name, FieldComponentPropertyValue.create(value, dataType, interpreter));
		return this;
	}

	public AbstractField displayCard(final DisplayCard displayCard) {
		this.displayCard = displayCard;
		return this;
	}
	
	public AbstractField documentationInterpreter(final PropertyValueInterpreter interpreter) {
		this.documentationInterpreter = interpreter;
		return this;
	}

	public AbstractField documentationExpression(final String expression) {
		this.documentationExpression = expression;
		return this;
	}


}
