/*
 * Hands out connections built on data sources and caches them, so repeated requests share one
 * connection object. Definitions named DEFCON use the default data source and are cached per
 * transaction channel. Any other name uses the data source of that name and is cached per name, so
 * its channel matters only when that connection is first built. dispose closes every cached
 * connection.
 */
package com.drarara.platform.engine.core.impl.product;

import com.drarara.platform.engine.core.IConnection;
import com.drarara.platform.engine.core.IConnectionDefinition;
import com.drarara.platform.engine.core.impl.sql.DataSourceConnectionImpl;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

public class DefaultConnectionManager implements ConnectionManager {

	private final DataSource defaultDataSource;

	private final Map<String, DataSource> allDataSources;

	/**
	 * Keyed by transaction channel, so each channel of the default data source gets its own
	 * connection.
	 */
	private final Map<Integer, IConnection<Connection>> defaultConnectionMap = new HashMap<Integer, IConnection<Connection>>();

	/**
	 * Keyed by definition name; whichever request comes first fixes whether that connection
	 * autocommits.
	 */
	private final Map<String, IConnection<Connection>> supConnectionMap = new HashMap<String, IConnection<Connection>>();

	/**
	 * Builds a new connection manager
	 * 
	 * @param defaultDataSource The default data source
	 * @param allDataSources The data sources by name
	 */
	public DefaultConnectionManager(DataSource defaultDataSource, Map<String, DataSource> allDataSources) {
		super();
		this.defaultDataSource = defaultDataSource;
		this.allDataSources = allDataSources;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DataSource getDefaultDataSource() {
		return defaultDataSource;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DataSource getDataSource(String name) {
		return allDataSources.get(name);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> IConnection<T> getConnection(IConnectionDefinition definition, Class<T> pUnderlyingConnectionType) {
		// The constant is the receiver of equals, so a null name falls into the named branch
		// instead of throwing here.
		if ("DEFCON".equals(definition.getName())) {
			Integer tc = definition.getTransactionChannel();
			IConnection<Connection> conn = defaultConnectionMap.get(tc);
			if (conn == null) {
				// The channel is unboxed for this comparison, so a null channel throws
				// NullPointerException. The flag is true only for the autocommit channel.
				conn = new DataSourceConnectionImpl(defaultDataSource, tc == IConnectionDefinition.AUTOCOMMIT_TRANSACTION_CHANNEL);
				defaultConnectionMap.put(tc, conn);
			}
			return (IConnection<T>) conn;
		} else {
			IConnection<Connection> conn = supConnectionMap.get(definition.getName());

			Integer tc = definition.getTransactionChannel();

			if (conn == null) {
				// A name missing from allDataSources passes a null data source to the constructor,
				// and the result is still cached under that name.
				conn = new DataSourceConnectionImpl(allDataSources.get(definition.getName()),
						tc == IConnectionDefinition.AUTOCOMMIT_TRANSACTION_CHANNEL);
				supConnectionMap.put(definition.getName(), conn);
			}
			return (IConnection<T>) conn;
		}
	}

	@Override
	public void dispose() {
		for (IConnection<Connection> conn : defaultConnectionMap.values()) {
			conn.close();
		}
		for (IConnection<Connection> conn : supConnectionMap.values()) {
			conn.close();
		}
	}

}
