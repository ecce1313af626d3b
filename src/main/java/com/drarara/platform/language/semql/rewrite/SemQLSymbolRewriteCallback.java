package com.drarara.platform.language.semql.rewrite;

import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.ast.BindVariableExpr;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.bindvariable.ISemQLBindVariable;

/** Gives the SemQL text that replaces each attribute reference and bind variable of a rewritten text. */
public interface SemQLSymbolRewriteCallback {

	/**
	 * @param optionalSemQLAttr the attribute the reference resolved to, null when the text was
	 *                          parsed without attribute provider or did not resolve
	 */
	String rewriteAttribute(AttributeSpecExpr attributeSpec, SemQLAttributeExpression optionalSemQLAttr);

	String rewriteBindVariable(BindVariableExpr bindVariableExpr, ISemQLBindVariable optionalBindVariable);
}
