package com.drarara.platform.language.semql.parsing.ast;

/**
 * {@code any Path have (condition)} or {@code all Path have (condition)}: the condition holds for at
 * least one, or for every, child record reached through the to-many path. The nested condition
 * resolves its attributes from the child records, in {@link #getNestedContext()}.
 */
public class ManyCondition extends AbstractLanguageElement implements ICondition {

	public enum Quantifier {
		ANY, ALL
	}

	private final Quantifier quantifier;
	private final AttributeSpecExpr manyPath;
	private final ICondition condition;
	private final EvaluationContext nestedContext;

	public ManyCondition(final Position position, final Quantifier quantifier, final AttributeSpecExpr manyPath,
			final ICondition condition, final EvaluationContext nestedContext) {
		super(position);
		this.quantifier = quantifier;
		this.manyPath = manyPath;
		this.condition = condition;
		this.nestedContext = nestedContext;
	}

	public Quantifier getQuantifier() {
		return quantifier;
	}

	public boolean isAny() {
		return quantifier == Quantifier.ANY;
	}

	public AttributeSpecExpr getManyPath() {
		return manyPath;
	}

	public ICondition getCondition() {
		return condition;
	}

	public EvaluationContext getNestedContext() {
		return nestedContext;
	}

	@Override
	public java.util.List<LanguageElement> getChildElements() {
		return children(manyPath, condition);
	}
}
