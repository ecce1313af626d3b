package com.drarara.platform.language.semql.parsing.ast;

import com.google.common.base.Joiner;

import java.util.Collections;
import java.util.List;

/** A dotted attribute path, such as {@code Customer.Address.City}. */
public class AttributeSpecExpr extends AbstractLanguageElement implements IExpression {

	private final List<String> names;
	private final EvaluationContext evaluationContext;

	public AttributeSpecExpr(final Position position, final List<String> names, final EvaluationContext evaluationContext) {
		super(position);
		this.names = Collections.unmodifiableList(names);
		this.evaluationContext = evaluationContext;
	}

	/** @return the path segments, in order */
	public List<String> getNames() {
		return names;
	}

	public String getQualifiedName() {
		return Joiner.on('.').join(names);
	}

	public EvaluationContext getEvaluationContext() {
		return evaluationContext;
	}
}
