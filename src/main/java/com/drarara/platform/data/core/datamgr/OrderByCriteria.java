/*
 * An immutable ORDER BY key of a query, holding a non-null SemQL expression and a descending flag.
 * Two keys are equal only when both the expression and the direction match, and toString renders
 * the clause text.
 */
package com.drarara.platform.data.core.datamgr;

import com.drarara.commons.util.lang.Assert;

import java.util.Objects;

/**
 * One ORDER BY key of a {@link Query}: a SemQL expression and its direction.
 */
public final class OrderByCriteria {

	private final String mExpression;
	private final boolean mDescending;

	public OrderByCriteria(String pExpression, boolean pDescending) {
		// Rejecting null here is what lets equals call mExpression.equals without a null check.
		Assert.assertArgumentNotNull(pExpression, "pExpression");
		mExpression = pExpression;
		mDescending = pDescending;
	}

	public static OrderByCriteria asc(String pExpression) {
		return new OrderByCriteria(pExpression, false);
	}

	public String getExpression() {
		return mExpression;
	}

	public boolean isDescending() {
		return mDescending;
	}

	@Override
	public boolean equals(Object pOther) {
		if (!(pOther instanceof OrderByCriteria)) {
			return false;
		}
		OrderByCriteria other = (OrderByCriteria) pOther;
		return mDescending == other.mDescending && mExpression.equals(other.mExpression);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mExpression, mDescending);
	}

	@Override
	public String toString() {
		// For example, asc("NAME") prints "NAME ASC", and a descending key on NAME prints "NAME
		// DESC".
		return mExpression + (mDescending ? " DESC" : " ASC");
	}
}
