/*
 * Runs the authorization checks for one set of roles, always passing the role names held by the
 * logical model authorizations to the data model authorization service. The two role checks
 * differ: one accepts a data admin, the other requires the role by name but treats a null or empty
 * role as no requirement. The filter condition getters give one condition per operation (export,
 * edit, copy, create, import, delete) for the processors to attach.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl.security;

import java.util.Set;

import javax.annotation.Nullable;

import com.google.common.base.Preconditions;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.security.DataModelAuthorizationService;
import com.drarara.mdm.dataui.domain.valuesources.ValueSource;
import com.drarara.mdm.runtime.model.security.LogicalModelAuthorizations;

/**
 * The authorization checks of the security processors for the roles of one secured application
 * model: data privileges through the {@link DataModelAuthorizationService}, roles through the
 * {@link LogicalModelAuthorizations} built for those roles.
 */
public class ApplicationModelSecuritySupport {

	private final DataModelAuthorizationService dataModelAuthorizationService;
	private final LogicalModelAuthorizations logicalModelAuthorizations;

	/**
	 * Both dependencies are required; checkNotNull throws NullPointerException at construction
	 * instead of failing on a later check.
	 */
	ApplicationModelSecuritySupport(DataModelAuthorizationService dataModelAuthorizationService,
			LogicalModelAuthorizations logicalModelAuthorizations) {
		this.dataModelAuthorizationService = Preconditions.checkNotNull(dataModelAuthorizationService);
		this.logicalModelAuthorizations = Preconditions.checkNotNull(logicalModelAuthorizations);
	}

	/**
	 * Read from the logical model authorizations on every call rather than stored in a field.
	 */
	private Set<String> roles() {
		return logicalModelAuthorizations.getRoleNames();
	}

	/** True without a required role; else only when the roles hold it by name (data admin does not count). */
	boolean hasRequiredRoleExplicitly(@Nullable String requiredRole) {
		// For example, null or "" gives true, and "Steward" gives true only when the role set
		// contains "Steward".
		return requiredRole == null || requiredRole.isEmpty() || roles().contains(requiredRole);
	}

	/** True when the roles hold the required role, or when they make the user a data admin. */
	boolean hasRequiredRoleOrDataAdmin(String requiredRole) {
		// There is no shortcut for a null or empty role here, so processModel calls it only after
		// confirming that the model has a required role name.
		return logicalModelAuthorizations.isDataAdmin() || roles().contains(requiredRole);
	}

	boolean isReadAuthorized(DataAccessContext dataAccessContext) {
		return dataModelAuthorizationService.isReadAuthorized(dataAccessContext, roles());
	}

	/** A missing value source reads nothing; else every expression of it must be readable. */
	boolean isReadAuthorizedValueSource(@Nullable ValueSource valueSource, DataAccessContext dataAccessContext) {
		// Stops at the first unreadable expression. A value source with no expressions counts as
		// readable.
		if (valueSource == null) {
			return true;
		}
		for (String expression : valueSource.getExpressions()) {
			if (!isReadAuthorizedSemqlValueExpression(expression, dataAccessContext)) {
				return false;
			}
		}
		return true;
	}

	boolean isReadAuthorizedSemqlCondition(String semqlCondition, DataAccessContext dataAccessContext) {
		return dataModelAuthorizationService.isReadAuthorizedSemqlCondition(semqlCondition, dataAccessContext, roles());
	}

	boolean isReadAuthorizedSemqlValueExpression(String semqlExpression, DataAccessContext dataAccessContext) {
		return dataModelAuthorizationService.isReadAuthorizedSemqlValueExpression(semqlExpression, dataAccessContext, roles());
	}

	boolean isReadAuthorizedMultiRecordsExpression(String expressionAlias, DataAccessContext dataAccessContext) {
		return dataModelAuthorizationService.isReadAuthorizedMultiRecordsExpression(expressionAlias, dataAccessContext, roles());
	}

	boolean isWriteAuthorizedSemqlValueExpression(String semqlExpression, DataAccessContext dataAccessContext) {
		return dataModelAuthorizationService.isWriteAuthorizedSemqlValueExpression(semqlExpression, dataAccessContext, roles());
	}

	/**
	 * Returns the condition from the service for this context and these roles; callers decide how
	 * to apply it.
	 */
	FilterCondition getExportAuthorizedCondition(DataAccessContext dataAccessContext) {
		return dataModelAuthorizationService.getExportAuthorizedCondition(dataAccessContext, roles());
	}

	FilterCondition getEditAuthorizedCondition(DataAccessContext dataAccessContext) {
		return dataModelAuthorizationService.getEditAuthorizedCondition(dataAccessContext, roles());
	}

	FilterCondition getCopyAuthorizedCondition(DataAccessContext dataAccessContext) {
		return dataModelAuthorizationService.getCopyAuthorizedCondition(dataAccessContext, roles());
	}

	FilterCondition getCreateAuthorizedCondition(DataAccessContext dataAccessContext) {
		return dataModelAuthorizationService.getCreateAuthorizedCondition(dataAccessContext, roles());
	}

	FilterCondition getImportAuthorizedCondition(DataAccessContext dataAccessContext) {
		return dataModelAuthorizationService.getImportAuthorizedCondition(dataAccessContext, roles());
	}

	FilterCondition getDeleteAuthorizedCondition(DataAccessContext dataAccessContext) {
		return dataModelAuthorizationService.getDeleteAuthorizedCondition(dataAccessContext, roles());
	}
}
