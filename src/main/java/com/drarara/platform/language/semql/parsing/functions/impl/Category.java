/*
 * Names a function category and resolves its display label from a resource bundle, using the
 * category name as the key.
 */
package com.drarara.platform.language.semql.parsing.functions.impl;

import com.drarara.platform.language.semql.parsing.functions.ICategory;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** A category named in the categories bundle, whose value is its label. */
public class Category implements ICategory {

	private final String name;
	private final String bundleBaseName;
	private final ClassLoader classLoader;

	/**
	 * The bundle base name and class loader are kept so that the label can be loaded in whatever
	 * locale is asked for later.
	 */
	Category(final String name, final String bundleBaseName, final ClassLoader classLoader) {
		this.name = name;
		this.bundleBaseName = bundleBaseName;
		this.classLoader = classLoader;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getLabel(final Locale locale) {
		try {
			// The bundle is looked up on every call, in the default locale when the given one is
			// null. A missing bundle or key returns the bare name instead of failing.
			return ResourceBundle.getBundle(bundleBaseName, locale == null ? Locale.getDefault() : locale, classLoader).getString(name);
		} catch (final MissingResourceException e) {
			return name;
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
