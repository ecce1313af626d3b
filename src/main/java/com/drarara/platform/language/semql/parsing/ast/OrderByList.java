/*
 * Holds the items of an order by clause, in written order, as an unmodifiable list; each item is
 * also a child node.
 */
package com.drarara.platform.language.semql.parsing.ast;

import java.util.Collections;
import java.util.List;

/** {@code expr [asc|desc], ...}. */
public class OrderByList extends AbstractLanguageElement {

	private final List<OrderByExpr> orderByExprs;

	public OrderByList(final Position position, final List<OrderByExpr> orderByExprs) {
		super(position);
		// This is a view of the caller's list, not a copy, and a null list fails here.
		this.orderByExprs = Collections.unmodifiableList(orderByExprs);
	}

	public List<OrderByExpr> getOrderByExprs() {
		return orderByExprs;
	}

	@Override
	public List<LanguageElement> getChildElements() {
		return children(orderByExprs);
	}
}
