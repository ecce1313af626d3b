/*
 * Turns a data-manager Query, an ID lookup or a navigation from a source row into an SQL query.
 * Each build goes either to the GroupBySqlQueryBuilder, when it reports the Query as a group-by
 * query, or to a OneSQLQueryBuilder created for that call. The public entry points funnel through
 * internalBuildSelectQuery into the private buildSelectQuery, which makes a new view alias
 * provider and asks the factory for a column alias provider on every call. Count variants select
 * the constant 1 without ordering and pass the result through the CountQueryWrapper. The paged
 * variant wraps the plain select with SQLQueryPaginationUtil. The instance-wide default-order-by
 * flag is mutable state read on every build, and a Query may override it.
 */
package com.drarara.platform.data.core.datamgr.sqlgen;

import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.model.dataaccess.Binding;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.DefaultSQLViewAliasProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlColumnAliasProviderFactory;
import com.drarara.mdm.datahub.services.query.datamgr.BindValue;
import com.drarara.platform.data.core.datamgr.NavNodeRestriction;
import com.drarara.platform.data.core.datamgr.OrderByCriteria;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.core.datamgr.impl.EntityDataRow;
import com.drarara.platform.data.core.datamgr.impl.PrivilegedActionCounter;
import com.drarara.platform.data.core.datamgr.sqlgen.grpby.GroupBySqlQueryBuilder;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * Generates the SELECT SQL statements to execute SemQL queries.
 * </p>
 */
public class SQLQueryBuilder implements ISQLQueryBuilder {
    
    private DataSecurityContextProvider secuContextProvider;
    private IFunctionProvider mFunctionProvider;
    /**
     * Instance default for suppressing the default ORDER BY. ID and reference lookups use it as
     * is, internalBuildSelectQuery lets the Query override it, and count queries always force it
     * to true.
     */
    private boolean mDisableDefaultOrderBy = false;
    
    private PrivilegedActionCounter mPrivilegedActionCounter;
    private Set<String> modelVariableNames;

    private final SQLDialect sqlDialect;
    private final SqlColumnAliasProviderFactory sqlColumnAliasProviderFactory;
    private final GroupBySqlQueryBuilder groupBySqlBuilder;
	/**
	 * Built in the constructor rather than injected, and used by both the group-by and the plain
	 * count paths.
	 */
	private final CountQueryWrapper countQueryWrapper;
    
    public SQLQueryBuilder(Set<String> modelVariableNames, 
            IFunctionProvider pFunctionProvider, 
            DataSecurityContextProvider dataSecurityContextProvider,
            PrivilegedActionCounter pPrivilegedActionCounter,
            SQLDialect sqlDialect,
            SqlColumnAliasProviderFactory sqlColumnAliasProviderFactory, 
            GroupBySqlQueryBuilder groupBySqlBuilder) {
        
        this.modelVariableNames = modelVariableNames;
        this.mFunctionProvider = pFunctionProvider;
        this.secuContextProvider = dataSecurityContextProvider;
        this.mPrivilegedActionCounter = pPrivilegedActionCounter;
        this.sqlDialect = sqlDialect;
        // Only the alias factory and the group-by builder are null-checked. The security context
        // provider is stored as given and dereferenced on every build.
        this.sqlColumnAliasProviderFactory = Assert.assertArgumentNotNull(sqlColumnAliasProviderFactory);
        this.groupBySqlBuilder = Assert.assertArgumentNotNull(groupBySqlBuilder);
        // Shares the same alias factory as the builders, so the column aliases in the wrapped
        // queries come from one source.
        this.countQueryWrapper = new DefaultCountQueryWrapper(sqlColumnAliasProviderFactory);
    }

    /**
     * @see com.drarara.platform.data.core.datamgr.sqlgen.ISQLQueryBuilder#buildSelectQuery(com.drarara.platform.data.core.datamgr.Query,
     *      com.drarara.mdm.runtime.commons.PageCriteria,
    *      com.drarara.platform.data.core.datamgr.sqlgen.InternalRowLevelPrivQuery)
     */
    @Override
    public ISQLQuery buildSelectQuery(Query query, PageCriteria pPageCriteria, InternalRowLevelPrivQuery pInternalRowLevelPrivQuery) {
        // The unpaged select is built first, then its statement is wrapped and the page bounds are
        // appended as bind values. Count queries never take this path.
        return SQLQueryPaginationUtil.buildPaginatedQuery(sqlDialect, internalBuildSelectQuery(query, false, pInternalRowLevelPrivQuery), pPageCriteria);
    }

    /**
     * @see com.drarara.platform.data.core.datamgr.sqlgen.ISQLQueryBuilder#buildCountQuery(com.drarara.platform.data.core.datamgr.Query,
    *      com.drarara.platform.data.core.datamgr.sqlgen.InternalRowLevelPrivQuery)
     */
    @Override
    public ISQLQuery buildCountQuery(Query query, InternalRowLevelPrivQuery pInternalRowLevelPrivQuery) {
        // Passing true makes internalBuildSelectQuery return a count-wrapped query on both the
        // group-by and the plain branches.
        return internalBuildSelectQuery(query, true, pInternalRowLevelPrivQuery);
    }

    /**
     * @see com.drarara.platform.data.core.datamgr.sqlgen.ISQLQueryBuilder#buildSelectQuery(com.drarara.platform.data.core.datamgr.Query,
    *      com.drarara.platform.data.core.datamgr.sqlgen.InternalRowLevelPrivQuery)
     */
    @Override
    public ISQLQuery buildSelectQuery(Query query, InternalRowLevelPrivQuery pInternalRowLevelPrivQuery) {
        return internalBuildSelectQuery(query, false, pInternalRowLevelPrivQuery);
    }

    /**
     * @see com.drarara.platform.data.core.datamgr.sqlgen.ISQLQueryBuilder#buildGetByIdQuery(com.drarara.mdm.runtime.model.dataaccess.IView,
    *      com.drarara.platform.data.core.datamgr.impl.EntityDataRow, java.util.Collection,
    *      com.drarara.platform.data.core.datamgr.sqlgen.InternalRowLevelPrivQuery)
     */
    @Override
    public ISQLQuery buildGetByIdQuery(IView pView, EntityDataRow pDataRow,
            Collection<String> pSelectExpressions, InternalRowLevelPrivQuery pInternalRowLevelPrivQuery) {
        // The view's object-by-ID binding paired with the row becomes the only restriction. There
        // are no filter bind values, SemQL condition, grouping or ORDER BY (pIncludeOrderBy is
        // false), although the instance default-order-by flag is still passed through.
        Binding binding = pView.getObjectByIDBinding();
        return buildSelectQuery(pView, false, 
                pSelectExpressions,  
                Collections.EMPTY_LIST,
                Collections.singletonList(new DataRowBindingCondition(binding, pDataRow)), 
                null,  //Condition
                Collections.EMPTY_LIST,  //GroupBy expressions
                null,  //Having clause
                false,  //No Order By
                Collections.EMPTY_LIST,
                pInternalRowLevelPrivQuery,
                mDisableDefaultOrderBy);
    }

	/**
     * @see com.drarara.platform.data.core.datamgr.sqlgen.ISQLQueryBuilder#buildGetReferencedQuery(com.drarara.mdm.runtime.model.dataaccess.INavigationNode,
     *      com.drarara.platform.data.core.datamgr.impl.EntityDataRow,
    *      java.util.Collection,
    *      com.drarara.platform.data.core.datamgr.sqlgen.InternalRowLevelPrivQuery)
     */
    @Override
    public ISQLQuery buildGetReferencedQuery(INavigationNode pNavigationNode, EntityDataRow pFromDataRow,
            Collection<String> pSelectExpressions, InternalRowLevelPrivQuery pInternalRowLevelPrivQuery) {

        // Same shape as buildGetByIdQuery, but it targets the node's destination view and
        // restricts rows by the node's binding evaluated against the source row.
        return buildSelectQuery(pNavigationNode.getToView(), 
                false, 
                pSelectExpressions, 
                Collections.EMPTY_LIST, 
                Collections.singletonList(new DataRowBindingCondition(pNavigationNode.getBinding(), pFromDataRow)),
                null,   //Condition
                Collections.EMPTY_LIST,  //GroupBy expressions
                null, //Having clause 
                false,  //No Order By
                Collections.EMPTY_LIST,
                pInternalRowLevelPrivQuery,
                mDisableDefaultOrderBy);
    }

    private SQLQuery internalBuildSelectQuery(Query query, boolean pIsCountQuery, InternalRowLevelPrivQuery pInternalRowLevelPrivQuery) {
    	
    	// Group-by queries bypass OneSQLQueryBuilder entirely, so pInternalRowLevelPrivQuery is
    	// not touched on this branch.
    	if (isGroupByQuery(query)) {
    		if (pIsCountQuery) {
    			// For counts, the Query is first rewritten by optimizeForCountWrapping, then
    			// built, then wrapped, so the count runs over the grouped result set.
    			SQLQuery sqlqry = groupBySqlBuilder.buildSqlQuery(countQueryWrapper.optimizeForCountWrapping(query));
    			return countQueryWrapper.wrapWithCount(sqlqry);
    		}
    		return groupBySqlBuilder.buildSqlQuery(query);
        }
    	
        IView view = query.getView();
        List<String> selectExpressions = query.getSelectExpressions();
        String semQLCondition =  query.getCondition();
        List<BindValue> filterBindValues = query.getBindValues();
        List<OrderByCriteria> orderByCriterias = query.getOrderBy();
        
               
        // These setters mutate the caller-supplied privilege object before it is attached to the
        // builder, so the caller's object carries this query's export and checkout limits
        // afterwards.
        pInternalRowLevelPrivQuery.setLimitToExportableRows(query.isLimitToExportable());
        pInternalRowLevelPrivQuery.setLimitToCheckoutableRows(query.isLimitToCheckoutable());
        // Tri-state override: null keeps the instance default, TRUE gives disable=false, and FALSE
        // gives disable=true. For example, with the default false and
        // getUseDefaultOrderBy()==FALSE, the default ORDER BY is suppressed for this query only.
        boolean disableDefaultOrderBy = mDisableDefaultOrderBy;
        if (query.getUseDefaultOrderBy() != null) {
        	disableDefaultOrderBy = !query.getUseDefaultOrderBy();
        }
        
        // Unlike the ID and reference lookups, pIncludeOrderBy is true here, and the navigation
        // restrictions are converted into binding conditions.
        return buildSelectQuery(view, 
                pIsCountQuery, 
                selectExpressions, 
                filterBindValues, 
                dataRowBindingConditions(query.getNavNodeRestrictions()), 
                semQLCondition, 
                query.getGroupByExpressions(),  //GroupBy expressions
                query.getHavingCondition(), 
                true, 
                orderByCriterias, 
                pInternalRowLevelPrivQuery,
                disableDefaultOrderBy);
    }
    
    private boolean isGroupByQuery(Query query) {
		return groupBySqlBuilder.isGroupByQuery(query);
	}

	/**
	 * Produces one condition per restriction, in list order, and an empty list gives an empty
	 * result. The cast throws ClassCastException if a restriction's source row is not an
	 * EntityDataRow.
	 */
	public static List<DataRowBindingCondition> dataRowBindingConditions(List<NavNodeRestriction> pNavNodeRestrictions) {
        List<DataRowBindingCondition> result = new ArrayList<DataRowBindingCondition>(pNavNodeRestrictions.size()); 
        for (NavNodeRestriction navNodeRestriction : pNavNodeRestrictions) {
            EntityDataRow oneSideDataRow = (EntityDataRow) navNodeRestriction.getFromDataRow();
            Binding binding = navNodeRestriction.getNavigationNode().getBinding();
            result.add(new DataRowBindingCondition(binding, oneSideDataRow));
        }
        return result;
    }

    private SQLQuery buildSelectQuery(IView view, 
    		boolean isCountQuery, Collection<String> selectExpressions, 
            List<BindValue> bindValues, 
            List<DataRowBindingCondition> dataRowBindingConditions,
            String semQLCondition,  List<String> pGroupByExpressions, String pHavingCondition, 
            boolean pIncludeOrderBy,
            List<OrderByCriteria> orderByCriterias,
            InternalRowLevelPrivQuery pInternalRowLevelPrivQuery,
            boolean pDisableDefaultOrderBy) {

        // A new view alias provider per statement keeps table aliases from one generated query
        // from leaking into the next.
        DefaultSQLViewAliasProvider sqlViewAliasProvider = new DefaultSQLViewAliasProvider(sqlColumnAliasProviderFactory);
        
        // The security context is looked up on each build, so the data access security provider in
        // effect at call time is the one applied.
        OneSQLQueryBuilder oneQueryBuilder = new OneSQLQueryBuilder(view, 
                this.secuContextProvider.getSecurityContext().getDataAccessSecurityProvider(),
                this.mFunctionProvider, modelVariableNames, this.mPrivilegedActionCounter,
                sqlViewAliasProvider, sqlColumnAliasProviderFactory.createAliasProvider());
        
        oneQueryBuilder.setRowLevelPrivQuery(pInternalRowLevelPrivQuery);

        // The count branch forces the default ORDER BY off, selects only the literal "1", passes
        // an empty order-by list and false as the last argument, then wraps the statement in a
        // count. The select branch passes true.
        if (isCountQuery) {     
        	oneQueryBuilder.setDisableDefaultOrderBy(true);
            SQLQuery sqlQuery = oneQueryBuilder.buildSQLQuery(false, Collections.singletonList("1"), bindValues, dataRowBindingConditions, semQLCondition, 
            		pGroupByExpressions, pHavingCondition, pIncludeOrderBy, Collections.<OrderByCriteria>emptyList(), false);
            return countQueryWrapper.wrapWithCount(sqlQuery);
        } else {
            // A plain select honours the resolved order-by flag and the caller's select
            // expressions and order-by criteria.
            oneQueryBuilder.setDisableDefaultOrderBy(pDisableDefaultOrderBy);
            return oneQueryBuilder.buildSQLQuery(false, selectExpressions, bindValues, dataRowBindingConditions, semQLCondition, 
            		pGroupByExpressions, pHavingCondition, pIncludeOrderBy, orderByCriterias, true);
        }
    }

    public boolean isDisableDefaultOrderBy() {
        return mDisableDefaultOrderBy;
    }

    /**
     * @see com.drarara.platform.data.core.datamgr.sqlgen.ISQLQueryBuilder#setDisableDefaultOrderBy(boolean)
     */
    @Override
    public void setDisableDefaultOrderBy(boolean pDisableDefaultOrderBy) {
        mDisableDefaultOrderBy = pDisableDefaultOrderBy;
    }

}
