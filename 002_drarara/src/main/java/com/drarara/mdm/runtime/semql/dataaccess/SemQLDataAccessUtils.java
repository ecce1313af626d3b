package com.drarara.mdm.runtime.semql.dataaccess;

import com.drarara.mdm.runtime.model.dataaccess.IView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utilities.
 *
 */
public final class SemQLDataAccessUtils {
	private static final String BOOL_EXPR_SUFFIX = ") then '1' else '0' end";
	public static final String BOOL_EXPR_PREFIX = "case when (";
	private static final Logger logger = LoggerFactory.getLogger(SemQLDataAccessUtils.class);
	
	private SemQLDataAccessUtils() {
		//prevent instantiation
	}

	/**
	 * Convert a sem ql boolean condition (eg : "a >= b and c is not null") into a boolean expression (form of a ValueSource expression implementing a boolean).
	 * 
	 * This is the mean to represent a boolean (eg of a refresh-mode condition) using a Value Source (expression) instead of 
	 * a RSQL/SemQL boolean expression.    
	 * 
	 * @param semqlCondition a sem ql boolean condition (eg : "a >= b and c is not null")
	 * @return a boolean expression (form of a ValueSource expression implementing a boolean). 
	 * The built expression returns '1' or '0'.
	 * 
	 * Notes :  
	 * 		- The boolean expression is built around the provided expression, so it may be invalid if an invalid condition is provided : 
	 * 			when it is parsed/resolved as a ValueSource (or an expression), and eventually parsed but not resolved by the Datastore.    
	 */
	public static String conditionToBooleanExpression(final String semqlCondition) {
		if(semqlCondition == null || semqlCondition.isEmpty()) {
			//@TODO no throwing: logger will pop an exception
			logger.warn("Building an invalid AtomicValueSource", new RuntimeException("Cannot build a Boolean ValueSource from null or empty semql"));
		}
		return BOOL_EXPR_PREFIX + semqlCondition + BOOL_EXPR_SUFFIX;
	}

	/**
	 * convert a boolean expression (form of a ValueSource implementing a boolean, see {@link #conditionToBooleanExpression(String)}) into a sem ql boolean condition (eg : "a >= b and c is not null")
	 * @param booleanExpression a boolean expression (form of a ValueSource implementing a boolean, see {@link #conditionToBooleanExpression(String)})
	 * @return condition a sem ql boolean condition (eg : "a >= b and c is not null").
	 */
	public static String booleanExpressionToCondition(final String booleanExpression) {
		if(booleanExpression.startsWith(BOOL_EXPR_PREFIX) && booleanExpression.endsWith(BOOL_EXPR_SUFFIX)) {
			return booleanExpression.substring(BOOL_EXPR_PREFIX.length(), booleanExpression.length() - BOOL_EXPR_SUFFIX.length());
		}
		throw new IllegalArgumentException("Expression not supported");
	}

	/**
	 * The first entry of the parent chain is taken as the root. It must be a
	 * SemQLDataAccessAttributeExpression, or the cast fails.
	 */
	public static IView getRootView(SemQLDataAccessAttributeExpression pDataAccessAttr) {
		return ((SemQLDataAccessAttributeExpression) pDataAccessAttr.getParentExpressionsList().get(0)).getView();
	}
	
}
