package com.drarara.platform.language.semql.parsing.ast;

import java.util.Collections;
import java.util.List;

/**
 * {@code CASE WHEN cond THEN expr ... [ELSE expr] END}, or the simple form
 * {@code CASE expr WHEN value THEN expr ... END} when an operand is given; then each when-part is an
 * IExpression, otherwise an ICondition.
 */
public class CaseExpr extends AbstractLanguageElement implements IExpression {

	private final IExpression operand;
	private final List<LanguageElement> whens;
	private final List<IExpression> thens;
	private final IExpression elseExpression;

	public CaseExpr(final Position position, final IExpression operand, final List<LanguageElement> whens,
			final List<IExpression> thens, final IExpression elseExpression) {
		super(position);
		this.operand = operand;
		this.whens = Collections.unmodifiableList(whens);
		this.thens = Collections.unmodifiableList(thens);
		this.elseExpression = elseExpression;
	}

	public IExpression getOperand() {
		return operand;
	}

	public List<LanguageElement> getWhens() {
		return whens;
	}

	public List<IExpression> getThens() {
		return thens;
	}

	public IExpression getElseExpression() {
		return elseExpression;
	}

	@Override
	public List<LanguageElement> getChildElements() {
		final List<LanguageElement> list = children(operand);
		for (int i = 0; i < whens.size(); i++) {
			list.add(whens.get(i));
			list.add(thens.get(i));
		}
		if (elseExpression != null) {
			list.add(elseExpression);
		}
		return list;
	}
}
