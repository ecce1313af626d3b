/*
 * Runs a SQL query against a data source and returns its rows, capped at a maximum count, as a
 * DataSet.
 */
package com.drarara.mdm.dashboard.runtime.infra.sql;

import com.drarara.mdm.dashboard.core.sql.IllegalSqlException;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;

public interface DataSetProvider {
    DataSet getDataSet(String sql, DataSource ds, int maxResult) throws IllegalSqlException, DataAccessException;
}
