package com.drarara.platform.language.semql.parsing.ast;

import com.google.common.base.Joiner;

import java.util.Collections;
import java.util.List;

/** A dotted attribute path, such as {@code Customer.Address.City}. */
public class AttributeSpecExpr extends AbstractLanguageElement implements IExpression {

	private final List<String> names;
	private final EvaluationContext evaluationContext;
	/**
	 * The dotted path; a field as well as {@link #getQualifiedName()} so that Kotlin callers can
	 * reference it as {@code AttributeSpecExpr::qualifiedName}.
	 */
	public final String qualifiedName;

	public AttributeSpecExpr(final Position position, final List<String> names, final EvaluationContext evaluationContext) {
		super(position);
		this.names = Collections.unmodifiableList(names);
		this.evaluationContext = evaluationContext;
		this.qualifiedName = Joiner.on('.').join(names);
	}

	/** @return the path segments, in order */
	public List<String> getNames() {
		return names;
	}

	public String getQualifiedName() {
		return qualifiedName;
	}

	public EvaluationContext getEvaluationContext() {
		return evaluationContext;
	}
}
