/*
 * Thrown when no listed transformer class has a bundle whose id equals the requested ID.
 */
package com.drarara.engine.extensionpoint;

public class NoSuchRowTransformerException extends RuntimeException {

	public NoSuchRowTransformerException(String rowTransformerId) {
		super("No row transformer plug-in with ID " + rowTransformerId + " on the class path");
	}
}
