/*
 * Holds one order by item: an expression and a single direction flag, where false means ascending.
 */
package com.drarara.platform.language.semql.parsing.ast;

/** One item of an order by list: an expression and its direction. */
public class OrderByExpr extends AbstractLanguageElement {

	private final IExpression expression;
	private final boolean descending;

	public OrderByExpr(final Position position, final IExpression expression, final boolean descending) {
		super(position);
		this.expression = expression;
		this.descending = descending;
	}

	public IExpression getExpression() {
		return expression;
	}

	public boolean isDescending() {
		return descending;
	}

	/**
	 * This is derived from the one stored flag, so isAscending and isDescending always give
	 * opposite answers.
	 */
	public boolean isAscending() {
		return !descending;
	}

	@Override
	public java.util.List<LanguageElement> getChildElements() {
		// The direction is not a node, so the expression is the only child.
		return children(expression);
	}
}
