/*
 * Name, declared type, mandatory flag and label of one plug-in parameter, input or output.
 */
package com.drarara.engine.extensionpoint;

public interface IField {

	String getName();

	FieldType getType();

	boolean isMandatory();

	String getLabel();
}
