/*
 * Holds a parsed is null test over one expression; the negated flag is true for the is not null
 * form.
 */
package com.drarara.platform.language.semql.parsing.ast;

/** {@code expr is [not] null}. */
public class IsNullCondition extends AbstractLanguageElement implements ICondition {

	private final IExpression expression;
	private final boolean negated;

	public IsNullCondition(final Position position, final IExpression expression, final boolean negated) {
		super(position);
		this.expression = expression;
		this.negated = negated;
	}

	public IExpression getExpression() {
		return expression;
	}

	public boolean isNegated() {
		return negated;
	}

	@Override
	public java.util.List<LanguageElement> getChildElements() {
		// The flag is not a node, so the tested expression is the only child.
		return children(expression);
	}
}
