/*
 * Node for a between test, holding the tested expression, the two bounds and a flag for the "not
 * between" form. Its children are expression, low and high in source order, which tree walks and
 * position ordering rely on.
 */
package com.drarara.platform.language.semql.parsing.ast;

/** {@code expr [not] between low and high}. */
public class BetweenCondition extends AbstractLanguageElement implements ICondition {

	private final IExpression expression;
	private final boolean negated;
	private final IExpression low;
	private final IExpression high;

	public BetweenCondition(final Position position, final IExpression expression, final boolean negated,
			final IExpression low, final IExpression high) {
		super(position);
		this.expression = expression;
		this.negated = negated;
		this.low = low;
		this.high = high;
	}

	public IExpression getExpression() {
		return expression;
	}

	public boolean isNegated() {
		return negated;
	}

	public IExpression getLow() {
		return low;
	}

	public IExpression getHigh() {
		return high;
	}

	@Override
	public java.util.List<LanguageElement> getChildElements() {
		return children(expression, low, high);
	}
}
