/*
 * Turns SemQL expression strings into DataAccessExpr objects and caches them at two levels: a map
 * from view to a per-view cache, and inside each per-view cache a map from expression text to the
 * built expression. Each per-view cache holds its own attribute provider and parser bound to that
 * view, and shares the builder's function provider, data access model and security provider.
 * Entries are only ever added, never removed, so a builder keeps every expression it has parsed.
 */
package com.drarara.platform.data.core.datamgr;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessUtils;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataAccessExpressionBuilder {

    /**
     * Holds the parser and results for one view; createExpression creates one lazily the first
     * time a view is seen.
     */
    static class ParsedExpressionCache {

        private SemQLDataAccessAttrProvider mAttrProvider;
        /**
         * Keyed by the exact expression text, so "a+b" and "a + b" are parsed and stored as two
         * separate entries.
         */
        private Map<String, DataAccessExpr> mParsedExpressionCache = new HashMap<>();
        private IView mView;
        private SemQLParser mSemQLParser;
        private IDataAccessModelSecurityProvider mSecuProvider;
        private IDataAccessModel mDataAccessModel;

        ParsedExpressionCache( IDataAccessModel pDataAccessModel, IView pView, IFunctionProvider pFunctionProvider, IDataAccessModelSecurityProvider pSecuProvider ){
            mDataAccessModel = pDataAccessModel;
            mView = pView;
            // The attribute provider is built on this cache's view, so the parser below resolves
            // attribute names against that view only.
            mAttrProvider = new SemQLDataAccessAttrProvider(pView);
            mSemQLParser = new SemQLParser( mAttrProvider, pFunctionProvider );
            mSecuProvider = pSecuProvider;
        }

        public DataAccessExpr getSelectExpr(String pSelectExpression) {
            // A repeated request for the same text returns the same DataAccessExpr instance, not a
            // fresh parse.
            if( mParsedExpressionCache.containsKey(pSelectExpression) ){
                return mParsedExpressionCache.get(pSelectExpression);
            }
            // Building and then storing means each distinct string is parsed at most once per
            // view.
            DataAccessExpr expr = doCreateExpression(pSelectExpression);
            mParsedExpressionCache.put(pSelectExpression, expr);
            return expr;
        }


        private DataAccessExpr doCreateExpression(String pSelectExpression) {
            // The parse result is passed as it is into DataAccessExpr together with the model, the
            // view and the security provider.
            ParsingResult<IExpression> parseResult = mSemQLParser.parseExpression(pSelectExpression);
            return new DataAccessExpr(mDataAccessModel, mView, parseResult, mSecuProvider);
        }
    }

    /**
     * Keyed by IView through its equals and hashCode, so equal views share one parser and one
     * expression cache.
     */
    private Map<IView,ParsedExpressionCache> mParsedExpressionCaches = new HashMap<>();
    private IFunctionProvider mFunctionProvider;
    private IDataAccessModelSecurityProvider mSecuProvider;
    private IDataAccessModel mDataAccessModel;

    public DataAccessExpressionBuilder( IFunctionProvider pFunctionProvider, IDataAccessModel pDataAccessModel, IDataAccessModelSecurityProvider pSecuProvider ){
        mDataAccessModel = pDataAccessModel;
        mFunctionProvider = pFunctionProvider;
        mSecuProvider = pSecuProvider;
    }

    /**
     * Create (or return the cached) a parsed expression for the corresponding view
     *
     * @param pView The view
     * @param pSelectExpression The select expr
     * @return The cached expression
     */
    public DataAccessExpr createExpression(IView pView, String pSelectExpression) {
        ParsedExpressionCache cache = mParsedExpressionCaches.get(pView);
        // Lazy creation: the per-view cache is built and stored on first use, and reused by every
        // later call for that view.
        if( cache == null ){
            cache = new ParsedExpressionCache(mDataAccessModel, pView, mFunctionProvider, mSecuProvider);
            mParsedExpressionCaches.put(pView, cache);
        }
        return cache.getSelectExpr(pSelectExpression);
    }

    /**
     * Create (or return the cached) a parsed expressions for the corresponding view
     *
     * @param pView The view
     * @param pSelectExpressions The select exprs
     */
    public List<DataAccessExpr> createExpressions(final IView pView, String ... pSelectExpressions) {
        // Each string goes through createExpression, so duplicate strings in the array come back
        // as the same cached object.
        return ListUtil.transform(Arrays.asList(pSelectExpressions), new Function<String, DataAccessExpr>() {
            @Override public DataAccessExpr apply( String pExpr ) {
                return createExpression(pView, pExpr);
            }
        });
    }

    public DataAccessExpr createExpression( SemQLViewAttribute pSemQLAttr ) {
        // Resolves the attribute to its root view and qualified name, so the result lands in the
        // same cache as a plain string request for that name on that view.
        return createExpression( SemQLDataAccessUtils.getRootView(pSemQLAttr), pSemQLAttr.getQualifiedName() );
    }

}
