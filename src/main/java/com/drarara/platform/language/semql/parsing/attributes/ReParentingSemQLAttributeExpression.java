package com.drarara.platform.language.semql.parsing.attributes;

/** Places an expression of an inner provider under a new parent, e.g. an alias root. */
public class ReParentingSemQLAttributeExpression extends SemQLAttributeExpressionWrapper {

	public ReParentingSemQLAttributeExpression(final SemQLAttributeExpression newParent, final SemQLAttributeExpression wrappedAttribute) {
		super(newParent, wrappedAttribute);
	}
}
