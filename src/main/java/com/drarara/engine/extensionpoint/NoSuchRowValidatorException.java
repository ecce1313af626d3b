/*
 * Reports a row validator ID with no matching plug-in; the message names the ID.
 */
package com.drarara.engine.extensionpoint;

public class NoSuchRowValidatorException extends RuntimeException {

	public NoSuchRowValidatorException(String rowValidatorId) {
		super("No row validator plug-in with ID " + rowValidatorId + " on the class path");
	}
}
