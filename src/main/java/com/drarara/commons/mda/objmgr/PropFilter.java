/*
 * Tests one property, looked up by name through the given function, for equality or inequality
 * with a fixed value, where numbers of different boxed types are compared by numeric value. The
 * two-argument constructor uses EQUALS.
 */
package com.drarara.commons.mda.objmgr;

import java.util.Objects;
import java.util.function.Function;

/**
 * Compares one property with a value.
 */
public class PropFilter extends AbstractFilter {

	public enum Operator {
		EQUALS, NOT_EQUALS
	}

	private final String mPropName;
	private final Operator mOperator;
	private final Object mValue;

	public PropFilter(String pPropName, Object pValue) {
		this(pPropName, Operator.EQUALS, pValue);
	}

	public PropFilter(String pPropName, Operator pOperator, Object pValue) {
		mPropName = pPropName;
		mOperator = pOperator;
		mValue = pValue;
	}

	public String getPropName() {
		return mPropName;
	}

	public Operator getOperator() {
		return mOperator;
	}

	public Object getValue() {
		return mValue;
	}

	@Override
	public boolean accept(Function<String, Object> pPropValues) {
		boolean equal = valuesEqual(pPropValues.apply(mPropName), mValue);
		// NOT_EQUALS is the plain negation, so a null property value passes NOT_EQUALS against any
		// non-null value.
		return mOperator == Operator.EQUALS ? equal : !equal;
	}

	private static boolean valuesEqual(Object pLeft, Object pRight) {
		if (pLeft instanceof Number && pRight instanceof Number) {
			Number left = (Number) pLeft;
			Number right = (Number) pRight;
			// If either number has a fractional part, both are compared as doubles, so 2.5 against
			// Integer 2 is unequal. Otherwise they are compared as longs, so Integer 5 equals Long
			// 5, where Objects.equals would say no.
			if (left.doubleValue() != left.longValue() || right.doubleValue() != right.longValue()) {
				return left.doubleValue() == right.doubleValue();
			}
			return left.longValue() == right.longValue();
		}
		return Objects.equals(pLeft, pRight);
	}
}
