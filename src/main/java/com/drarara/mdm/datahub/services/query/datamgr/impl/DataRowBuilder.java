/*
 * Turns one JDBC result row into a DataRow for a d-Access view. Subclasses implement buildDataRow,
 * and the shared helper stores each column's value under every select expression mapped to that
 * column. For each such column it parses one expression against the view to get its type info. It
 * then converts the raw SQL value to a logical value for the deployed database type. Parsing
 * always uses the same fixed options.
 */
package com.drarara.mdm.datahub.services.query.datamgr.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser.ParseOptions;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * Classe abstraite construisant les {@link DataRow} en fonction de la vue D-access.
 *
 */
abstract class DataRowBuilder {

    private final IDataAccessParser dataAccessParser;

    /**
     * IView d-Access
     */
    protected final IView view;

    /**
     * Deployed Database Type.
     */
    private final DBType dbType;

    /**
     * All three arguments are required; Preconditions.checkNotNull throws NullPointerException on
     * null.
     */
    DataRowBuilder(IDataAccessParser dataAccessParser, IView view, DBType dbType) {
        super();
        this.dataAccessParser = Preconditions.checkNotNull(dataAccessParser);
        this.view = Preconditions.checkNotNull(view);
        this.dbType = Preconditions.checkNotNull(dbType);
    }

    abstract DataRow buildDataRow(ResultSet resultSet) throws SQLException;

    /**
     * {@link ParseOptions} utilisé lors du parsing des SemQL expressions.
     */
    private static final ParseOptions COMPUTE_TYPE_INFO_PARSE_OPTIONS = ParseOptions.builder()
            .exposedAttributesStrategy(SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy
                    .publicAndInternalAttributes()).resolveFunctions(false).resolveVariables(false)
            .build();

    /**
     * Parses the expression on each call, with no caching, and returns only the type info of the
     * result.
     */
    protected DataTypeInfo computeExpressionTypeInfo(IView pView, String firstSelectExpr) {
        DataAccessSelectExpression dataAccessExpr = dataAccessParser
                .parseSelectExpression(pView, firstSelectExpr, COMPUTE_TYPE_INFO_PARSE_OPTIONS);
        return dataAccessExpr.getTypeInfo();
    }

    protected void setDataRowExpressionsValue(DataRow dr, Set<String> selectExpressions,
            Object sqlValue) {
        // An empty set means the column feeds no select expression, so nothing is parsed or
        // stored.
        if (selectExpressions.isEmpty()) {
            return;
        }
        // Only one expression is parsed, and its type drives a single conversion that all
        // expressions in the set receive. "First" is whatever the Set's iterator yields first.
        String firstSelectExpr = selectExpressions.iterator().next();
        DataTypeInfo typeInfo = computeExpressionTypeInfo(this.view, firstSelectExpr);
        Object logicalObject = DataConversionUtil.dbToLogical(sqlValue, typeInfo, this.dbType);
        // on ajoute toutes les valeurs pour l'expression selectionnée
        for (String semQLExpression : selectExpressions) {
            // Every expression gets the same object; for {"A", "B"} with one converted value v,
            // both A and B map to v.
            dr.setSemQLExpressionValue(semQLExpression, logicalObject);
        }
    }

}
