package com.drarara.mdm.datahub.services.query.datamgr.impl;

import com.drarara.mdm.datahub.services.query.datamgr.IDataManager;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DataSourceUtils;

/**
 * Wraps a {@link Blob} and its original {@link Connection} and {@link DataSource}.
 * This avoids the client to explicitely call {@link Blob#free()} methods that
 * could prevent the {@link Connection} to be returned to the pool. 
 */
public class BlobWrapper {

	private final DataSource datasource;
	private final Connection connection;
	private final Blob blob;

	public BlobWrapper(DataSource datasource, Connection connection, Blob blob) {
		this.datasource = datasource;
		this.connection = connection;
		this.blob = blob;
	}

	/**
	 * The Blob is only usable until close() is called.
	 */
	public Blob getBlob() {
		return this.blob;
	}
	
	/**
	 * The Blob is freed before its connection is released. A failure to free is only logged, so
	 * the connection is always handed back.
	 */
	public void close() {
		try {
			this.blob.free();
		} catch (SQLException e) {
			IDataManager.LOGGER.warn("Error freeing Blob", e);
		}
		DataSourceUtils.releaseConnection(connection, datasource);
	}
}
