package com.drarara.platform.language.semql.parsing.attributes;

import java.util.List;

/**
 * One node of the attribute tree that an attribute provider exposes: a scalar attribute, or a
 * path to one or to many records, reached from its parent expression (null for a root).
 */
public interface SemQLAttributeExpression {

	/** @return the last segment of the path */
	String getAttributeName();

	AttributeExpressionType getAttributeType();

	SemQLAttributeExpression getParentExpression();

	/** @return the chain from the root down to this expression, this one last */
	List<SemQLAttributeExpression> getParentExpressionsList();

	/** @return the dotted path, e.g. {@code Customer.Name} */
	String getSemQLText();

	boolean isDeprecated();
}
