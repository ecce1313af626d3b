/*
 * Opens one JDBC connection from the data source on first request and returns that same connection
 * until close is called. close closes it and clears the reference, so the next request opens a new
 * one. When autocommit is forced, a connection that arrives with autocommit off is switched on.
 */
package com.drarara.platform.engine.core.impl.sql;

import com.google.common.base.Preconditions;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.platform.engine.core.IConnection;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataSourceConnectionImpl implements IConnection<Connection> {
    private final Logger LOGGER = LoggerFactory.getLogger(DataSourceConnectionImpl.class);
    private final DataSource dataSource;
    /**
     * Null before the first getUnderlyingConnection and after each close.
     */
    private Connection currentConnection;
    private final boolean forceAutocommit;

    public DataSource getDataSource() {
        return dataSource;
    }

    public DataSourceConnectionImpl(DataSource pDataSource, boolean autocommit) {
        this.dataSource = Preconditions.checkNotNull(pDataSource);
        this.forceAutocommit = autocommit;
    }

    @Override
    public Connection getUnderlyingConnection() {
        if (currentConnection == null) {
            try {
                currentConnection = dataSource.getConnection();
                // Only ever turns autocommit on; with forceAutocommit false the data source's
                // setting is kept.
                if(forceAutocommit && !currentConnection.getAutoCommit()){
                    currentConnection.setAutoCommit(true);
                }
            } catch (SQLException e) {
                LOGGER.error("Impossible to get a connection from the datasource", e);
                // The SQLException is logged and rethrown wrapped, leaving currentConnection
                // unassigned if the data source itself failed.
                throw SQLCoreException.dataSourceGetConnectionError(e);
            }
        }

        return currentConnection;
    }

    @Override
    public void close() {
        if (currentConnection != null) {
            try {
                currentConnection.close();
            } catch (SQLException e) {
                // A failed close is only logged, so callers never see it.
                LOGGER.warn("Something wrong happened while returning the connection to the datasource", e);
            } finally {
                // Cleared in finally so a failed close still lets the next request open a fresh
                // connection.
                currentConnection = null;
            }
        }
    }
}
