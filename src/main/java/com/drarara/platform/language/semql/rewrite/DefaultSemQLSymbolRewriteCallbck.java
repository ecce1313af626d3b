/*
 * Gives each attribute reference and bind variable its own SemQL text back and ignores the
 * resolved attribute and variable, so a subclass can override just one of the two methods.
 */
package com.drarara.platform.language.semql.rewrite;

import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.ast.BindVariableExpr;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.bindvariable.ISemQLBindVariable;

/** Leaves every symbol as written; subclasses override what they change. */
public class DefaultSemQLSymbolRewriteCallbck implements SemQLSymbolRewriteCallback {

	@Override
	public String rewriteAttribute(final AttributeSpecExpr attributeSpec, final SemQLAttributeExpression optionalSemQLAttr) {
		// Names are re-quoted by qualifiedNameToSemQL, so a name part containing a space comes
		// back in double quotes.
		return SemQLRewriteUtil.qualifiedNameToSemQL(attributeSpec.getNames());
	}

	@Override
	public String rewriteBindVariable(final BindVariableExpr bindVariableExpr, final ISemQLBindVariable optionalBindVariable) {
		// Example: a variable named FROM_DATE comes back as :FROM_DATE.
		return ":" + bindVariableExpr.getName();
	}
}
