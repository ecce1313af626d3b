package com.drarara.platform.language.semql.parsing.ast;

/**
 * {@code lookup string_agg(expr) separated by 'sep' from Path order by ... limit N end}: the
 * values of the expression over the first N child records reached through the to-many path, in
 * the given order, joined with the separator. The aggregated expression and the order by list
 * resolve their attributes from the child records, in {@link #getNestedContext()}.
 */
public class LookupExpr extends AbstractLanguageElement implements IExpression {

	private final FunctionCall aggregate;
	private final LiteralExpr separator;
	private final AttributeSpecExpr manyPath;
	private final OrderByList orderBy;
	private final LiteralExpr limit;
	private final EvaluationContext nestedContext;

	public LookupExpr(final Position position, final FunctionCall aggregate, final LiteralExpr separator, final AttributeSpecExpr manyPath,
			final OrderByList orderBy, final LiteralExpr limit, final EvaluationContext nestedContext) {
		super(position);
		this.aggregate = aggregate;
		this.separator = separator;
		this.manyPath = manyPath;
		this.orderBy = orderBy;
		this.limit = limit;
		this.nestedContext = nestedContext;
	}

	/** @return the {@code string_agg} call, whose single argument is the aggregated expression */
	public FunctionCall getAggregate() {
		return aggregate;
	}

	public LiteralExpr getSeparator() {
		return separator;
	}

	public AttributeSpecExpr getManyPath() {
		return manyPath;
	}

	public OrderByList getOrderBy() {
		return orderBy;
	}

	public LiteralExpr getLimit() {
		return limit;
	}

	public EvaluationContext getNestedContext() {
		return nestedContext;
	}

	@Override
	public java.util.List<LanguageElement> getChildElements() {
		return children(aggregate, separator, manyPath, orderBy, limit);
	}
}
