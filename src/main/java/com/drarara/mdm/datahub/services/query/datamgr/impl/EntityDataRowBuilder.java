/*
 * Builds an EntityDataRow from the current result-set row by walking every column the query
 * metadata describes. Each column value is converted and stored under the select expressions
 * mapped to it. The column flagged as class name resolves the row's actual entity view. The column
 * flagged as row-level privilege data is kept, then turned into a DataRowPriv after the loop.
 */
package com.drarara.mdm.datahub.services.query.datamgr.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.ISQLQueryMetaData;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.sql.ResultSet;
import java.sql.SQLException;

class EntityDataRowBuilder extends DataRowBuilder {

    private final IDataAccessModel dataAccessModel;

    private final ISQLQueryMetaData metadata;

     /**
     * Constructeur.
     *
     * @param view           La {@link IView} requêtée.
     *
     */
    public EntityDataRowBuilder(IDataAccessParser dataAccessParser, IView view, DBType dbType, IDataAccessModel dataAccessModel, ISQLQueryMetaData metadata) {
        super(dataAccessParser, view, dbType);
        this.dataAccessModel = Preconditions.checkNotNull(dataAccessModel);
        this.metadata = Preconditions.checkNotNull(metadata);
    }

    @Override
    public EntityDataRow buildDataRow(ResultSet resultSet) throws SQLException {

        EntityDataRow dr = new EntityDataRow(this.view);
        String rowPrivData = null;

        // Metadata indexes are 0-based while JDBC columns are 1-based, so metadata column 0 is
        // read with getObject(1).
        for (int i = 0; i < metadata.getColumnCount(); i++) {
            Object sqlObject = resultSet.getObject(i+1);
            setDataRowExpressionsValue(dr, this.metadata.getSelectExpressions(i), sqlObject);

            // The class-name value is cast to String, so a column of another type raises
            // ClassCastException. Its value is also stored as an expression value just above.
            if (this.metadata.isClassName(i)) {
                String entityName = (String) sqlObject;
                dr.initActualEntity(this.dataAccessModel, entityName);
            }

            if (this.metadata.isRowLevelPrivData(i)) {
            	// If several columns are flagged, the last one wins; if none is, null is passed to
            	// buildDataRowPriv.
            	rowPrivData = (String) sqlObject;
            }
        }

        // Built only after the loop, because the privilege column may appear at any position.
        DataRowPriv dataRowPriv = metadata.buildDataRowPriv(rowPrivData);
        dr.setDataRowPriv(dataRowPriv);

        return dr;
    }


}
