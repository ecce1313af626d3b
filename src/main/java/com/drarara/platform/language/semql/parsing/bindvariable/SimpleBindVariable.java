/*
 * Holds a fixed name and an optional description. getDescription ignores the locale and falls back
 * to the name when no description was given. toString gives the :NAME reference form.
 */
package com.drarara.platform.language.semql.parsing.bindvariable;

import java.util.Locale;

/** A bind variable with a name and an optional description. */
public class SimpleBindVariable implements ISemQLBindVariable {

	private final String name;
	private final String description;

	public SimpleBindVariable(final String name) {
		// With no description, getDescription returns the name.
		this(name, null);
	}

	public SimpleBindVariable(final String name, final String description) {
		this.name = name;
		this.description = description;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription(final Locale locale) {
		return description == null ? name : description;
	}

	@Override
	public String toString() {
		return ":" + name;
	}
}
