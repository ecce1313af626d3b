/*
 * Reports a string parameter value that cannot be read as the parameter's declared type.
 */
package com.drarara.engine.extensionpoint;

public class IllegalParameterException extends RuntimeException {

	public IllegalParameterException(String name, FieldType type, String value) {
		super("Value [" + value + "] of parameter " + name + " cannot be read as " + type);
	}
}
