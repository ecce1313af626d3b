/*
 * Leaf node for a ":NAME" bind variable, holding the name from the lexer token; it has no
 * children.
 */
package com.drarara.platform.language.semql.parsing.ast;

/** A bind variable, written {@code :NAME}. */
public class BindVariableExpr extends AbstractLanguageElement implements IExpression {

	private final String name;

	public BindVariableExpr(final Position position, final String name) {
		super(position);
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
