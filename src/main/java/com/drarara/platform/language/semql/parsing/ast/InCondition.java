/*
 * Holds a parsed in or not in test: the tested expression, a negation flag and the candidate
 * values, all fixed at construction.
 */
package com.drarara.platform.language.semql.parsing.ast;

import java.util.Collections;
import java.util.List;

/** {@code expr [not] in (value, ...)}. */
public class InCondition extends AbstractLanguageElement implements ICondition {

	private final IExpression expression;
	private final boolean negated;
	private final List<IExpression> values;

	public InCondition(final Position position, final IExpression expression, final boolean negated, final List<IExpression> values) {
		super(position);
		this.expression = expression;
		this.negated = negated;
		// This is a view of the caller's list, not a copy, and a null list fails here.
		this.values = Collections.unmodifiableList(values);
	}

	public IExpression getExpression() {
		return expression;
	}

	public boolean isNegated() {
		return negated;
	}

	public List<IExpression> getValues() {
		return values;
	}

	@Override
	public List<LanguageElement> getChildElements() {
		// The tested expression is passed ahead of the values, the order in which they are
		// written.
		return children(expression, values);
	}
}
