package com.drarara.mdm.datahub.services.query.datamgr;

import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.ExpressionLabelHelper;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;

import java.util.Locale;

/**
 * Stateless helpers that delegate to ExpressionLabelHelper.
 */
public class DataAccessExprLabelUtil {

    /**
     * Computes the Expression label for the given expression.
     * 
     * @param pDataAccessLabelProvider
     *            IRuntimeLabelProvider.
     * @param pLocale
     *            the Locale for the translation.
     * @param pExpr
     *            the {@link DataAccessSelectExpression}.
     * @return the String with the label.
     */
    public static String getLabel(IRuntimeLabelProvider pDataAccessLabelProvider, Locale pLocale,
            DataAccessSelectExpression pExpr) {
        // Only the parsing result is used. Two expressions with the same parsing result get the
        // same label for a locale.
        return ExpressionLabelHelper.getLabel(pDataAccessLabelProvider, pLocale, pExpr.getParsingResult());
    }

    /**
     * Computes the Expression description for the given expression.
     * 
     * @param pDataAccessLabelProvider
     *            IRuntimeLabelProvider.
     * @param pLocale
     *            the Locale for the translation.
     * @param pExpr
     *            the {@link DataAccessSelectExpression}.
     * @return the String with the description.
     */
    public static String getDescription(IRuntimeLabelProvider pDataAccessLabelProvider, Locale pLocale,
            DataAccessSelectExpression pExpr) {
        // Like getLabel, this depends only on the parsing result and the locale.
        return ExpressionLabelHelper.getDescription(pDataAccessLabelProvider, pLocale, pExpr.getParsingResult());

    }

}
