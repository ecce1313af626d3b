/*
 * Holds a unary minus over one operand expression, which is also its single child node in tree
 * walks.
 */
package com.drarara.platform.language.semql.parsing.ast;

/** A unary minus. */
public class NegateExpr extends AbstractLanguageElement implements IExpression {

	private final IExpression operand;

	public NegateExpr(final Position position, final IExpression operand) {
		super(position);
		this.operand = operand;
	}

	public IExpression getOperand() {
		return operand;
	}

	@Override
	public java.util.List<LanguageElement> getChildElements() {
		return children(operand);
	}
}
