package com.drarara.engine.extensionpoint;

public class IllegalOutputFieldException extends RuntimeException {

	/**
	 * A mandatory output that is not mapped.
	 */
	public IllegalOutputFieldException(String outputName) {
		super("Mandatory output " + outputName + " is not mapped");
	}

	/**
	 * An output whose type differs from the type another plug-in of the chain writes the same
	 * binding with.
	 */
	public IllegalOutputFieldException(String outputName, String rowTransformerId, String binding) {
		super("Output " + outputName + " of " + rowTransformerId + " writes " + binding
				+ " with a type other than the one used by a previous plug-in");
	}
}
