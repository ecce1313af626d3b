/*
 * Reads the keys of a resource bundle once, at construction, and makes one Category per key,
 * sharing the same bundle and class loader. Lookups afterwards are plain map reads by exact name.
 */
package com.drarara.platform.language.semql.parsing.functions.impl;

import com.drarara.platform.language.semql.parsing.functions.ICategory;
import com.drarara.platform.language.semql.parsing.functions.ICategoryProvider;
import com.drarara.platform.language.semql.parsing.functions.NoSuchCategoryException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/** The categories listed in a resource bundle (key: category name, value: label), sorted by name. */
public class CategoryProvider implements ICategoryProvider {

	private final Map<String, ICategory> categories = new LinkedHashMap<>();

	public CategoryProvider(final String bundleBaseName, final ClassLoader classLoader) {
		// The root locale is used here only to get the key set, which includes keys inherited from
		// parent bundles. If no bundle exists, getBundle throws and construction fails.
		final ResourceBundle bundle = ResourceBundle.getBundle(bundleBaseName, Locale.ROOT, classLoader);
		final List<String> names = new ArrayList<>(bundle.keySet());
		// Sorting before insertion makes the LinkedHashMap, and so getCategories, alphabetical.
		Collections.sort(names);
		for (final String name : names) {
			categories.put(name, new Category(name, bundleBaseName, classLoader));
		}
	}

	@Override
	public List<ICategory> getCategories() {
		// Returns an unmodifiable snapshot that later changes to the map would not affect.
		return Collections.unmodifiableList(new ArrayList<>(categories.values()));
	}

	@Override
	public ICategory getCategory(final String name) throws NoSuchCategoryException {
		// Matching is exact and case-sensitive. A null or unknown name raises
		// NoSuchCategoryException.
		final ICategory category = categories.get(name);
		if (category == null) {
			throw new NoSuchCategoryException(name);
		}
		return category;
	}
}
