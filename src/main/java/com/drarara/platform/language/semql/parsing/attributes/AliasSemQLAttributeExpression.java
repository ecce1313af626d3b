package com.drarara.platform.language.semql.parsing.attributes;

/** A root name, such as {@code Record}, under which another provider's attributes are listed. */
public class AliasSemQLAttributeExpression extends BaseSemQLAttributeExpression {

	public AliasSemQLAttributeExpression(final String aliasName) {
		super(null, aliasName, AttributeExpressionType.TO_ONE_PATH);
	}
}
