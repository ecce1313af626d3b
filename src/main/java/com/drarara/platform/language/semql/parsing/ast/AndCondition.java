/*
 * Conjunction node, built by the parser only for two or more operands joined by "and"; getOperator
 * supplies that keyword.
 */
package com.drarara.platform.language.semql.parsing.ast;

import java.util.List;

/** Operands joined with {@code and}. */
public class AndCondition extends JunctionCondition {

	public AndCondition(final Position position, final List<ICondition> operands) {
		super(position, operands);
	}

	@Override
	public String getOperator() {
		return "and";
	}
}
