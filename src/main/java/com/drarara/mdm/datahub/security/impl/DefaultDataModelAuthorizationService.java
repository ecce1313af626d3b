/*
 * Answers authorization questions for one entity view of a data location and a set of roles. Each
 * call looks up the view from the data model, the parser for the data location and the role-based
 * model authorizations through the three providers, then delegates the decision to them. Boolean
 * checks first parse the given SemQL text against the view and return false when it is invalid.
 * Row checks turn a row scope into a filter condition. No field holds any result, so each call
 * sees whatever the providers return at that moment.
 */
package com.drarara.mdm.datahub.security.impl;

import com.google.common.base.Preconditions;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataAccessParserProvider;
import com.drarara.mdm.datahub.security.DataModelAuthorizationService;
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessCondition;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessManyPath;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;
import com.drarara.mdm.runtime.model.security.DataAccessModelAuthorizations;
import com.drarara.mdm.runtime.model.security.RowScope;

import java.util.Set;

/**
 * The authorizations of the model deployed in a data location for a set of roles, read from the
 * model's privileges: readable expressions and conditions (the view and every attribute they read),
 * navigations, writable attributes, and the rows of each action as a condition on the view.
 */
public class DefaultDataModelAuthorizationService implements DataModelAuthorizationService {

	private final ModelAuthorizationsProvider modelAuthorizationsProvider;
	private final DataAccessModelProvider dataAccessModelProvider;
	private final DataAccessParserProvider dataAccessParserProvider;

	/**
	 * All three providers are required; a null one fails here with a NullPointerException instead
	 * of on first use.
	 */
	public DefaultDataModelAuthorizationService(ModelAuthorizationsProvider modelAuthorizationsProvider,
			DataAccessModelProvider dataAccessModelProvider, DataAccessParserProvider dataAccessParserProvider) {
		this.modelAuthorizationsProvider = Preconditions.checkNotNull(modelAuthorizationsProvider);
		this.dataAccessModelProvider = Preconditions.checkNotNull(dataAccessModelProvider);
		this.dataAccessParserProvider = Preconditions.checkNotNull(dataAccessParserProvider);
	}

	/**
	 * What a condition reads does not depend on its bind variables (a search form's parameters), which
	 * are left unresolved.
	 */
	@Override
	public boolean isReadAuthorizedSemqlCondition(String semqlCondition, DataAccessContext dataAccessContext, Set<String> roleNames) {
		// The condition is parsed in the context of this view, so its attributes and navigations
		// are resolved against the view's own model.
		final IView view = view(dataAccessContext);
		final DataAccessCondition condition = dataAccessParserProvider.getDataAccessParser(dataAccessContext.getDloc())
				.parseCondition(view, semqlCondition, IDataAccessParser.ParseOptions.NO_VARIABLES_RESOLUTION);
		// The && short-circuits, so authorizations are fetched only for a valid condition; an
		// invalid condition is reported as false.
		return condition.isValidCondition() && authorizations(dataAccessContext, roleNames).isReadAuthorized(view, condition.getParsingResult());
	}

	/**
	 * An expression that the parser cannot read (it gives no parsed element) is not readable.
	 */
	@Override
	public boolean isReadAuthorizedSemqlValueExpression(String semqlExpression, DataAccessContext dataAccessContext, Set<String> roleNames) {
		final DataAccessSelectExpression expression;
		try {
			expression = parse(semqlExpression, dataAccessContext);
		} catch (NullPointerException e) {
			return false;
		}
		// Validity is checked before readability, so the role authorizations are fetched only for
		// a valid expression.
		return expression.isValid() && expression.isReadable(authorizations(dataAccessContext, roleNames));
	}

	/**
	 * A multi-records expression is readable when every navigation of its path is.
	 */
	@Override
	public boolean isReadAuthorizedMultiRecordsExpression(String expressionAlias, DataAccessContext dataAccessContext, Set<String> roleNames) {
		// The alias is parsed as a to-many path starting from the context's view; an invalid path
		// is denied before any authorization lookup.
		final DataAccessManyPath path = dataAccessParserProvider.getDataAccessParser(dataAccessContext.getDloc())
				.parseManyPath(view(dataAccessContext), expressionAlias);
		if (!path.isValid()) {
			return false;
		}
		final DataAccessModelAuthorizations authorizations = authorizations(dataAccessContext, roleNames);
		// Each hop needs both an authorized navigation and a readable target view, and the first
		// failing hop returns false. A path with no navigation leaves the loop at once and gives
		// true.
		for (IViewNavigation navigation : path.getNavigationPath()) {
			if (!authorizations.isNavigationAuthorized(navigation) || !authorizations.isReadAuthorized(navigation.getToView())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A single-record expression (a to-one navigation) is readable when the navigation and the view it
	 * leads to are.
	 */
	@Override
	public boolean isReadAuthorizedSingleRecordExpression(String expressionAlias, DataAccessContext dataAccessContext, Set<String> roleNames) {
		final IView view = view(dataAccessContext);
		final DataAccessModelAuthorizations authorizations = authorizations(dataAccessContext, roleNames);
		// Only the view's own to-one navigations are searched, by exact name after trimming the
		// alias, so " owner " matches a navigation named owner. A multi-hop alias or a to-many
		// navigation of that name finds nothing and gives false.
		for (IViewNavigation navigation : view.getNavigations()) {
			if (navigation.isToOne() && navigation.getName().equals(expressionAlias.trim())) {
				// The first matching navigation decides the result.
				return authorizations.isNavigationAuthorized(navigation) && authorizations.isReadAuthorized(navigation.getToView());
			}
		}
		return false;
	}

	@Override
	public boolean isWriteAuthorizedSemqlValueExpression(String semqlExpression, DataAccessContext dataAccessContext, Set<String> roleNames) {
		// Only an expression that the parser marks as a view attribute can be writable; any other
		// valid value expression is denied.
		final DataAccessSelectExpression expression = parse(semqlExpression, dataAccessContext);
		return expression.isValid() && expression.isViewAttribute()
				&& authorizations(dataAccessContext, roleNames).isWriteAuthorized(expression.getViewAttribute());
	}

	@Override
	public FilterCondition getExportAuthorizedCondition(DataAccessContext dataAccessContext, Set<String> roleNames) {
		return condition(authorizations(dataAccessContext, roleNames).getExportAuthorizationScope(view(dataAccessContext)));
	}

	@Override
	public FilterCondition getEditAuthorizedCondition(DataAccessContext dataAccessContext, Set<String> roleNames) {
		// Edit rights are the rows of the checkout scope.
		return condition(authorizations(dataAccessContext, roleNames).getCheckoutAuthorizationScope(view(dataAccessContext)));
	}

	/** A copy creates a record: the rows that may be created from. */
	@Override
	public FilterCondition getCopyAuthorizedCondition(DataAccessContext dataAccessContext, Set<String> roleNames) {
		return getCreateAuthorizedCondition(dataAccessContext, roleNames);
	}

	@Override
	public FilterCondition getCreateAuthorizedCondition(DataAccessContext dataAccessContext, Set<String> roleNames) {
		return condition(authorizations(dataAccessContext, roleNames).getCreateAuthorizationScope(view(dataAccessContext)));
	}

	/** An import creates and updates records. */
	@Override
	public FilterCondition getImportAuthorizedCondition(DataAccessContext dataAccessContext, Set<String> roleNames) {
		// A row must satisfy both the create and the checkout scopes. Each scope is computed by a
		// separate call, so the providers are consulted twice for the same view and roles.
		return FilterCondition.and(getCreateAuthorizedCondition(dataAccessContext, roleNames),
				getEditAuthorizedCondition(dataAccessContext, roleNames));
	}

	@Override
	public FilterCondition getDeleteAuthorizedCondition(DataAccessContext dataAccessContext, Set<String> roleNames) {
		// The delete scope of the view, turned into a filter condition like the other actions.
		return condition(authorizations(dataAccessContext, roleNames).getDeleteAuthorizationScope(view(dataAccessContext)));
	}

	@Override
	public boolean isReadAuthorized(DataAccessContext dataAccessContext, Set<String> roleNames) {
		// A view-level check only: no row scope is involved, so true does not mean that a given
		// row is readable.
		return authorizations(dataAccessContext, roleNames).isReadAuthorized(view(dataAccessContext));
	}

	private static FilterCondition condition(RowScope rowScope) {
		// buildCondition takes a set of scopes, so the single scope is wrapped in a one-element
		// set.
		return FilterCondition.from(DataAccessModelAuthorizations.buildCondition(Set.of(rowScope)));
	}

	private DataAccessModelAuthorizations authorizations(DataAccessContext context, Set<String> roleNames) {
		// The authorizations depend on both the data location and the exact set of role names.
		return modelAuthorizationsProvider.getDataAccessModelAuthorizations(context.getDloc(), roleNames);
	}

	private DataAccessSelectExpression parse(String expression, DataAccessContext context) {
		// Parses the text as a value (select) expression, not as a condition.
		return dataAccessParserProvider.getDataAccessParser(context.getDloc()).parseSelectExpression(view(context), expression);
	}

	private IView view(DataAccessContext context) {
		// The view is picked by the context's entity and view type, so checks on the same entity
		// can differ from one view type to another.
		return dataAccessModelProvider.getDataModel(context.getDloc()).getView(context.getEntity(), context.getViewType());
	}
}
