/*
 * Creates SemQL parsers bound to one view of the data access model, with public and internal
 * attributes exposed and the shared function provider. Their bind variables combine the base
 * provider's variables with the names of the current query's bindings. When the query has no
 * bindings, the base provider is reused as is; otherwise each call builds a new provider holding a
 * simple copy of each base variable by name plus one variable per binding name.
 */
package com.drarara.platform.data.core.datamgr.sqlgen.grpby;

import com.drarara.commons.util.lang.Assert;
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
 * A semql parser factory that uses a global function provider and dataAccess model.
 * <p>
 * It adds the query bind variable names as SemQL bind variables.
 * </p>
 */
public class DefaultSemQLParserFactory implements SemQLParserFactory {

    private final IBindVariableProvider baseBindVariableProvider;
    private final IFunctionProvider functionProvider;
    private final IDataAccessModel dataAccessModel;

    public DefaultSemQLParserFactory(IDataAccessModel dataAccessModel, IFunctionProvider functionProvider, IBindVariableProvider baseBindVariableProvider) {
        this.functionProvider = Assert.assertArgumentNotNull(functionProvider);
        this.baseBindVariableProvider = Assert.assertArgumentNotNull(baseBindVariableProvider);
        this.dataAccessModel = Assert.assertArgumentNotNull(dataAccessModel);
    }


    @Override
    public SemQLParser createSemQLParser(String viewName, Set<String> queryBindingNames) {
        // Internal attributes are exposed as well as public ones, so parsed expressions may name
        // attributes beyond the view's public set.
        return new SemQLParser(new SemQLDataAccessAttrExpressionProvider(this.dataAccessModel, this.dataAccessModel.getView(viewName),
                SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicAndInternalAttributes()), functionProvider, bindVariableProvider(baseBindVariableProvider, queryBindingNames));
    }

    private IBindVariableProvider bindVariableProvider(IBindVariableProvider baseBindVariableProvider, Set<String> queryBindingNames) {
        if (queryBindingNames.isEmpty()) {
            return baseBindVariableProvider;
        } else {
            BindVariableProvider bindVariableProvider = new BindVariableProvider();

            // Base variables are recreated as SimpleBindVariable from their names only, so nothing
            // else the base provider defines for them is carried over.
            for (ISemQLBindVariable baseBindVariable : baseBindVariableProvider.getBindVariables()) {
                bindVariableProvider.add(new SimpleBindVariable(baseBindVariable.getName()));
            }
            // For example, base variables A and B with query bindings {X} give a provider holding
            // A, B and X.
            for (String bindName : queryBindingNames) {
                bindVariableProvider.add(new SimpleBindVariable(bindName));
            }
            return bindVariableProvider;
        }
    }

}
