package com.drarara.platform.language.semql.parsing.functions;

import java.util.Locale;

/** A group of functions (strings, numbers, dates...). */
public interface ICategory {

	String getName();

	String getLabel(Locale locale);
}
