/*
 * Joins its operands with or; the operand list and the child nodes come from the junction base
 * class.
 */
package com.drarara.platform.language.semql.parsing.ast;

import java.util.List;

/** Operands joined with {@code or}. */
public class OrCondition extends JunctionCondition {

	public OrCondition(final Position position, final List<ICondition> operands) {
		super(position, operands);
	}

	@Override
	public String getOperator() {
		return "or";
	}
}
