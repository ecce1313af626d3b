package com.drarara.engine.extensionpoint;

/**
 * Wraps whatever a plug-in threw while processing rows.
 */
public class InvocationException extends RuntimeException {

	public InvocationException(Throwable cause) {
		super(cause);
	}
}
