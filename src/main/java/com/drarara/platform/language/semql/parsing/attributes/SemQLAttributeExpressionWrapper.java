package com.drarara.platform.language.semql.parsing.attributes;

/**
 * An expression that stands for another one under a different parent. Name, type and deprecation
 * are those of the wrapped expression.
 */
public class SemQLAttributeExpressionWrapper extends BaseSemQLAttributeExpression {

	private final SemQLAttributeExpression wrappedAttribute;

	public SemQLAttributeExpressionWrapper(final SemQLAttributeExpression newParent, final SemQLAttributeExpression wrappedAttribute) {
		super(newParent, wrappedAttribute.getAttributeName(), wrappedAttribute.getAttributeType(), wrappedAttribute.isDeprecated());
		this.wrappedAttribute = wrappedAttribute;
	}

	public SemQLAttributeExpression getWrappedAttribute() {
		return wrappedAttribute;
	}
}
