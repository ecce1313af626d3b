package com.drarara.mdm.dataui.infra.i18n;

/**
 * A message bundle has no message for a key.
 */
public class MissingMessageException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public MissingMessageException(String message, Throwable cause) {
		super(message, cause);
	}
}
