package com.drarara.engine.extensionpoint;

public class IllegalInputFieldException extends RuntimeException {

	/**
	 * A mandatory input that is not mapped.
	 */
	public IllegalInputFieldException(String inputName) {
		super("Mandatory input " + inputName + " is not mapped");
	}

	/**
	 * An input whose type differs from the type another plug-in of the chain reads the same
	 * expression with.
	 */
	public IllegalInputFieldException(String inputName, String rowTransformerId, String expression) {
		super("Input " + inputName + " of " + rowTransformerId + " reads " + expression
				+ " with a type other than the one used by a previous plug-in");
	}
}
