/*
 * Holds a negated condition; the inner condition is fixed at construction and is the node's only
 * child, so tree walks pass straight into it.
 */
package com.drarara.platform.language.semql.parsing.ast;

/** {@code not condition}. */
public class NotCondition extends AbstractLanguageElement implements ICondition {

	private final ICondition condition;

	public NotCondition(final Position position, final ICondition condition) {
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
