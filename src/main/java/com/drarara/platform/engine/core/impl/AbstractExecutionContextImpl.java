/*
 * Execution context for one job, which reads bind values from the job parameters, keeps variables
 * in the scripting engine that the subclass supplies, and sends SQL through the job config's
 * preprocessor. A nested sub-context lays scoped variables over a main context. Its constructor
 * writes them into the shared scripting engine and saves any values they hide, and its dispose
 * puts those values back. Cancellation sets a volatile flag and then runs the registered callbacks
 * under a lock that add and remove also take. The monitor, task handler and log level are chosen
 * in the constructor from the job config.
 */
package com.drarara.platform.engine.core.impl;

import com.drarara.platform.engine.core.IConnection;
import com.drarara.platform.engine.core.IConnectionDefinition;
import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionMonitor;
import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.core.IRunnable;
import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.core.IScriptingEngine;
import com.drarara.platform.engine.core.ITaskHandler;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.core.SqlPreprocessor;
import com.drarara.platform.engine.domain.IJobParams;
import com.drarara.platform.engine.domain.impl.AbstractLogInternal;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractExecutionContextImpl implements IExecutionContext {

	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractExecutionContextImpl.class);

	/**
	 * Handles bindings, connection names, SQL preprocessing, dispose and progress itself, and
	 * passes every other call to the main context, which may itself be another sub-context.
	 */
	private static final class SubExecutionContext implements IExecutionContext {

		private final IExecutionContext mainExecutionContext;
		private final Map<String, Object> scopedVariables;
		private final SqlPreprocessor sqlPreprocessor;
		/**
		 * Engine values that scoped variables replaced, keyed by name. Only non-null values are
		 * kept, so a variable that held null is cleared on dispose rather than restored.
		 */
		private final Map<String, Object> overridenVariables;
		
		public SubExecutionContext(final IExecutionContext mainExecutionContext,
				final SqlPreprocessor sqlPreprocessor,
				Map<String, Object> scopedVariables
				) {
			this.mainExecutionContext = mainExecutionContext;
			this.scopedVariables = scopedVariables;
			this.overridenVariables=new HashMap<>();
			
			final IScriptingEngine scriptingEngine = mainExecutionContext.getScriptingEngine();
			// For example, with engine x=1 and scoped {x:2, y:3}, this saves {x:1} and leaves the
			// engine at x=2, y=3.
			for (Map.Entry<String, Object> scopedVariablesEntry : scopedVariables.entrySet()) {
				final Object variableValue=scriptingEngine.getVariable(scopedVariablesEntry.getKey());
				if (variableValue!=null) {
					this.overridenVariables.put(scopedVariablesEntry.getKey(), variableValue);
				}
				scriptingEngine.setVariable(scopedVariablesEntry.getKey(), scopedVariablesEntry.getValue());
			}
			
			this.sqlPreprocessor=sqlPreprocessor;
		}
		
		@Override
		public Object getBindValue(String name) {
			// containsKey is used rather than a null check, so a scoped null value still hides the
			// main binding and null is returned.
			if (scopedVariables.containsKey(name)) {
				return scopedVariables.get(name);
			}
			return mainExecutionContext.getBindValue(name);
		}

		@Override
		public boolean containsBinding(String name) {
			if (scopedVariables.containsKey(name)) {
				return true;
			}
			return mainExecutionContext.containsBinding(name);
		}

		
		@Override
		public <T> IConnection<T> getConnection(IConnectionDefinition definition, Class<T> underlyingConnectionType) {
			String connectionName = definition.getName();
			// A scoped variable named like the connection redirects it. Its value's string becomes
			// the connection name and the transaction channel is kept, so scoped
			// {"DEFCON":"SALES"} gives a connection named "SALES".
			if (scopedVariables.containsKey(connectionName)) {
				definition = new ConnectionDefinitionImpl(scopedVariables.get(connectionName).toString(), definition.getTransactionChannel());
			}
			return mainExecutionContext.getConnection(definition, underlyingConnectionType);
		}
		
		@Override
		public String preprocessSql(String sql) {
			// Passes this sub-context, so the preprocessor resolves names through the scoped
			// variables first.
			return sqlPreprocessor.preprocessSql(this, sql);
		}

		@Override
		public void dispose() {
			final IScriptingEngine scriptingEngine = mainExecutionContext.getScriptingEngine();
			// Saved values are restored first, and then scoped names that had no saved value are
			// set to null. In the example above, x goes back to 1 and y becomes null. The main
			// context's monitor is not disposed here.
			for (Map.Entry<String, Object> previousVariablesEntry : overridenVariables.entrySet()) {
				scriptingEngine.setVariable(previousVariablesEntry.getKey(), previousVariablesEntry.getValue());
			}
			for (String scopedVariableName : scopedVariables.keySet()) {
				if (!overridenVariables.containsKey(scopedVariableName)) {
					scriptingEngine.setVariable(scopedVariableName, null);
				}
			}
		}

		@Override
		public String getLastErrorMessage() {
			return mainExecutionContext.getLastErrorMessage();
		}

		@Override
		public void reportProgress(IExecutionReport report) {

		}

		@Override
		public IScriptingEngine getScriptingEngine() {
			return mainExecutionContext.getScriptingEngine();
		}

		@Override
		public boolean isCancelJobRequested() {
			return mainExecutionContext.isCancelJobRequested();
		}
		
		@Override
		public void addCancelCallback(Runnable runnable) {
			mainExecutionContext.addCancelCallback(runnable);
		}
		
		@Override
		public void removeCancelCallback(Runnable runnable) {
			mainExecutionContext.removeCancelCallback(runnable);
		}
		
		@Override
		public void cancelJob() {
			mainExecutionContext.cancelJob();
		}

		@Override
		public boolean isInternalStopExecution() {
			return mainExecutionContext.isInternalStopExecution();
		}

		@Override
		public void setLastResult(List<Map<String, Object>> pResult) {
			mainExecutionContext.setLastResult(pResult);
		}

		@Override
		public void setLastResult(long pRowCount, List<Map<String, Object>> result) {
			mainExecutionContext.setLastResult(pRowCount, result);
		}

		@Override
		public Object get(String pName) {
			return mainExecutionContext.get(pName);
		}

		@Override
		public void put(String pName, Object pValue) {
			mainExecutionContext.put(pName, pValue);
		}

		@Override
		public void errorOccured() {
			mainExecutionContext.errorOccured();
		}

		@Override
		public boolean hasErrorOccured() {
			return mainExecutionContext.hasErrorOccured();
		}

		@Override
		public ITaskHandler getTaskHandler(IRuntimeTask<?> pTask) {
			return mainExecutionContext.getTaskHandler(pTask);
		}

		@Override
		public IExecutionMonitor getExecutionMonitor() {
			return mainExecutionContext.getExecutionMonitor();
		}

		@Override
		public int getLogLevel() {
			return mainExecutionContext.getLogLevel();
		}

		@Override
		public long getLongRunningTaskFeedbackUpdate() {
			return mainExecutionContext.getLongRunningTaskFeedbackUpdate();
		}

		@Override
		public IRunnable getRunnable(String pKey) {
			return mainExecutionContext.getRunnable(pKey);
		}

		@Override
		public IExecutionContext createSubExecutionContext(Map<String, Object> scopedVariables) {
			// Inner contexts must be disposed before outer ones, because each one restores the
			// values it saw when it was created.
			return new SubExecutionContext(this, sqlPreprocessor, scopedVariables);
		}
		
	}
	protected IJobParams jobParams;

	protected final JobConfig jobConfig;
	private boolean mErrorStatus = false;
	/**
	 * Volatile so isCancelJobRequested, which takes no lock, sees a cancel made on another thread.
	 */
	private volatile boolean cancelJobRequested = false;
	private ITaskHandler mTaskHandler;
	private final IExecutionMonitor mExecutionMonitor;
	private int mLogLevel = 1;
	/**
	 * Read and changed only while runnableLock is held.
	 */
	private final Set<Runnable> cancelRunnable = new HashSet<>();
	private final Lock runnableLock = new ReentrantLock();

	public AbstractExecutionContextImpl(IJobParams params, JobConfig pJobConfig, boolean safeExecutionProgress) {
		this.jobParams = params;
		this.jobConfig = pJobConfig;

		boolean whenConditionDisabled = jobConfig.isDisableExecuteWhen();
		// With safeExecutionProgress the configured monitor is wrapped in SafeExecutionMonitor,
		// otherwise it is used directly.
		mExecutionMonitor = safeExecutionProgress?new SafeExecutionMonitor(jobConfig.getExecutionMonitor()):jobConfig.getExecutionMonitor();
		mLogLevel = jobConfig.getLogLevel();

		// When the config disables the execute-when check, BasicTaskHandlerImpl is used, otherwise
		// DefaultTaskHandlerImpl. getTaskHandler returns this one handler for every task.
		if (whenConditionDisabled) {
			mTaskHandler = new BasicTaskHandlerImpl();
			
		} else {
			mTaskHandler = new DefaultTaskHandlerImpl();
		}
		
	}
	
	@Override
	public void addCancelCallback(Runnable runnable) {
		runnableLock.lock();
		try {
			cancelRunnable.add(runnable);
		} finally {
			runnableLock.unlock();
		}
	}
	@Override
	public void removeCancelCallback(Runnable runnable) {
		runnableLock.lock();
		try {
			cancelRunnable.remove(runnable);
		} finally {
			runnableLock.unlock();
		}
	}

	@Override
	public String getLastErrorMessage() {
		return this.getScriptingEngine().getLastErrorMessage();
	}

	@Override
	public boolean isCancelJobRequested() {
		return cancelJobRequested;
		
	}
	@Override
	public void cancelJob() {
		// The flag is set before the lock is taken, so polling code sees the cancel even while
		// callbacks run. Callbacks run while the lock is held, so add or remove from another
		// thread waits until all of them finish. A failing callback is logged only at debug level,
		// and the remaining ones still run.
		this.cancelJobRequested=true;
		runnableLock.lock();
		try {
			for (Runnable runnable : cancelRunnable) {
				try {
					runnable.run();
				} catch (Throwable e) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("Cancel task fails", e);
					}
				}
			}
		} finally {
			runnableLock.unlock();
		}
		
	}

	@Override
	public boolean isInternalStopExecution() {
		return getScriptingEngine().isStopRequested();
	}

	@Override
	public Object getBindValue(String pName) {
		Object val = jobParams.getParamValue(pName);
		// A Date parameter is turned into a java.sql.Timestamp with the same millisecond value for
		// JDBC binding. Since Timestamp extends Date, a Timestamp value is also rebuilt from its
		// milliseconds.
		if (val instanceof Date) {
			val = new Timestamp(((Date) val).getTime());
		}
		return val;
	}

	@Override
	public Object get(String pName) {
		IScriptingEngine engine = this.getScriptingEngine();
		return engine.getVariable(pName);
	}

	@Override
	public void put(String pName, Object pValue) {
		IScriptingEngine engine = this.getScriptingEngine();
		engine.setVariable(pName, pValue);
	}

	@Override
	public void setLastResult(List<Map<String, Object>> pResult) {
		IScriptingEngine engine = this.getScriptingEngine();
		engine.setLastResult(pResult);
	}

	@Override
	public void setLastResult(long pRowCount, List<Map<String, Object>> result) {
		IScriptingEngine engine = this.getScriptingEngine();
		engine.setLastResult(pRowCount, result);
	}

	@Override
	public void dispose() {
		this.mExecutionMonitor.dispose();
	}

	@Override
	public boolean containsBinding(String pName) {
		// True for any supported parameter name, whether or not it has a value.
		return (this.jobParams.getSupportedParamNames().contains(pName));
	}

	@Override
	public void errorOccured() {
		mErrorStatus = true;
	}


	@Override
	public boolean hasErrorOccured() {
		return mErrorStatus;
	}

	@Override
	public ITaskHandler getTaskHandler(IRuntimeTask<?> pTask) {
		return mTaskHandler;
	}


	@Override
	public IExecutionMonitor getExecutionMonitor() {
		return mExecutionMonitor;
	}

	@Override
	public int getLogLevel() {
		return mLogLevel;
	}

	@Override
	public IRunnable getRunnable(String pKey) {
		// The lookup result is cast without a check, so a value that is not an IRunnable throws
		// ClassCastException.
		return (IRunnable) jobConfig.getRunnableMap().get(pKey);
	}

	@Override
	public long getLongRunningTaskFeedbackUpdate() {
		return jobConfig.getLongRunningTaskFeedback();
	}

	@Override
	public String preprocessSql(String sql) {
		return jobConfig.getSqlPreprocessor().preprocessSql(this, sql);
	}

	@Override
	public IExecutionContext createSubExecutionContext(Map<String, Object> scopedVariables) {
		// Sub-contexts get the config's preprocessor, so nested ones all share it.
		return new SubExecutionContext(this, jobConfig.getSqlPreprocessor(), scopedVariables);
	}

	@Override
	public void reportProgress(IExecutionReport report) {
		// Only AbstractLogInternal reports advance their progress. Any other report is ignored.
		if (report instanceof AbstractLogInternal) {
			((AbstractLogInternal) report).progress();
		}
	}

}
