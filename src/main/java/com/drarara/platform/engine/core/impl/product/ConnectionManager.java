/*
 * Declares lookup of the default and named data sources, creation of engine connections from a
 * connection definition, and disposal of whatever the manager holds.
 */
package com.drarara.platform.engine.core.impl.product;

import com.drarara.platform.engine.core.IConnection;
import com.drarara.platform.engine.core.IConnectionDefinition;

import javax.sql.DataSource;

public interface ConnectionManager {

	DataSource getDefaultDataSource();

	DataSource getDataSource(String name);

	<T> IConnection<T> getConnection(IConnectionDefinition definition, Class<T> pUnderlyingConnectionType);

	void dispose();

}
