/*
 * Checked exception for a lookup of an unknown function name; the message carries the requested
 * name, which may be null.
 */
package com.drarara.platform.language.semql.parsing.functions;

/** No function of that name. */
public class NoSuchFunctionException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoSuchFunctionException(final String name) {
		super("No such function: " + name);
	}
}
