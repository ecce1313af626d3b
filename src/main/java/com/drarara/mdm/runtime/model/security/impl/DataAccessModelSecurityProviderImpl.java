/*
 * Holds one user's data access authorizations, built once in the constructor from the data access
 * model, the user's logical model authorizations and a parser for privilege filters, and answers
 * every interface query by handing it to that object. The two shorter constructors only choose the
 * parser: both chain to the parser constructor, the no-function one going through the
 * function-provider one. The username is not stored here but is read from the logical model
 * provider on each call.
 */
package com.drarara.mdm.runtime.model.security.impl;

import java.util.List;
import java.util.Set;

import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderFactory;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.DataAccessParserImpl;
import com.drarara.mdm.runtime.model.security.AttributeAuthorization;
import com.drarara.mdm.runtime.model.security.DataAccessModelAuthorizations;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.RowScope;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

/**
 * Data access privileges of one user: the {@link DataAccessModelAuthorizations} of the data access
 * model, computed from the user's logical model authorizations. Partial row scopes (privilege
 * filters) are parsed against each view with the given parser.
 */
public class DataAccessModelSecurityProviderImpl implements IDataAccessModelSecurityProvider {

	/**
	 * Kept only for the username; the authorizations taken from it are read once, in the
	 * constructor.
	 */
	private final ILogicalModelSecurityProvider logicalModelSecurityProvider;
	private final DataAccessModelAuthorizations authorizations;

	public DataAccessModelSecurityProviderImpl(IDataAccessModel pModel, ILogicalModelSecurityProvider pLogicalModelSecu,
			IDataAccessParser pDataAccessParser) {
		this.logicalModelSecurityProvider = pLogicalModelSecu;
		// The logical model authorizations are read once, here; every getter below reads the
		// resulting object rather than going back to the logical provider.
		this.authorizations = DataAccessModelAuthorizations.create(pModel, pLogicalModelSecu.getLogicalModelAuthorizations(),
				pDataAccessParser);
	}

	/**
	 * Privilege filters are parsed with the model's default bind variables and the given functions.
	 */
	public DataAccessModelSecurityProviderImpl(IDataAccessModel pModel, ILogicalModelSecurityProvider pLogicalModelSecu,
			IFunctionProvider pFunctionProvider) {
		// The parser is built for this model only, with a bind variable provider made from its
		// logical model (pModel.getModel()); the constructor keeps no reference to it outside the
		// authorizations.
		this(pModel, pLogicalModelSecu, new DataAccessParserImpl(pModel, pFunctionProvider,
				BindVariableProviderFactory.createDefaultBindVariableProvider(pModel.getModel())));
	}

	/**
	 * Privilege filters are parsed with the model's default bind variables and no function: a filter
	 * that calls a function needs one of the other constructors.
	 */
	public DataAccessModelSecurityProviderImpl(IDataAccessModel pModel, ILogicalModelSecurityProvider pLogicalModelSecu) {
		// The cast selects the IFunctionProvider constructor: an uncast null would match both
		// three-argument constructors and fail to compile.
		this(pModel, pLogicalModelSecu, (IFunctionProvider) null);
	}

	/**
	 * Not part of the interface: it gives callers of this class the same authorizations object
	 * that the interface methods delegate to.
	 */
	public DataAccessModelAuthorizations getAuthorizations() {
		return authorizations;
	}

	@Override
	public String getUsername() {
		// Read through on each call, so it always matches the logical model provider's user.
		return logicalModelSecurityProvider.getUsername();
	}

	@Override
	public AttributeAuthorization getAttributeAuthorization(IViewAttribute<? extends IAttribute> pViewAttribute) {
		return authorizations.getAttributeAuthorization(pViewAttribute);
	}

	@Override
	public List<IViewAttribute<? extends IAttribute>> getReadableAttributes(List<IViewAttribute<? extends IAttribute>> pAttributes) {
		return authorizations.getReadableAttributes(pAttributes);
	}

	@Override
	public RowScope getReadAuthorizationScope(IView pView) {
		return authorizations.getReadAuthorizationScope(pView);
	}

	@Override
	public RowScope getCreateAuthorizationScope(IView pView) {
		return authorizations.getCreateAuthorizationScope(pView);
	}

	@Override
	public RowScope getCheckoutAuthorizationScope(IView pView) {
		return authorizations.getCheckoutAuthorizationScope(pView);
	}

	@Override
	public RowScope getExportAuthorizationScope(IView pView) {
		return authorizations.getExportAuthorizationScope(pView);
	}

	@Override
	public boolean isReadAuthorized(IView pView) {
		return authorizations.isReadAuthorized(pView);
	}

	@Override
	public boolean isReadAuthorized(IView pView, ParsingResult<?> pParsingResult) {
		return authorizations.isReadAuthorized(pView, pParsingResult);
	}

	@Override
	public boolean isCreateAuthorized(IView pView) {
		return authorizations.isCreateAuthorized(pView);
	}

	@Override
	public Set<RowScope> getReadRowScopes(SemQLDataAccessViewAttributeExpression pSemQLViewAttr, boolean pOnlyPartialScopes) {
		// Both getReadRowScopes overloads pass the boolean flag through unchanged; what it filters
		// is decided by the authorizations object.
		return authorizations.getReadRowScopes(pSemQLViewAttr, pOnlyPartialScopes);
	}

	@Override
	public Set<RowScope> getReadRowScopes(ParsingResult<?> pParsingResult, boolean pOnlyPartialScopes) {
		return authorizations.getReadRowScopes(pParsingResult, pOnlyPartialScopes);
	}
}
