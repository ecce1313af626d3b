/*
 * Funnels the two-argument attribute callback into one overridable method, which gets the
 * reference and its resolved attribute wrapped together in a PositionedAttribute; bind variables
 * keep the inherited handling.
 */
package com.drarara.platform.language.semql.rewrite;

import com.drarara.platform.language.semql.parsing.PositionedAttribute;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;

/** A rewriter that sees each attribute reference with its place in the text. */
public class DefaultSymbolRewriter extends DefaultSemQLSymbolRewriteCallbck {

	public String rewriteAttribute(final PositionedAttribute<? extends SemQLAttributeExpression> attribute) {
		return SemQLRewriteUtil.qualifiedNameToSemQL(attribute.getAttributeSpec().getNames());
	}

	@Override
	public final String rewriteAttribute(final AttributeSpecExpr attributeSpec, final SemQLAttributeExpression optionalSemQLAttr) {
		// Final, so subclasses must override the one-argument form instead.
		return rewriteAttribute(new PositionedAttribute<>(attributeSpec, optionalSemQLAttr));
	}
}
