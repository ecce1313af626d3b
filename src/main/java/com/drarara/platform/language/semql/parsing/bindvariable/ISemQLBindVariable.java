package com.drarara.platform.language.semql.parsing.bindvariable;

import java.util.Locale;

/** A variable that SemQL refers to as {@code :NAME}. */
public interface ISemQLBindVariable {

	String getName();

	default String getDescription(final Locale locale) {
		return getName();
	}

	default boolean isDeprecated() {
		return false;
	}
}
