package com.drarara.platform.language.semql.rewrite;

import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;

/**
 * Moves an expression to another view: each attribute reference of the root scope gets the prefix,
 * e.g. {@code Customer.}; references inside any/all conditions are relative to the child records
 * and stay as they are.
 */
public class PrefixingWithViewPathRewriteCallback extends DefaultSemQLSymbolRewriteCallbck {

	private final String prefix;

	public PrefixingWithViewPathRewriteCallback(final String prefix) {
		this.prefix = prefix;
	}

	@Override
	public String rewriteAttribute(final AttributeSpecExpr attributeSpec, final SemQLAttributeExpression optionalSemQLAttr) {
		final String text = super.rewriteAttribute(attributeSpec, optionalSemQLAttr);
		return attributeSpec.getEvaluationContext() == null || attributeSpec.getEvaluationContext().isRoot() ? prefix + text : text;
	}
}
