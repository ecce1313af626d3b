/*
 * Checked exception for a lookup of an argument name that the function does not declare; the
 * message carries that name.
 */
package com.drarara.platform.language.semql.parsing.functions;

/** No argument of that name. */
public class NoSuchArgumentException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoSuchArgumentException(final String name) {
		super("No such argument: " + name);
	}
}
