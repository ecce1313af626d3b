package com.drarara.platform.language.semql.parsing.attributes;

/** A qualified name that does not resolve to a scalar attribute of a provider. */
public class InvalidSemQLQualifiedNameException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidSemQLQualifiedNameException(final String message) {
		super(message);
	}
}
