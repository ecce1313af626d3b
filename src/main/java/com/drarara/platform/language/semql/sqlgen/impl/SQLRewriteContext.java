/*
 * Holds the state of one SQL generation: the parse result, the column aliases, and one attribute
 * builder per evaluation scope. A root or null scope always resolves to the root builder. Any
 * other scope must be registered with setAttributeBuilder before getAttributeBuilder is asked for
 * it, or that lookup throws.
 */
package com.drarara.platform.language.semql.sqlgen.impl;

import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.ast.EvaluationContext;
import com.drarara.platform.language.semql.sqlgen.SemQLAttributeSQLBuilder;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * State of one SQL generation: the parse result, and the attribute builder of each scope (the root,
 * and each any/all condition), with the indent of nested sub-queries.
 */
public class SQLRewriteContext<T> {

	private final ParsingResult<T> parsingResult;
	private final Set<String> columnAliases;
	/**
	 * Keyed by identity, not equals, so two equal scope objects still keep separate builders.
	 */
	private final Map<EvaluationContext, SemQLAttributeSQLBuilder> builders = new IdentityHashMap<>();
	private final SemQLAttributeSQLBuilder rootBuilder;

	public SQLRewriteContext(final ParsingResult<T> parsingResult, final SemQLAttributeSQLBuilder rootBuilder, final Set<String> columnAliases) {
		this.parsingResult = parsingResult;
		this.rootBuilder = rootBuilder;
		this.columnAliases = columnAliases;
	}

	public ParsingResult<T> getParsingResult() {
		return parsingResult;
	}

	public Set<String> getColumnAliases() {
		return columnAliases;
	}

	public SemQLAttributeSQLBuilder getAttributeBuilder(final EvaluationContext context) {
		if (context == null || context.isRoot()) {
			return rootBuilder;
		}
		final SemQLAttributeSQLBuilder builder = builders.get(context);
		if (builder == null) {
			// Reached when a nested scope is looked up before its builder was registered.
			throw new IllegalStateException("No attribute builder for the scope of " + context.getManyPath());
		}
		return builder;
	}

	public void setAttributeBuilder(final EvaluationContext context, final SemQLAttributeSQLBuilder builder) {
		builders.put(context, builder);
	}

	public String indent(final EvaluationContext context) {
		final StringBuilder sb = new StringBuilder();
		// Runs depth + 1 times, so depth 0 gives two spaces and depth 2 gives six. A null context
		// gives an empty string.
		for (int i = 0; context != null && i <= context.getDepth(); i++) {
			sb.append("  ");
		}
		return sb.toString();
	}
}
