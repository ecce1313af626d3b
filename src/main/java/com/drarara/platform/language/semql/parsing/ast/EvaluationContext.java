package com.drarara.platform.language.semql.parsing.ast;

/**
 * Scope in which attribute names resolve: the root record, or the child records reached by the
 * path of an {@code any}/{@code all} condition, nested in the scope of that condition.
 */
public final class EvaluationContext {

	private final EvaluationContext parentContext;
	private final AttributeSpecExpr manyPath;

	public EvaluationContext(final EvaluationContext parentContext, final AttributeSpecExpr manyPath) {
		this.parentContext = parentContext;
		this.manyPath = manyPath;
	}

	public static EvaluationContext root() {
		return new EvaluationContext(null, null);
	}

	public boolean isRoot() {
		return parentContext == null;
	}

	public EvaluationContext getParentContext() {
		return parentContext;
	}

	/** @return the to-many path that opened this scope, null at the root */
	public AttributeSpecExpr getManyPath() {
		return manyPath;
	}

	public int getDepth() {
		return parentContext == null ? 0 : parentContext.getDepth() + 1;
	}
}
