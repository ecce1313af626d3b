/*
 * Execution context that answers every connection request with the one connection given at
 * construction, through a private connection manager. Its scripting engine is a
 * CachedGroovyScriptEngine, built on first request from the Groovy service, the job config's
 * Groovy context and that manager, then initialised with the job params. dispose calls the base
 * dispose first and then closes the connection.
 */
package com.drarara.platform.engine.core.impl;

import com.drarara.commons.util.groovy.GroovyScriptService;
import com.drarara.platform.engine.core.IConnection;
import com.drarara.platform.engine.core.IConnectionDefinition;
import com.drarara.platform.engine.core.IScriptingEngine;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.core.impl.product.ConnectionManager;
import com.drarara.platform.engine.core.impl.scripting.CachedGroovyScriptEngine;

import javax.sql.DataSource;

public class BasicExecutionContextImpl extends AbstractExecutionContextImpl {

	/**
	 * Returns the same connection for every connection definition.
	 */
	private static class SingleConnectionManager implements ConnectionManager {
		private final IConnection connection;

		SingleConnectionManager(IConnection connection) {
			this.connection = connection;
		}

		/**
		 * Only connections are served; both DataSource lookups throw
		 * UnsupportedOperationException.
		 */
		@Override
		public DataSource getDefaultDataSource() {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public DataSource getDataSource(String name) {
			throw new UnsupportedOperationException();
		}
		

		/**
		 * Ignores both the definition and the requested type and returns the same raw-typed
		 * connection, so the type argument is never checked.
		 */
		@Override
		public <T> IConnection<T> getConnection(IConnectionDefinition definition, Class<T> pUnderlyingConnectionType) {
			return connection;
		}

		@Override
		public void dispose() {
			// The null check lets a context built without a connection still dispose.
			if (this.connection != null) {
				this.connection.close();
			}
		}
	}

	private final SingleConnectionManager connectionManager;

	private IScriptingEngine mScriptingEngine = null;

	private GroovyScriptService mGroovyService;

	public BasicExecutionContextImpl(IConnection<?> pConnection, JobLogParamsImpl pStartupParams, JobConfig pJobConfig,
																	 GroovyScriptService pGroovyService) {
		super(pStartupParams, pJobConfig, true);

		this.connectionManager = new SingleConnectionManager(pConnection);
		this.mGroovyService = pGroovyService;
	}

	

	

	@Override
	public <T> IConnection<T> getConnection(IConnectionDefinition pDefinition, Class<T> pUnderlyingConnectionType) {
		return this.connectionManager.getConnection(pDefinition,pUnderlyingConnectionType);
	}

	@Override
	public void dispose() {
		super.dispose();
		this.connectionManager.dispose();
	}

	@Override
	public IScriptingEngine getScriptingEngine() {
		// Creation and init run together only on the first call, so later calls reuse the already
		// initialised engine.
		if (this.mScriptingEngine == null) {
			this.mScriptingEngine = new CachedGroovyScriptEngine(this.mGroovyService, this.jobConfig.getGroovyContext(), this.connectionManager);
			this.mScriptingEngine.init((JobLogParamsImpl) this.jobParams);
		}
		return this.mScriptingEngine;
	}

}
