package com.drarara.platform.engine.core;

import java.util.List;
import java.util.Map;

/**
 * Encapsulates the run time data used by a job execution.
 *
 * This includes :
 * <ul>
 * <li>The execution monitor monitoring the job execution</li>
 * <li>The scripting engine executing scripts</li>
 * <li>The connections managed by the run job</li>
 * <li>The various user data</li>
 * <li>The startup bindings</li>
 * </ul>
 *
 * When the job execution is terminated, the #dispose() method should be
 * called.
 */
public interface IExecutionContext {

	public String getLastErrorMessage();

	public IScriptingEngine getScriptingEngine();

	public boolean isCancelJobRequested();

	public void addCancelCallback(Runnable pCancelJob);

	public void removeCancelCallback(Runnable pCancelJob);

	public void cancelJob();

	public boolean isInternalStopExecution();

	/**
	 * The connection is looked up by its definition and typed as the expected class.
	 */
	public <T> IConnection<T> getConnection(IConnectionDefinition pConDef, Class<T> expectedConnectionType);

	/**
	 * May return null for a binding that exists. Use containsBinding to tell a missing binding
	 * from a null value.
	 */
	public Object getBindValue(String pBindName);

	/**
	 * True even when the bound value is null.
	 */
	public boolean containsBinding(String pBindName);

	public void setLastResult(List<Map<String, Object>> result);
	public void setLastResult(long resultFormatVersion, List<Map<String, Object>> result);

	public Object get(String pKey);

	public void put(String pKey, Object pValue);

	public void dispose();

	/**
	 * Records that an error occurred. hasErrorOccured reads this flag back.
	 */
	public void errorOccured();

	public boolean hasErrorOccured();

	public ITaskHandler getTaskHandler(IRuntimeTask<?> pTask);

	public IExecutionMonitor getExecutionMonitor();

	public int getLogLevel();

	public long getLongRunningTaskFeedbackUpdate();

	public IRunnable getRunnable(String pRunnableName);
	/**
	 * Apply the pre-processors to the given sql
	 */
	String preprocessSql(String sql);
	
	/**
	 * Creates a sub execution context with additional bindings.
	 * 
	 * The additional bindings take precedence over the defaults bindings
	 * 
	 * @param additionalBindings The additional bindings to register in the child execution context
	 * @return The child execution context built over this context and with the additional bindings
	 */
	public IExecutionContext createSubExecutionContext(final Map<String, Object> additionalBindings);

    public void reportProgress(IExecutionReport iExecutionReport);



}
