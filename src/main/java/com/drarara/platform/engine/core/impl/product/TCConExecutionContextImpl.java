/*
 * Hands out one data-source connection per transaction channel, reusing it for later requests on
 * that channel, and closes them all when disposed. The constructor builds a cached Groovy
 * scripting engine over the job config's default and named data sources, then initialises it with
 * the job params.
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
import com.drarara.platform.engine.core.impl.sql.DataSourceConnectionImpl;
import com.drarara.platform.engine.domain.IJobParams;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

public class TCConExecutionContextImpl extends AbstractExecutionContextImpl {

    /**
     * Keyed by transaction channel; filled lazily by getConnection and released only in dispose.
     */
    private Map<Integer, IConnection<Connection>> mConnectionMap = new HashMap<Integer, IConnection<Connection>>();

    private DataSource mDataSource;

    private IScriptingEngine mScriptingEngine = null;

    public TCConExecutionContextImpl(IJobParams pParams, JobConfig pJobConfig, GroovyScriptService pService) {
        super(pParams, pJobConfig, true);
        mDataSource = pJobConfig.getDefaultDataSource();
        mScriptingEngine = new CachedGroovyScriptEngine(pService, pJobConfig.getGroovyContext(), new DefaultConnectionManager(mDataSource, pJobConfig.getDataSourceMap()));
        // Throws ClassCastException if the params held by the base class are not a
        // JobLogParamsImpl.
        mScriptingEngine.init((JobLogParamsImpl) jobParams);
    }

    @Override
    public <T> IConnection<T> getConnection(IConnectionDefinition pDefinition, Class<T> pUnderlyingConnectionType) {
        Integer tc = pDefinition.getTransactionChannel();
        // HashMap accepts a null key, so every definition with a null channel shares one
        // connection.
        IConnection<Connection> conn = mConnectionMap.get(tc);
        if(conn == null) {
            conn = new DataSourceConnectionImpl(mDataSource, false);
            mConnectionMap.put(tc, conn);
        }
        // Unchecked cast: the requested type is never checked, so a mismatched T fails only where
        // the result is used.
        return (IConnection<T>) conn;
    }

    @Override
    public void dispose() {
        super.dispose();
        // The map is not cleared, so closed connections stay in it.
        for(IConnection<Connection> conn: mConnectionMap.values()) {
            conn.close();
        }
    }

    @Override
    public IScriptingEngine getScriptingEngine() {
        return mScriptingEngine;
    }
}
