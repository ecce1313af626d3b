/*
 * Node for a binary comparison that keeps the operator as its exact source symbol, so "!=" and
 * "<>" stay distinct. Its children are left and then right, in source order.
 */
package com.drarara.platform.language.semql.parsing.ast;

/** {@code left op right} with op one of {@code = <> != < <= > >=}. */
public class ComparisonCondition extends AbstractLanguageElement implements ICondition {

	private final IExpression left;
	private final String operator;
	private final IExpression right;

	public ComparisonCondition(final Position position, final IExpression left, final String operator, final IExpression right) {
		super(position);
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public IExpression getLeft() {
		return left;
	}

	public String getOperator() {
		return operator;
	}

	public IExpression getRight() {
		return right;
	}

	@Override
	public java.util.List<LanguageElement> getChildElements() {
		return children(left, right);
	}
}
