package com.drarara.platform.language.semql.parsing.attributes;

import com.google.common.collect.ImmutableList;

/** Supplies the attribute tree against which SemQL attribute paths resolve. */
public interface SemQLAttributeExpressionProvider {

	/**
	 * @param parent a path expression of this provider, or null for the roots
	 * @return the children of the parent
	 */
	ImmutableList<SemQLAttributeExpression> listChildren(SemQLAttributeExpression parent);

	/**
	 * @param manyPath a {@link AttributeExpressionType#TO_MANY_PATH} expression of this provider
	 * @return the provider of the records reached through the path, for the conditions of
	 *         {@code any}/{@code all}
	 */
	SemQLAttributeExpressionProvider createNestedAttrProvider(SemQLAttributeExpression manyPath);
}
