/*
 * Holds one equality condition between a source-view attribute name and a target-view attribute
 * name, with value semantics so predicates can be compared and hashed.
 */
package com.drarara.mdm.runtime.model.dataaccess;

public class JoinPredicate {
	private final String fromViewAttributeName;
	private final String toViewAttributeName;

	public JoinPredicate(String fromViewAttributeName, String toViewAttributeName) {
		this.fromViewAttributeName = fromViewAttributeName;
		this.toViewAttributeName = toViewAttributeName;
	}

	public String getFromViewAttributeName() {
		return fromViewAttributeName;
	}

	public String getToViewAttributeName() {
		return toViewAttributeName;
	}

	/**
	 * Swaps the two sides, giving the predicate for walking the same join in the opposite
	 * direction; inverting twice yields an equal predicate.
	 */
	public JoinPredicate invert() {
		return new JoinPredicate(toViewAttributeName, fromViewAttributeName);
	}

	@Override
	public String toString() {
		return "JoinPredicate [FromView." + fromViewAttributeName + " = ToView." + toViewAttributeName + "]";
	}

	/**
	 * Null-safe over both fields, with order mattering: when both names are null the result is 31
	 * * (31 * 1 + 0) + 0 = 961, and (a, b) and (b, a) generally hash differently.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((fromViewAttributeName == null) ? 0 : fromViewAttributeName.hashCode());
		result = prime * result + ((toViewAttributeName == null) ? 0 : toViewAttributeName.hashCode());
		return result;
	}

	/**
	 * Uses getClass rather than instanceof, so a subclass instance is never equal to a plain
	 * JoinPredicate even with the same names.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		JoinPredicate other = (JoinPredicate) obj;
		if (fromViewAttributeName == null) {
			if (other.fromViewAttributeName != null)
				return false;
		} else if (!fromViewAttributeName.equals(other.fromViewAttributeName))
			return false;
		if (toViewAttributeName == null) {
			if (other.toViewAttributeName != null)
				return false;
		} else if (!toViewAttributeName.equals(other.toViewAttributeName))
			return false;
		return true;
	}

}
