/*
 * Holds one parsed function call as an immutable node: the function name, the argument
 * expressions, and the star and distinct flags, all fixed at construction. In tree walks its
 * children are the arguments alone, in the order given.
 */
package com.drarara.platform.language.semql.parsing.ast;

import java.util.Collections;
import java.util.List;

/** A function call, {@code NAME(arg, ...)}; {@code COUNT(*)} has no argument and the star flag. */
public class FunctionCall extends AbstractLanguageElement implements IExpression {

	private final String functionName;
	private final List<IExpression> arguments;
	private final boolean star;
	private final boolean distinct;

	public FunctionCall(final Position position, final String functionName, final List<IExpression> arguments,
			final boolean star, final boolean distinct) {
		super(position);
		this.functionName = functionName;
		// This is a view of the caller's list, not a copy, so later changes to that list show
		// through here. A null list fails here with a NullPointerException.
		this.arguments = Collections.unmodifiableList(arguments);
		this.star = star;
		this.distinct = distinct;
	}

	public String getFunctionName() {
		return functionName;
	}

	public List<IExpression> getArguments() {
		return arguments;
	}

	public boolean isStar() {
		return star;
	}

	public boolean isDistinct() {
		return distinct;
	}

	@Override
	public List<LanguageElement> getChildElements() {
		// The name and flags are not nodes, so a star call with no arguments reports no children.
		return children(arguments);
	}
}
