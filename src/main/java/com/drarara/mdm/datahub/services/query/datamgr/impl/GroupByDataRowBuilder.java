/*
 * Turns one JDBC result row of a grouped query into a GroupByDataRow. The row is created with the
 * view and the group-by expressions. Each result column is then read by position and its value
 * stored under that column's select expressions, taken from the query metadata.
 */
package com.drarara.mdm.datahub.services.query.datamgr.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.ISQLQueryMetaData;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

class GroupByDataRowBuilder extends DataRowBuilder {

    private final List<String> groupByExpressions;
    private final ISQLQueryMetaData metadata;

    public GroupByDataRowBuilder(IDataAccessParser dataAccessParser, IView view, DBType dbType, final List<String> groupByExpressions, final ISQLQueryMetaData metadata) {
        super(dataAccessParser, view, dbType);
        this.groupByExpressions = Preconditions.checkNotNull(groupByExpressions);
        this.metadata = Preconditions.checkNotNull(metadata);
    }

    @Override
    public GroupByDataRow buildDataRow(ResultSet resultSet) throws SQLException {
        GroupByDataRow dr = new GroupByDataRow(this.view, this.groupByExpressions);

        // Metadata columns count from 0 and ResultSet columns from 1, hence i + 1. The metadata's
        // column count bounds the loop, not the result set's.
        for (int i = 0; i < metadata.getColumnCount(); i++) {
            Object sqlObject = resultSet.getObject(i + 1);

            setDataRowExpressionsValue(dr, metadata.getSelectExpressions(i), sqlObject);
        }

        return dr;
    }

}
