/*
 * Mutable settings holder for one job run, covering monitoring, logging, named runnables, data
 * sources, cluster and queue names, Groovy settings and SQL preprocessing. The constructor sets
 * defaults: execute-when enabled, the shared default monitor, log level 1, an empty runnable map
 * and a feedback value of -1. Cluster, queue, default data source, job log manager, previous log
 * and compiler configuration stay null until set. The preprocessor starts as the passthrough one
 * and can never be null. Most setters replace a value; setGroovyContext merges and addDataSource
 * accumulates.
 */
package com.drarara.platform.engine.core;

import com.google.common.base.Preconditions;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.engine.domain.IJobLogMgr;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.codehaus.groovy.control.CompilerConfiguration;

/**
 * Configuration object used to customize the job execution.
 * 
 * 
 *
 */
public class JobConfig {
	/**
	 * Returns null unless setGroovyCompilerConfiguration was called.
	 */
	public CompilerConfiguration getGroovyCompilerConfiguration() {
		return compilerConfiguration;
	}

	public void setGroovyCompilerConfiguration(CompilerConfiguration compilerConfiguration) {
		this.compilerConfiguration = compilerConfiguration;
	}

	private boolean mDisableExecuteWhen;
	private IExecutionMonitor mExecutionMonitor;
	private int mLogLevel;
	private IJobLog mPreviousExecutionLog;
	private Map<String, IRunnable> mRunnableMap;
	private long mLongRunningTaskFeedback;
	private String mClusterName;
	private DataSource defaultDataSource;
	private String mQueueName;
	private IJobLogMgr mJobLogMgr;
	/**
	 * Both maps are created once and never replaced, so their getters always return the same live
	 * instance.
	 */
	private final Map<String, DataSource> dataSourceMap = new HashMap<>();
	private final Map<String, Object> groovyContext = new HashMap<>();
	private CompilerConfiguration compilerConfiguration=null;
	/**
	 * The passthrough preprocessor is the default, and setSqlPreprocessor rejects null, so
	 * getSqlPreprocessor never returns null.
	 */
	private SqlPreprocessor sqlPreprocessor = PassthroughPreprocessor.instance();

	public static final String GLOBAL_JOB_CLUSTER_NAME = "SEM_SYS_CLUSTER";
	public static final String SYS_QUEUE_NAME = "SEM_SYS_QUEUE";

	/**
	 * The log levels run from 1 to 4, and LOG_LEVEL_DEFAULT equals LOG_LEVEL_NO_SKIP_TASKS, which
	 * is 1.
	 */
	public static final int LOG_LEVEL_NO_SKIP_TASKS = 1;
	public static final int LOG_LEVEL_ALL_PROCESSED_TASKS = 2;
	public static final int LOG_LEVEL_NO_TASKS = 3;
	public static final int LOG_LEVEL_NO_LOGGING = 4;
	public static final int LOG_LEVEL_DEFAULT = LOG_LEVEL_NO_SKIP_TASKS;


	public IJobLog getPreviousExecutionLog() {
		return this.mPreviousExecutionLog;
	}

	public void setPreviousExecutionLog(IJobLog pPreviousExecutionLog) {
		this.mPreviousExecutionLog = pPreviousExecutionLog;
	}

	public JobConfig() {
		this.mDisableExecuteWhen = false;
		this.mExecutionMonitor = IExecutionMonitor.DEFAULT_EXECUTION_MONITOR;
		this.mLogLevel = LOG_LEVEL_DEFAULT;
		this.mPreviousExecutionLog = null;
		// Collections.emptyMap is immutable, so putting into the map from getRunnableMap throws
		// UnsupportedOperationException until setRunnableMap installs another map.
		this.mRunnableMap = Collections.emptyMap();
		this.mLongRunningTaskFeedback = -1;
	}



	public String getJobClusterName() {
		return this.mClusterName;
	}

	public DataSource getDefaultDataSource() {
		return this.defaultDataSource;

	}

	public String getQueueName() {
		return mQueueName;
	}

	public int getLogLevel() {
		return this.mLogLevel;
	}

	public IExecutionMonitor getExecutionMonitor() {
		return this.mExecutionMonitor;
	}

	public boolean isDisableExecuteWhen() {
		return this.mDisableExecuteWhen;
	}

	public void setExecutionMonitor(IExecutionMonitor pMonitor) {
		this.mExecutionMonitor = pMonitor;
	}

	public void setDisableExecuteWhen(boolean pDisable) {
		this.mDisableExecuteWhen = pDisable;
	}

	public void setLogLevel(int pLogLevel) {
		this.mLogLevel = pLogLevel;
	}

	public void setJobClusterName(String pClusterName) {
		this.mClusterName = pClusterName;
	}

	public void setQueueName(String pQueueName) {
		this.mQueueName = pQueueName;
	}

	public void setDefaultDataSource(DataSource pDataSource) {
		this.defaultDataSource = pDataSource;

	}

	public IJobLogMgr getJobLogMgr() {
		return mJobLogMgr;
	}

	public void setJobLogMgr(IJobLogMgr pJobLogMgr) {
		this.mJobLogMgr = pJobLogMgr;
	}

	public Map<String, IRunnable> getRunnableMap() {
		// Returns the stored map itself, whether the immutable default or whatever setRunnableMap
		// received.
		return this.mRunnableMap;
	}

	public void setRunnableMap(Map<String, IRunnable> pRunnableMap) {
		this.mRunnableMap = pRunnableMap;
	}

	public long getLongRunningTaskFeedback() {
		return mLongRunningTaskFeedback;
	}



	public Map<String, Object> getGroovyContext() {
		// Returns the live map, so changes made by callers change this config.
		return this.groovyContext;
	}


	public void setLongRunningTaskFeedback(long pLongRunningTaskFeedback) {
		this.mLongRunningTaskFeedback = pLongRunningTaskFeedback;
	}

	public void setGroovyContext(Map<String, Object> additionalContext) {
		// Merges rather than replaces: with {a=1} stored, passing {b=2} gives {a=1, b=2}, and a
		// repeated key takes the new value; a null argument throws NullPointerException.
		this.groovyContext.putAll(additionalContext);
	}

	public void addDataSource(String name, DataSource dataSource) {
		// A second data source under the same name replaces the first.
		this.dataSourceMap.put(name, dataSource);
	}

	public Map<String, DataSource> getDataSourceMap() {
		return dataSourceMap;
	}
	
	public SqlPreprocessor getSqlPreprocessor() {
		return sqlPreprocessor;
	}
	
	public void setSqlPreprocessor(SqlPreprocessor sqlPreprocessor) {
		// checkNotNull throws NullPointerException on null and keeps the current preprocessor.
		this.sqlPreprocessor = Preconditions.checkNotNull(sqlPreprocessor);
	}

}
