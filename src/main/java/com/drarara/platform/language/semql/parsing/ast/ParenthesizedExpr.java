/*
 * Keeps the parentheses around an expression as a node of their own, with the inner expression as
 * the only child, so the tree keeps the grouping as written.
 */
package com.drarara.platform.language.semql.parsing.ast;

/** An expression in parentheses. */
public class ParenthesizedExpr extends AbstractLanguageElement implements IExpression {

	private final IExpression expression;

	public ParenthesizedExpr(final Position position, final IExpression expression) {
		super(position);
		this.expression = expression;
	}

	public IExpression getExpression() {
		return expression;
	}

	@Override
	public java.util.List<LanguageElement> getChildElements() {
		return children(expression);
	}
}
