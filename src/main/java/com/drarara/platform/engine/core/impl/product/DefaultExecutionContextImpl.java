/*
 * Execution context that backs connection requests with a DefaultConnectionManager built from the
 * job configuration's default data source and its map of named data sources. The same manager is
 * handed to a cached Groovy scripting engine, so scripts and tasks draw on the same connection
 * caches. The engine is initialized with the job log parameters during construction, after the
 * superclass setup and the manager it depends on.
 */
package com.drarara.platform.engine.core.impl.product;

import com.drarara.commons.util.groovy.GroovyScriptService;
import com.drarara.platform.engine.core.IConnection;
import com.drarara.platform.engine.core.IConnectionDefinition;
import com.drarara.platform.engine.core.IScriptingEngine;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.core.impl.AbstractExecutionContextImpl;
import com.drarara.platform.engine.core.impl.JobLogParamsImpl;
import com.drarara.platform.engine.core.impl.scripting.CachedGroovyScriptEngine;

/**
 * Default implementation of the execution context.
 * In this implementation, the connections are implemented using
 * {@link javax.sql.DataSource}
 * 
 */
public class DefaultExecutionContextImpl extends AbstractExecutionContextImpl {
	/**
	 * The default implementation of the connection manager.
	 */
	private final DefaultConnectionManager connectionManager;

	private final IScriptingEngine mScriptingEngine;

	/**
	 * Builds a new Execution Context
	 * 
	 * @param pParams The job log parameters.
	 */
	public DefaultExecutionContextImpl(JobLogParamsImpl pParams, JobConfig jobConfig, GroovyScriptService pService, boolean safeExecutionProgress) {
		super(pParams, jobConfig, safeExecutionProgress);
		// Must exist before the scripting engine is built, because the engine receives it.
		this.connectionManager = new DefaultConnectionManager(jobConfig.getDefaultDataSource(),
				jobConfig.getDataSourceMap());
		this.mScriptingEngine = new CachedGroovyScriptEngine(pService, jobConfig.getGroovyContext(),
				connectionManager);
		this.mScriptingEngine.init(pParams);

	}

	@Override
	public <T> IConnection<T> getConnection(IConnectionDefinition definition, Class<T> pUnderlyingConnectionType) {
		return connectionManager.getConnection(definition, pUnderlyingConnectionType);
	}

	@Override
	public void dispose() {
		// Superclass cleanup runs first, then the cached connections are closed.
		super.dispose();
		connectionManager.dispose();
	}

	@Override
	public IScriptingEngine getScriptingEngine() {
		return mScriptingEngine;
	}
}
