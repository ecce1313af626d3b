/*
 * Holds a binary arithmetic or concatenation expression: the operator kept as text, and left and
 * right operands, which are the node's two children in written order.
 */
package com.drarara.platform.language.semql.parsing.ast;

/** A binary arithmetic or concatenation: {@code + - * / ||}. */
public class OperatorExpr extends AbstractLanguageElement implements IExpression {

	private final String operator;
	private final IExpression left;
	private final IExpression right;

	public OperatorExpr(final Position position, final String operator, final IExpression left, final IExpression right) {
		super(position);
		this.operator = operator;
		this.left = left;
		this.right = right;
	}

	public String getOperator() {
		return operator;
	}

	public IExpression getLeft() {
		return left;
	}

	public IExpression getRight() {
		return right;
	}

	/**
	 * This compares the operator text exactly, so only the string || counts as concatenation. The
	 * arithmetic operators and a null operator yield false.
	 */
	public boolean isConcatenation() {
		return "||".equals(operator);
	}

	@Override
	public java.util.List<LanguageElement> getChildElements() {
		return children(left, right);
	}
}
