/*
 * Keeps the parentheses around a condition as a node of their own, with the inner condition as the
 * only child, so the tree keeps the grouping as written.
 */
package com.drarara.platform.language.semql.parsing.ast;

/** A condition in parentheses. */
public class ParenthesizedCondition extends AbstractLanguageElement implements ICondition {

	private final ICondition condition;

	public ParenthesizedCondition(final Position position, final ICondition condition) {
		super(position);
		this.condition = condition;
	}

	public ICondition getCondition() {
		return condition;
	}

	@Override
	public java.util.List<LanguageElement> getChildElements() {
		return children(condition);
	}
}
