/*
 * Declares the authorization questions that can be asked for a DataAccessContext and a set of role
 * names. One group answers true or false: reading a SemQL condition, a value expression or an
 * expression alias, writing a value expression, and read access as a whole. The other group
 * returns a FilterCondition for each record operation instead of a boolean.
 */
package com.drarara.mdm.datahub.security;

import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;

import java.util.Set;

public interface DataModelAuthorizationService {

	  boolean isReadAuthorizedSemqlCondition(String semqlCondition, DataAccessContext dataAccessContext, Set<String> roleNames);

	  boolean isReadAuthorizedSemqlValueExpression(String semqlExpression, DataAccessContext dataAccessContext, Set<String> roleNames);

	  /**
	   * Unlike the SemQL checks above, these two take an expression alias rather than expression
	   * text, and they are split into a multi-record form and a single-record form.
	   */
	  boolean isReadAuthorizedMultiRecordsExpression(String expressionAlias, DataAccessContext dataAccessContext, Set<String> roleNames);

	  boolean isReadAuthorizedSingleRecordExpression(String expressionAlias, DataAccessContext dataAccessContext, Set<String> roleNames);

	  boolean isWriteAuthorizedSemqlValueExpression(String semqlExpression, DataAccessContext dataAccessContext, Set<String> roleNames);

	  /**
	   * Each of these returns a FilterCondition rather than a yes or no answer, one per operation.
	   */
	  FilterCondition getExportAuthorizedCondition(DataAccessContext dataAccessContext, Set<String> roleNames);

	  FilterCondition getEditAuthorizedCondition(DataAccessContext dataAccessContext, Set<String> roleNames);

	  FilterCondition getCopyAuthorizedCondition(DataAccessContext dataAccessContext, Set<String> roleNames);

	  FilterCondition getCreateAuthorizedCondition(DataAccessContext dataAccessContext, Set<String> roleNames);

	  FilterCondition getImportAuthorizedCondition(DataAccessContext dataAccessContext, Set<String> roleNames);

	  FilterCondition getDeleteAuthorizedCondition(DataAccessContext dataAccessContext, Set<String> roleNames);

	  boolean isReadAuthorized(DataAccessContext dataAccessContext, Set<String> roleNames);

	}
