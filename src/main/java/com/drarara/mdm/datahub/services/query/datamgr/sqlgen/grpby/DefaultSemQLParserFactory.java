/*
 * Builds one SemQL parser for each call, over a named view of the data access model. Attribute
 * expressions come from that view, with both public and internal attributes exposed. Functions
 * come from the shared function provider. Bind variables are the base ones, extended with the
 * query's own bind names when there are any. Every field is fixed at construction, so calls share
 * nothing that changes.
 */
package com.drarara.mdm.datahub.services.query.datamgr.sqlgen.grpby;

import com.google.common.base.Preconditions;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.IBindVariableProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.ISemQLBindVariable;
import com.drarara.platform.language.semql.parsing.bindvariable.SimpleBindVariable;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

import java.util.Set;

/**
 * A SemQL parser factory over one data access model and function provider. The parsers know the
 * base bind variables and the query's own bind names.
 */
public class DefaultSemQLParserFactory implements SemQLParserFactory {

	private final IDataAccessModel dataAccessModel;
	private final IFunctionProvider functionProvider;
	private final IBindVariableProvider baseBindVariableProvider;

	/**
	 * All three collaborators are required, and checkNotNull throws NullPointerException here
	 * rather than later when a parser is built.
	 */
	public DefaultSemQLParserFactory(IDataAccessModel dataAccessModel, IFunctionProvider functionProvider,
			IBindVariableProvider baseBindVariableProvider) {
		this.dataAccessModel = Preconditions.checkNotNull(dataAccessModel);
		this.functionProvider = Preconditions.checkNotNull(functionProvider);
		this.baseBindVariableProvider = Preconditions.checkNotNull(baseBindVariableProvider);
	}

	@Override
	public SemQLParser createSemQLParser(String viewName, Set<String> queryBindingNames) {
		return new SemQLParser(
				new SemQLDataAccessAttrExpressionProvider(dataAccessModel, dataAccessModel.getView(viewName),
						SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicAndInternalAttributes()),
				functionProvider, bindVariableProvider(queryBindingNames));
	}

	/**
	 * queryBindingNames must not be null, since isEmpty is called on it directly.
	 */
	private IBindVariableProvider bindVariableProvider(Set<String> queryBindingNames) {
		if (queryBindingNames.isEmpty()) {
			// With no query bind names, the base provider is returned as is and no copy is made.
			return baseBindVariableProvider;
		}
		// A fresh provider is filled so that the shared base provider is never modified. For
		// example, base variables {A} with query names {x, y} give A, then x, then y.
		final BindVariableProvider bindVariableProvider = new BindVariableProvider();
		for (ISemQLBindVariable baseBindVariable : baseBindVariableProvider.getBindVariables()) {
			bindVariableProvider.add(baseBindVariable);
		}
		for (String bindName : queryBindingNames) {
			bindVariableProvider.add(new SimpleBindVariable(bindName));
		}
		return bindVariableProvider;
	}
}
