package com.drarara.mdm.datahub.services.query.datamgr.impl;

import com.drarara.mdm.datahub.services.query.datamgr.IDataManager;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DataSourceUtils;

/**
 * Wraps a {@link Clob} and its original {@link Connection} and {@link DataSource}.
 * This avoids the client to explicitely call {@link Clob#free()} methods that could prevent the {@link Connection} to
 * be returned to the pool.
 */
public class ClobWrapper {

	private final DataSource datasource;
	private final Connection connection;
	private final Clob clob;

	public ClobWrapper(DataSource datasource, Connection connection, Clob clob) {
		this.datasource = datasource;
		this.connection = connection;
		this.clob = clob;
	}

	/**
	 * The Clob is only usable until close() is called.
	 */
	public Clob getClob() {
		return this.clob;
	}
	
	/**
	 * The Clob is freed before its connection is released. A failure to free is only logged, so
	 * the connection is always handed back.
	 */
	public void close() {
		try {
			this.clob.free();
		} catch (SQLException e) {
			IDataManager.LOGGER.warn("Error freeing Clob", e);
		}
		DataSourceUtils.releaseConnection(connection, datasource);
	}
}
