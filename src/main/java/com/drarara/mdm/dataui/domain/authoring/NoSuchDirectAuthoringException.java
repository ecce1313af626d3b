/*
 * Unchecked exception that keeps both a message and its underlying cause.
 */
package com.drarara.mdm.dataui.domain.authoring;

public class NoSuchDirectAuthoringException extends RuntimeException {

	public NoSuchDirectAuthoringException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
