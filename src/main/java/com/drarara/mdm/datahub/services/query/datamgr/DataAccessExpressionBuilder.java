/*
 * Turns SemQL text into DataAccessExpr objects for one data-access model and memoizes the parses
 * at two levels. The outer map holds one ParsedExpressionCache per view, and each cache holds one
 * parsed expression per exact text. Each cache owns a parser bound to its view's attributes, so
 * the same string parsed against two views gives two different objects. A repeated call with the
 * same view and text returns the same instance. Both maps are plain HashMaps with no eviction or
 * locking, so every entry lives as long as the builder.
 */
package com.drarara.mdm.datahub.services.query.datamgr;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.security.DataAccessModelAuthorizations;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessUtils;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression;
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
     * Per-view memo: the model, view, parser and authorizations are fixed at construction and
     * shared by every expression this cache creates.
     */
    static class ParsedExpressionCache {
        private final SemQLParser mSemQLParser;
        private final IView mView;
        private final IDataAccessModel mDataAccessModel;
        private final SemQLDataAccessAttrExpressionProvider mAttrProvider;
        private final Map<String, DataAccessExpr> mParsedExpressionCache = new HashMap<String, DataAccessExpr>();
        private final DataAccessModelAuthorizations mSecuProvider;

        ParsedExpressionCache(final IDataAccessModel pDataAccessModel, final IView pView,
                final IFunctionProvider pFunctionProvider, final DataAccessModelAuthorizations pSecuProvider) {
            mDataAccessModel = pDataAccessModel;
            mView = pView;
            // The parser resolves attribute names through this provider, which exposes both the
            // public and the internal attributes of the view.
            mAttrProvider = new SemQLDataAccessAttrExpressionProvider(pDataAccessModel, pView, SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicAndInternalAttributes());
            mSemQLParser = new SemQLParser(mAttrProvider, pFunctionProvider);
            mSecuProvider = pSecuProvider;
        }

        public DataAccessExpr getSelectExpr(String pSelectExpression) {
            // The lookup is by exact string, so "a" and " a" are parsed and stored separately;
            // doCreateExpression always returns a new object, so a null value is never cached.
            if (mParsedExpressionCache.containsKey(pSelectExpression)) {
                return mParsedExpressionCache.get(pSelectExpression);
            } else {
                DataAccessExpr lDataAccessExpr = doCreateExpression(pSelectExpression);
                mParsedExpressionCache.put(pSelectExpression, lDataAccessExpr);
                return lDataAccessExpr;
            }
        }

        private DataAccessExpr doCreateExpression(final String pSelectExpression) {
            final ParsingResult<IExpression> parseResult = mSemQLParser.parseExpression(pSelectExpression);
            return new DataAccessExpr(mDataAccessModel, mView, parseResult, mSecuProvider);
        }
    }

    /**
     * Keyed by the view's own equals and hashCode; views that compare equal share one cache.
     */
    private final Map<IView, ParsedExpressionCache> mParsedExpressionCaches = new HashMap<IView, DataAccessExpressionBuilder.ParsedExpressionCache>();
    private final IFunctionProvider mFunctionProvider;
    private final DataAccessModelAuthorizations mSecuProvider;
    private final IDataAccessModel mDataAccessModel;

    public DataAccessExpressionBuilder(IFunctionProvider pFunctionProvider, IDataAccessModel pDataAccessModel, DataAccessModelAuthorizations pSecuProvider) {
        mDataAccessModel = pDataAccessModel;
        mFunctionProvider = pFunctionProvider;
        mSecuProvider = pSecuProvider;
    }

    public DataAccessExpr createExpression(IView pView, String pSelectExpression) {
        // A view's cache is created on first use, so a builder only pays for the views it is
        // actually asked about.
        ParsedExpressionCache parsedExpressionCache = mParsedExpressionCaches.get(pView);
        if (parsedExpressionCache == null) {
            parsedExpressionCache = new ParsedExpressionCache(mDataAccessModel, pView, mFunctionProvider, mSecuProvider);
            mParsedExpressionCaches.put(pView, parsedExpressionCache);
        }

        return parsedExpressionCache.getSelectExpr(pSelectExpression);
    }

    /**
     * Maps each string, in order, through createExpression with the same caches, so a duplicated
     * string yields the same instance twice in the list.
     */
    public List<DataAccessExpr> createExpressions(final IView pView, String... pSelectExpressions) {
        return ListUtil.transform(Arrays.asList(pSelectExpressions), new Function<String, DataAccessExpr>() {
            @Override
            public DataAccessExpr apply(String pExpr) {
                return createExpression(pView, pExpr);
            }
        });

    }

    /**
     * Parses the attribute's SemQL text against its root view, so attribute expressions share that
     * view's cache with plain text requests.
     */
    public DataAccessExpr createExpression(SemQLDataAccessViewAttributeExpression pSemQLAttr) {
        return createExpression(SemQLDataAccessUtils.getRootView(pSemQLAttr), pSemQLAttr.getSemQLText());
    }

}
