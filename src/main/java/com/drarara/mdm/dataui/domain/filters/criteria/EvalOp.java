package com.drarara.mdm.dataui.domain.filters.criteria;

import com.google.common.base.Preconditions;

/**
 * Represent an expression operator.
 * Supported operators:
 *   EQUALS: equal operator (SEMQL operator =)
 *   NOT_EQUALS: not equal operator (SEMQL operator <>)
 *   GT: greater than (SEMQL operator >)
 *   LT: lower than (SEMQL operator <)
 *   GTE: greater than or equal (SEMQL operator >=)
 *   LTE: lower than equal (SEMQL operator <=)
 *   IS_NULL: is null operator (SEMQL operator IS NULL)
 *   IS_NOT_NULL: is not null operator (SEMQL operator IS NOT NULL)
 *   CONTAINS: string contains operator (SEMQL operator LIKE %value%)
 *   DOES_NOT_CONTAIN: string doesnt contain operator (SEMQL operator NOT LIKE %value%)
 *   BEGINS_WITH: string begins with operator (SEMQL operator LIKE value%)
 *   ENDS_WITH: string ends with operator (SEMQL operator LIKE %value)
 *
 */
public enum EvalOp {
	/**
	 * Every constant needs a case in toSemqlOp, which otherwise throws at runtime.
	 */
	EQUALS, NOT_EQUALS, GT, LT, GTE, LTE, IS_NULL, IS_NOT_NULL, CONTAINS, DOES_NOT_CONTAIN, BEGINS_WITH, ENDS_WITH;

	/**
	 * Is it  a unary operator ?
	 * @return true if it is a unary operator, false otherwise
	 */
	public boolean isUnaryOperator() {
		return this == IS_NULL || this == IS_NOT_NULL;
	}

	
	/**
	 * Is it an operator translated to a SEMQL LIKE or NOT LIKE ?
	 * @return true if it is translated to a SEMQL LIKE or NOT LIKE, false otherwise
	 */
	public boolean isSemqlLikeOperator() {
		return this == CONTAINS || this == DOES_NOT_CONTAIN || this == BEGINS_WITH || this == ENDS_WITH;
	}

	/**
	 * Get the SEMQL evaluation string for the given SEMQL expression and bindingName
	 * @param semqlExpression The SEMQL expression to evaluate
	 * @param bindingName The binding name
	 * 
	 * @return SEMQL evaluation string for the given SEMQL expression and bindingName
	 */
	public String getEvaluationString(String semqlExpression, String bindingName) {
		Preconditions.checkNotNull(semqlExpression);
		Preconditions.checkNotNull(bindingName);
		// Starts with "expression operator". Unary operators stop here, e.g. "NAME IS NULL".
		StringBuilder builder = new StringBuilder(semqlExpression).append(" ").append(toSemqlOp());
		if (!isUnaryOperator()) {
			builder.append(" ");
			// The value is always referenced through a named binding, never inlined, and LIKE
			// wildcards are concatenated around it. For example, CONTAINS on NAME with binding b1
			// gives "NAME LIKE '%' || :b1 || '%'".
			String binding = ":" + bindingName;
			switch (this) {
				case CONTAINS:
				case DOES_NOT_CONTAIN:
					builder.append("'%' || ").append(binding).append(" || '%'");
					break;
				case BEGINS_WITH:
					builder.append(binding).append(" || '%'");
					break;
				case ENDS_WITH:
					builder.append("'%' || ").append(binding);
					break;
				// Comparison operators use the binding as is, e.g. GT gives "AGE > :b1".
				default:
					builder.append(binding);
			}
		}
		return builder.toString();
	}

	/**
	 * Get the SEMQL operator string.
	 * @return SEMQL operator string.
	 */
	public String toSemqlOp() {
		switch (this) {
			case EQUALS:
				return "=";
			case NOT_EQUALS:
				return "<>";
			case GT:
				return ">";
			case LT:
				return "<";
			case GTE:
				return ">=";
			case LTE:
				return "<=";
			case IS_NULL:
				return "IS NULL";
			case IS_NOT_NULL:
				return "IS NOT NULL";
			case CONTAINS:
			case BEGINS_WITH:
			case ENDS_WITH:
				return "LIKE";
			case DOES_NOT_CONTAIN:
				return "NOT LIKE";
			// Reached only for a constant that has no case above.
			default:
				throw new RuntimeException("unexpected evalOp");
		}
	}
}
