/*
 * Builds the inner select over one view that a group-by query wraps. Each call looks up the view
 * and creates a fresh OneSQLQueryBuilder with new view and column alias providers and a new
 * row-level privilege query. It then turns off that builder's default ordering and asks it for the
 * SQL. The security provider is read from the current security context on each call, not at
 * construction, and the constructor stores its collaborators as given without checking them.
 */
package com.drarara.platform.data.core.datamgr.sqlgen.grpby;

import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.DefaultSQLViewAliasProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlColumnAliasProviderFactory;
import com.drarara.mdm.datahub.services.query.datamgr.BindValue;
import com.drarara.platform.data.core.datamgr.NavNodeRestriction;
import com.drarara.platform.data.core.datamgr.impl.PrivilegedActionCounter;
import com.drarara.platform.data.core.datamgr.sqlgen.InternalRowLevelPrivQuery;
import com.drarara.platform.data.core.datamgr.sqlgen.OneSQLQueryBuilder;
import com.drarara.platform.data.core.datamgr.sqlgen.SQLQuery;
import com.drarara.platform.data.core.datamgr.sqlgen.SQLQueryBuilder;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class DefaultGroupByWrappedSelectSQLBuilder implements GroupByWrappedSelectSQLBuilder {

    /**
     * Collaborators handed on unchanged to every OneSQLQueryBuilder this class creates.
     */
    private final IDataAccessModel dataAccessModel;
    private final PrivilegedActionCounter privilegedActionCounter;

    private final Set<String> modelVariableNames;
    private final IFunctionProvider functionProvider;
    private final DataSecurityContextProvider dataSecurityContextProvider;
    private final SqlColumnAliasProviderFactory sqlColumnAliasProviderFactory;

    public DefaultGroupByWrappedSelectSQLBuilder(IDataAccessModel dataAccessModel,
                                                 Set<String> modelVariableNames,
                                                 IFunctionProvider functionProvider,
                                                 DataSecurityContextProvider dataSecurityContextProvider,
                                                 PrivilegedActionCounter privilegedActionCounter,
                                                 SqlColumnAliasProviderFactory sqlColumnAliasProviderFactory) {
        this.dataAccessModel = dataAccessModel;
        this.modelVariableNames = modelVariableNames;
        this.functionProvider = functionProvider;
        this.dataSecurityContextProvider = dataSecurityContextProvider;
        this.privilegedActionCounter = privilegedActionCounter;
        this.sqlColumnAliasProviderFactory = sqlColumnAliasProviderFactory;
    }

    /**
     * The select expressions are SemQL text cut out of the outer query's expressions, or the
     * single constant "1" when there are none. The returned query's metadata maps each expression
     * to the column alias that the wrapping query then references.
     */
    @Override
    public SQLQuery buildSelectQuery(String viewName, Collection<String> selectExpessions,
                                     List<NavNodeRestriction> navNodeRestrictions,
                                     String whereCondition, List<BindValue> bindings) {
        // A new view alias provider per call keeps alias generation independent between inner
        // queries built by the same instance.
        DefaultSQLViewAliasProvider sqlViewAliasProvider = new DefaultSQLViewAliasProvider(this.sqlColumnAliasProviderFactory);
        IView view = this.dataAccessModel.getView(viewName);
        // The column alias provider is also new per call; the aliases it assigns are the names the
        // outer query reads back through getColumnAliasForSelectExpression.
        OneSQLQueryBuilder oneQueryBuilder =
                new OneSQLQueryBuilder(view, this.dataSecurityContextProvider.getSecurityContext().getDataAccessSecurityProvider(),this.functionProvider,
                        this.modelVariableNames, this.privilegedActionCounter, sqlViewAliasProvider,
                        this.sqlColumnAliasProviderFactory.createAliasProvider());
        InternalRowLevelPrivQuery rowLevelPriv = new InternalRowLevelPrivQuery();
        oneQueryBuilder.setRowLevelPrivQuery(rowLevelPriv);
        // Ordering is applied only by the wrapping query, so the inner select is built without its
        // default ordering.
        oneQueryBuilder.setDisableDefaultOrderBy(true);
        // One local names both boolean arguments that follow, both false, so internal binding
        // expressions are not included in the inner select.
        boolean includeInternalBindingExpressions = false;
        return oneQueryBuilder.buildSQLQuery(false, selectExpessions, bindings,
                SQLQueryBuilder.dataRowBindingConditions(navNodeRestrictions), whereCondition,
                Collections.emptyList(), null, includeInternalBindingExpressions,
                Collections.emptyList(), includeInternalBindingExpressions);
    }
}
