/*
 * Holds a parsed like or not like test: the tested expression, the pattern expression, the
 * expression of the optional escape clause and a negation flag, all fixed at construction.
 */
package com.drarara.platform.language.semql.parsing.ast;

/** {@code expr [not] like pattern [escape char]}. */
public class LikeCondition extends AbstractLanguageElement implements ICondition {

	private final IExpression expression;
	private final boolean negated;
	private final IExpression pattern;
	private final IExpression escape;

	public LikeCondition(final Position position, final IExpression expression, final boolean negated,
			final IExpression pattern, final IExpression escape) {
		super(position);
		this.expression = expression;
		this.negated = negated;
		this.pattern = pattern;
		this.escape = escape;
	}

	public IExpression getExpression() {
		return expression;
	}

	public boolean isNegated() {
		return negated;
	}

	public IExpression getPattern() {
		return pattern;
	}

	public IExpression getEscape() {
		return escape;
	}

	@Override
	public java.util.List<LanguageElement> getChildElements() {
		// The children are passed in written order: the tested expression, then the pattern, then
		// the escape expression.
		return children(expression, pattern, escape);
	}
}
