/*
 * Read-only view of a generated SQL query: statement text, result-column metadata and parameter
 * bindings.
 */
package com.drarara.mdm.datahub.services.query.datamgr.sqlgen;

import com.drarara.mdm.datahub.services.query.datamgr.BindValue;

import java.util.List;

public interface ISQLQuery {

    public String getSelectStatement();

    public ISQLQueryMetaData getMetaData();

    public List<BindValue> getBindings();

}
