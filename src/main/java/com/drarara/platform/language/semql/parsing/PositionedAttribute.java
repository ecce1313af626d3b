/*
 * Pairs a resolved attribute with the reference in the text that named it, so callers can report
 * or highlight where each attribute is used. ParsingResult builds one pair for each resolved
 * reference, in key order.
 */
package com.drarara.platform.language.semql.parsing;

import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.ast.Position;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;

/** An attribute of the attribute provider, and the place in the text that refers to it. */
public class PositionedAttribute<T extends SemQLAttributeExpression> {

	private final AttributeSpecExpr attributeSpec;
	private final T attribute;

	public PositionedAttribute(final AttributeSpecExpr attributeSpec, final T attribute) {
		this.attributeSpec = attributeSpec;
		this.attribute = attribute;
	}

	public T getAttribute() {
		return attribute;
	}

	public AttributeSpecExpr getAttributeSpec() {
		return attributeSpec;
	}

	/**
	 * The position comes from the reference, not the attribute, so two references to one attribute
	 * give two positions.
	 */
	public Position getPosition() {
		return attributeSpec.getPosition();
	}

	@Override
	public String toString() {
		return attributeSpec.getQualifiedName() + " @" + getPosition();
	}
}
