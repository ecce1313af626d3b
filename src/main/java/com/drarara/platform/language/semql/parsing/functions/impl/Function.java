/*
 * Describes one built-in function and writes its SQL. A call becomes either the plain NAME(args)
 * form or the result of a Groovy template evaluated with the argument SQL bound to args and the
 * function name bound to name. Arguments are appended through addArgument. Descriptions are loaded
 * from a resource bundle on demand, falling back to the name.
 */
package com.drarara.platform.language.semql.parsing.functions.impl;

import com.drarara.commons.util.groovy.GroovyEvaluatorService;
import com.drarara.platform.language.semql.parsing.functions.IArgument;
import com.drarara.platform.language.semql.parsing.functions.IFunction;
import com.drarara.platform.language.semql.parsing.functions.NoSuchArgumentException;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A builtin function. Its SQL is {@code NAME(arg, ...)} unless it has an SQL rewrite: a Groovy
 * template that reads the SQL of the arguments from {@code args}, e.g.
 * {@code cast(${args[0]} as varchar)}.
 */
public class Function implements IFunction {

	private final String name;
	private final boolean aggregateFunction;
	/**
	 * Either null or a trimmed, non-blank template; rewriteToSQL branches on null.
	 */
	private final String sqlRewrite;
	private final String bundleBaseName;
	private final ClassLoader classLoader;
	private final GroovyEvaluatorService groovyEvaluatorService;
	/**
	 * Kept in the order addArgument was called, which is the declaration order.
	 */
	private final List<IArgument> arguments = new ArrayList<>();

	Function(final String name, final boolean aggregateFunction, final String sqlRewrite, final String bundleBaseName,
			final ClassLoader classLoader, final GroovyEvaluatorService groovyEvaluatorService) {
		this.name = name;
		this.aggregateFunction = aggregateFunction;
		// Blank input counts as no rewrite: "  " becomes null, and " x " becomes "x".
		this.sqlRewrite = sqlRewrite == null || sqlRewrite.trim().isEmpty() ? null : sqlRewrite.trim();
		this.bundleBaseName = bundleBaseName;
		this.classLoader = classLoader;
		this.groovyEvaluatorService = groovyEvaluatorService;
	}

	/**
	 * There is no duplicate check; getArgument returns the first argument with a matching name.
	 */
	public IArgument addArgument(final String argumentName, final boolean optional, final boolean varArray) {
		final Argument argument = new Argument(this, argumentName, optional, varArray);
		arguments.add(argument);
		return argument;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public List<IArgument> getArguments() {
		return Collections.unmodifiableList(arguments);
	}

	@Override
	public IArgument getArgument(final String argumentName) throws NoSuchArgumentException {
		for (final IArgument argument : arguments) {
			// Matching ignores case. A null name matches nothing and ends in
			// NoSuchArgumentException.
			if (argument.getName().equalsIgnoreCase(argumentName)) {
				return argument;
			}
		}
		throw new NoSuchArgumentException(argumentName);
	}

	@Override
	public String getDescription(final Locale locale) {
		// With no bundle configured the description is the name. Otherwise the bundle is loaded
		// per call, and a missing bundle or key also falls back to the name.
		if (bundleBaseName == null) {
			return name;
		}
		try {
			return ResourceBundle.getBundle(bundleBaseName, locale == null ? Locale.getDefault() : locale, classLoader).getString(name);
		} catch (final MissingResourceException e) {
			return name;
		}
	}

	@Override
	public String getSQLRewriteExpression() {
		return sqlRewrite;
	}

	@Override
	public void rewriteToSQL(final StringBuilder builder, final List<String> argumentSQLFragments) {
		// For example, the name UPPER with fragments ["t.NAME", "'x'"] appends UPPER(t.NAME, 'x'),
		// and no fragments appends UPPER().
		if (sqlRewrite == null) {
			builder.append(name).append('(');
			Joiner.on(", ").appendTo(builder, argumentSQLFragments);
			builder.append(')');
			return;
		}
		// The template sees only these two bindings.
		final Map<String, Object> bindings = new HashMap<>();
		bindings.put("args", argumentSQLFragments);
		bindings.put("name", name);
		builder.append(groovyEvaluatorService.evaluateString(sqlRewrite, bindings));
	}

	@Override
	public boolean isAggregateFunction() {
		return aggregateFunction;
	}

	@Override
	public boolean isBuiltin() {
		// Every instance of this class reports itself as built-in and never as a procedure.
		return true;
	}

	@Override
	public boolean isProcedure() {
		return false;
	}

	@Override
	public String toString() {
		return name;
	}
}
