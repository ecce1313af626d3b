package com.drarara.platform.language.semql.parsing.ast;

import java.util.Collections;
import java.util.List;

/** Base of {@link AndCondition} and {@link OrCondition}: two or more operands. */
public abstract class JunctionCondition extends AbstractLanguageElement implements ICondition {

	private final List<ICondition> operands;

	protected JunctionCondition(final Position position, final List<ICondition> operands) {
		super(position);
		this.operands = Collections.unmodifiableList(operands);
	}

	public List<ICondition> getOperands() {
		return operands;
	}

	/** @return "and" or "or" */
	public abstract String getOperator();

	@Override
	public List<LanguageElement> getChildElements() {
		return children(operands);
	}
}
