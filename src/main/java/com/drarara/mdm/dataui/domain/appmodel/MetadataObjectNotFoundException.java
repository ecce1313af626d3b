/*
 * Unchecked exception for a missing metadata object; the varargs constructor builds its message
 * with String.format.
 */
package com.drarara.mdm.dataui.domain.appmodel;

public class MetadataObjectNotFoundException extends RuntimeException {

	public MetadataObjectNotFoundException(String message) {
		super(message);
	}

	public MetadataObjectNotFoundException(String messageFormat, Object... args) {
		this(String.format(messageFormat, args));
	}

}
