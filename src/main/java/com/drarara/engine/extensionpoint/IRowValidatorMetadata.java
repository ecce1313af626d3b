/*
 * Validator counterpart of the transformer metadata, without outputs: parameters, inputs,
 * description.
 */
package com.drarara.engine.extensionpoint;

public interface IRowValidatorMetadata {

	AbstractFieldList<Parameter> getParameterList();

	AbstractFieldList<Field> getInputFieldList();

	String getDescription();
}
