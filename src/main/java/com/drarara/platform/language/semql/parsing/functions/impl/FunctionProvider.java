/*
 * Registers built-in functions under a lookup key that depends on case sensitivity, and groups
 * them by category name. Categories themselves come from the injected ICategoryProvider. Each
 * Function it creates shares this provider's bundle, class loader and Groovy evaluator.
 * addFunction must run before addFunctionToCategory names that function, because functions missing
 * from the map are skipped.
 */
package com.drarara.platform.language.semql.parsing.functions.impl;

import com.drarara.commons.util.groovy.GroovyEvaluatorService;
import com.drarara.platform.language.semql.parsing.functions.ICategory;
import com.drarara.platform.language.semql.parsing.functions.ICategoryProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunction;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.language.semql.parsing.functions.NoSuchCategoryException;
import com.drarara.platform.language.semql.parsing.functions.NoSuchFunctionException;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Builtin functions of one database type, with descriptions from a resource bundle. */
public class FunctionProvider implements IFunctionProvider {

	private final String bundleBaseName;
	private final ClassLoader classLoader;
	private final GroovyEvaluatorService groovyEvaluatorService;
	private final ICategoryProvider categoryProvider;
	private final boolean caseSensitive;
	/**
	 * Adding a function under an existing key replaces it, but the LinkedHashMap keeps the key's
	 * original position in getFunctions.
	 */
	private final Map<String, Function> functions = new LinkedHashMap<>();
	/**
	 * Keyed by the exact category name. The same function may be listed twice in a category if it
	 * is added twice.
	 */
	private final ListMultimap<String, IFunction> functionsByCategory = ArrayListMultimap.create();

	public FunctionProvider(final String bundleBaseName, final ClassLoader classLoader, final GroovyEvaluatorService groovyEvaluatorService,
			final ICategoryProvider categoryProvider, final boolean caseSensitive) {
		this.bundleBaseName = bundleBaseName;
		this.classLoader = classLoader;
		this.groovyEvaluatorService = groovyEvaluatorService;
		this.categoryProvider = categoryProvider;
		this.caseSensitive = caseSensitive;
	}

	private String key(final String name) {
		// For example, Upper becomes UPPER when case-insensitive. Locale.ROOT keeps the folding
		// independent of the default locale.
		return caseSensitive ? name : name.toUpperCase(Locale.ROOT);
	}

	public Function addFunction(final String name, final boolean aggregateFunction, final String sqlRewrite) {
		final Function function = new Function(name, aggregateFunction, sqlRewrite, bundleBaseName, classLoader, groovyEvaluatorService);
		functions.put(key(name), function);
		return function;
	}

	/**
	 * An unknown function name is ignored without error.
	 */
	public void addFunctionToCategory(final String categoryName, final String functionName) {
		final Function function = functions.get(key(functionName));
		if (function != null) {
			functionsByCategory.put(categoryName, function);
		}
	}

	@Override
	public List<IFunction> getFunctions() {
		return Collections.unmodifiableList(new ArrayList<>(functions.values()));
	}

	@Override
	public IFunction getFunction(final String name) throws NoSuchFunctionException {
		// The built-in functions are registered under their upper-case names; SemQL calls them in any case.
		final Function function = name == null ? null : functions.getOrDefault(key(name), functions.get(name.toUpperCase(Locale.ROOT)));
		if (function == null) {
			throw new NoSuchFunctionException(name);
		}
		return function;
	}

	@Override
	public List<IFunction> getFunctions(final ICategory category) {
		// An unknown category gives an empty list. The wrapper is a live, read-only view of that
		// category's entries.
		return Collections.unmodifiableList(functionsByCategory.get(category.getName()));
	}

	@Override
	public List<ICategory> getCategories() {
		// Category listing and lookup are passed straight to the category provider.
		return categoryProvider.getCategories();
	}

	@Override
	public ICategory getCategory(final String name) throws NoSuchCategoryException {
		return categoryProvider.getCategory(name);
	}

	@Override
	public boolean isCaseSensitive() {
		return caseSensitive;
	}
}
