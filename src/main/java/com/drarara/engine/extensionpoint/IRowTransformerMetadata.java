/*
 * Declared parameters, inputs and outputs of a row transformer plug-in, with its description.
 */
package com.drarara.engine.extensionpoint;

public interface IRowTransformerMetadata {

	AbstractFieldList<Parameter> getParameterList();

	AbstractFieldList<Field> getInputFieldList();

	AbstractFieldList<Field> getOutputFieldList();

	String getDescription();
}
