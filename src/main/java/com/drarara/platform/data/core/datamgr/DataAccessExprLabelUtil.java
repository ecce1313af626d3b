/*
 * Turns a select expression into display text for a locale by handing its parsing result and the
 * label provider to ExpressionLabelHelper; the class keeps no state.
 */
package com.drarara.platform.data.core.datamgr;

import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.ExpressionLabelHelper;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;

import java.util.Locale;

/**
 * Label and description helpers for a select expression; both delegate to ExpressionLabelUtil with
 * the expression's parsing result.
 */
public class DataAccessExprLabelUtil {

    public static String getLabel( IRuntimeLabelProvider pDataAccessLabelProvider, Locale pLocale, DataAccessSelectExpression pExpr ) {
        // pExpr must not be null, because its parsing result is read before the call is delegated.
        return ExpressionLabelHelper.getLabel( pDataAccessLabelProvider, pLocale, pExpr.getParsingResult() );
    }

    public static String getDescription( IRuntimeLabelProvider pDataAccessLabelProvider, Locale pLocale, DataAccessSelectExpression pExpr ){
        // This follows the same path as getLabel, so a null pExpr fails here the same way.
        return ExpressionLabelHelper.getDescription( pDataAccessLabelProvider, pLocale, pExpr.getParsingResult() );
    }

}
