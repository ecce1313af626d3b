/*
 * Checked exception for a lookup of an unknown category name; the message carries the requested
 * name.
 */
package com.drarara.platform.language.semql.parsing.functions;

/** No category of that name. */
public class NoSuchCategoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoSuchCategoryException(final String name) {
		super("No such category: " + name);
	}
}
