/*
 * A parsed select expression over a view that also carries the authorizations it was built with,
 * so callers can ask isReadable() without passing them. The constructor is package-private, and
 * DataAccessExpressionBuilder creates instances through its per-view cache.
 */
package com.drarara.mdm.datahub.services.query.datamgr;

import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.security.DataAccessModelAuthorizations;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.ast.IExpression;

/**
 * Extension of {@link DataAccessSelectExpression} to add the support of securityProvider
 */
public class DataAccessExpr extends DataAccessSelectExpression {

    private final DataAccessModelAuthorizations mSecuProvider;

    public DataAccessModelAuthorizations getSecuProvider() {
        return mSecuProvider;
    }

    DataAccessExpr(final IDataAccessModel pDataAccessModel, final IView pView,
            final ParsingResult<IExpression> pParsingResult, final DataAccessModelAuthorizations pSecurityProvider) {
        super(pDataAccessModel, pView, pParsingResult);
        mSecuProvider = pSecurityProvider;
    }

    public boolean isReadable() {
        // Delegates to the inherited check with the stored authorizations; the constructor stores
        // them without a null check.
        return isReadable(mSecuProvider);
    }
}
