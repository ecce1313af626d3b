package com.drarara.mdm.runtime.semql.dataaccess;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.security.DataAccessModelAuthorizations;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.RowScope;
import com.drarara.platform.language.semql.parsing.ParsingResult;

import java.util.Set;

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
	

	/**
	 * The read row scopes of the attributes that a parsed expression uses (see
	 * {@link DataAccessModelAuthorizations#getReadRowScopes(ParsingResult, boolean)}); with
	 * pOnlyPartialScopes, only the partial ones (those that carry a filter).
	 */
	public static Set<RowScope> getReadRowScopes(ParsingResult<?> pParsingResult, IDataAccessModelSecurityProvider pSecuProvider,
			boolean pOnlyPartialScopes) {
		return pSecuProvider.getReadRowScopes(pParsingResult, pOnlyPartialScopes);
	}

	public static Set<RowScope> getReadRowScopes(ParsingResult<?> pParsingResult, DataAccessModelAuthorizations pAuthorizations,
			boolean pOnlyPartialScopes) {
		return pAuthorizations.getReadRowScopes(pParsingResult, pOnlyPartialScopes);
	}

	/** The read row scopes of one view attribute expression and of the paths that lead to it. */
	public static Set<RowScope> getReadRowScopes(SemQLDataAccessViewAttributeExpression pSemQLViewAttr,
			IDataAccessModelSecurityProvider pSecuProvider, boolean pOnlyPartialScopes) {
		return pSecuProvider.getReadRowScopes(pSemQLViewAttr, pOnlyPartialScopes);
	}

	public static Set<RowScope> getReadRowScopes(SemQLDataAccessViewAttributeExpression pSemQLViewAttr,
			DataAccessModelAuthorizations pAuthorizations, boolean pOnlyPartialScopes) {
		return pAuthorizations.getReadRowScopes(pSemQLViewAttr, pOnlyPartialScopes);
	}

	/**
	 * The SemQL condition that holds on the rows of the given scopes (their filters joined; see
	 * {@link DataAccessModelAuthorizations#buildCondition(Set)}).
	 */
	public static String buildCondition(Set<RowScope> pRowScopes) {
		return DataAccessModelAuthorizations.buildCondition(pRowScopes);
	}
}
