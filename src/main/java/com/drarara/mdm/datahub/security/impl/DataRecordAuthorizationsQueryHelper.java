package com.drarara.mdm.datahub.security.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.security.DataRecordAuthorizations;
import com.drarara.mdm.datahub.security.DataRecordAuthorizations.RecordAttributeWriteAuthz;
import com.drarara.mdm.datahub.security.DataRecordAuthorizations.RecordExpressionReadAuthz;
import com.drarara.mdm.datahub.security.DataRecordAuthorizations.RecordPrivAuthorization;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.security.DataAccessModelAuthorizations;
import com.drarara.mdm.runtime.model.security.RowScope;
import com.drarara.platform.language.semql.parsing.ParsingResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Works out the authorizations of one record from the row scopes of the roles. A scope that covers
 * all rows or no row is decided without reading the record; each partial scope becomes one
 * character of a single SemQL string expression evaluated on the record ('1' when the record is in
 * the scope, '0' otherwise).
 */
@ParametersAndReturnValuesAreNonnullByDefault
final class DataRecordAuthorizationsQueryHelper {

	private final List<String> partialConditions = new ArrayList<>();

	private final ScopeAuthz export;
	private final ScopeAuthz create;
	private final ScopeAuthz checkout;
	private final ScopeAuthz read;
	private final Map<String, ScopeAuthz> readExpressions = new LinkedHashMap<>();
	private final Map<String, ScopeAuthz> writeAttributes = new LinkedHashMap<>();

	private DataRecordAuthorizationsQueryHelper(DataAccessModelAuthorizations authorizations, IView view,
			ExpressionSet expressionsForReadAuthorizations, ExpressionSet attributesForWriteAuthorizations,
			IDataAccessParser dataAccessParser) {
		this.export = scopeAuthz(authorizations.getExportAuthorizationScope(view));
		this.create = scopeAuthz(authorizations.getCreateAuthorizationScope(view));
		this.checkout = scopeAuthz(authorizations.getCheckoutAuthorizationScope(view));
		final RowScope readScope = authorizations.getReadAuthorizationScope(view);
		this.read = scopeAuthz(readScope);
		for (String expression : expressionsForReadAuthorizations) {
			readExpressions.put(expression, scopeAuthz(readScope(authorizations, view, readScope, expression,
					dataAccessParser)));
		}
		for (String attributeName : attributesForWriteAuthorizations) {
			writeAttributes.put(attributeName, scopeAuthz(
					authorizations.getAttributeAuthorization(view.getAttribute(attributeName)).getWriteAuthorizedScope()));
		}
	}

	static DataRecordAuthorizationsQueryHelper create(DataAccessModelAuthorizations authorizations, IView view,
			ExpressionSet expressionsForReadAuthorizations, ExpressionSet attributesForWriteAuthorizations,
			IDataAccessParser dataAccessParser) {
		return new DataRecordAuthorizationsQueryHelper(Preconditions.checkNotNull(authorizations),
				Preconditions.checkNotNull(view), expressionsForReadAuthorizations, attributesForWriteAuthorizations,
				Preconditions.checkNotNull(dataAccessParser));
	}

	/**
	 * An expression is read on the record when the record is readable and every attribute it reads
	 * is readable on that record. A value expression or a condition is accepted.
	 */
	private static RowScope readScope(DataAccessModelAuthorizations authorizations, IView view, RowScope viewReadScope,
			String expression, IDataAccessParser dataAccessParser) {
		ParsingResult<?> parsed = dataAccessParser.parseSelectExpression(view, expression).getParsingResult();
		if (parsed.hasErrors()) {
			parsed = dataAccessParser.parseCondition(view, expression).getParsingResult();
		}
		Preconditions.checkArgument(!parsed.hasErrors(), "Invalid expression [%s] on view %s: %s", expression,
				view.getViewName(), parsed.messagesDetail());
		if (!authorizations.isReadAuthorized(view, parsed)) {
			return RowScope.NO_ROWS;
		}
		final List<RowScope> scopes = new ArrayList<>(authorizations.getReadRowScopes(parsed, false));
		scopes.add(viewReadScope);
		return RowScope.mergeScopesAnd(scopes);
	}

	/**
	 * Identical partial conditions share one character of the authorization flags.
	 */
	private ScopeAuthz scopeAuthz(RowScope scope) {
		if (scope.getLevel() != RowScope.Type.PARTIAL) {
			return new ScopeAuthz(scope, -1);
		}
		final String condition = DataAccessModelAuthorizations.buildCondition(Collections.singleton(scope));
		int index = partialConditions.indexOf(condition);
		if (index == -1) {
			partialConditions.add(condition);
			index = partialConditions.size() - 1;
		}
		return new ScopeAuthz(scope, index);
	}

	/**
	 * @return the SemQL expression giving the authorization flags of the record, empty when no
	 *         scope depends on the record
	 */
	Optional<String> buildAuthorizationsSelectExpression() {
		if (partialConditions.isEmpty()) {
			return Optional.empty();
		}
		final StringBuilder expression = new StringBuilder();
		for (String condition : partialConditions) {
			if (expression.length() > 0) {
				expression.append(" || ");
			}
			expression.append("case when (").append(condition).append(") then '1' else '0' end");
		}
		return Optional.of(expression.toString());
	}

	/**
	 * @param authorizationFlags the value of the expression on the record, empty when it was not
	 *                           queried
	 */
	DataRecordAuthorizations buildRecordAuthorizations(Optional<String> authorizationFlags, RecordID recordId,
			QueryContext queryContext) {
		final String flags = authorizationFlags.orElse(null);
		final DataRecordAuthorizations.Builder builder = DataRecordAuthorizations.builder().queryContext(queryContext)
				.recordId(recordId).export(export.privAuthorization(flags)).create(create.privAuthorization(flags))
				.checkout(checkout.privAuthorization(flags)).read(read.privAuthorization(flags));
		readExpressions.forEach((expression, authz) -> builder.addExpressionReadAuthorization(
				RecordExpressionReadAuthz.create(expression, authz.scope, authz.authorized(flags))));
		writeAttributes.forEach((attributeName, authz) -> builder.addAttributeWriteAuthorization(
				RecordAttributeWriteAuthz.create(attributeName, authz.scope, authz.authorized(flags))));
		return builder.build();
	}

	private static final class ScopeAuthz {
		private final RowScope scope;
		/** Position of the scope's flag, -1 when the scope does not depend on the record. */
		private final int flagIndex;

		private ScopeAuthz(RowScope scope, int flagIndex) {
			this.scope = scope;
			this.flagIndex = flagIndex;
		}

		private boolean authorized(String flags) {
			if (scope.getLevel() == RowScope.Type.ALL_ROWS) {
				return true;
			}
			if (scope.getLevel() == RowScope.Type.NO_ROWS) {
				return false;
			}
			Preconditions.checkState(flags != null, "authorization flags not queried for scope %s", scope);
			return flags.charAt(flagIndex) == '1';
		}

		private RecordPrivAuthorization privAuthorization(String flags) {
			return RecordPrivAuthorization.create(scope, authorized(flags));
		}
	}
}
