/*
 * Gives one loop scope a view of a parent execution context with a map of scoped variables laid on
 * top. Bind lookups, binding checks and connection names look in the scoped map first and fall
 * back to the parent. Nearly every other method passes straight through to the parent, so
 * cancellation, error flags, last results, stored values and the monitor are shared with it.
 * preprocessSql replaces '#name' tokens in SQL with bound values, using the same
 * scoped-then-parent lookup. createSubExecutionContext stacks a new layer with this context as its
 * parent, so nested scopes resolve innermost first.
 */
package com.drarara.platform.engine.core.impl.product;

import com.drarara.platform.engine.core.IConnection;
import com.drarara.platform.engine.core.IConnectionDefinition;
import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.core.IExecutionMonitor;
import com.drarara.platform.engine.core.IRunnable;
import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.core.IScriptingEngine;
import com.drarara.platform.engine.core.ITaskHandler;
import com.drarara.platform.engine.core.impl.ConnectionDefinitionImpl;

import java.util.List;
import java.util.Map;

public class LoopExecutionContext implements IExecutionContext {

	/**
	 * Characters that end a variable name in preprocessSql. A name runs from the character after
	 * '#' up to the first of these, or to the end of the string.
	 */
	protected static final char[] SEPARATORS = new char[] { ',', ' ', '\n', '\r', '(', ')', '\t' };

	private IExecutionContext mainExecutionContext;

	/**
	 * Keys here shadow the parent. Lookups use containsKey, so a key mapped to null returns null
	 * instead of falling through to the parent.
	 */
	private Map<String, Object> scopedVariables;

	public LoopExecutionContext(IExecutionContext mainExecutionContext, Map<String, Object> scopedVariables) {
		super();
		this.mainExecutionContext = mainExecutionContext;
		this.scopedVariables = scopedVariables;
	}

	@Override
	public Object getBindValue(String name) {
		if (scopedVariables.containsKey(name))
			return scopedVariables.get(name);
		else
			return mainExecutionContext.getBindValue(name);
	}

	@Override
	public boolean containsBinding(String name) {
		if (scopedVariables.containsKey(name))
			return true;
		else
			return mainExecutionContext.containsBinding(name);
	}

	@Override
	public <T> IConnection<T> getConnection(IConnectionDefinition definition, Class<T> underlyingConnectionType) {
		String connectionName = definition.getName();
		// If a scoped variable has the same name as the connection, that value's text becomes the
		// connection name, and the transaction channel is kept. Example: definition "SRC" with
		// scoped SRC = "DB_2" asks the parent for the connection "DB_2".
		if (scopedVariables.containsKey(connectionName)) {
			definition = new ConnectionDefinitionImpl(scopedVariables.get(connectionName).toString(), definition.getTransactionChannel());
		}
		return mainExecutionContext.getConnection(definition, underlyingConnectionType);
	}

	@Override
	public String preprocessSql(String sql) {
		int current = sql.indexOf('#');

		while (current != -1) {
			// A variable was found - parse until the end of the variable
			if ((current + 1) < sql.length()) {
				// if the last char was a backslash => cancel the evaluation
				if ((current == 0) || (sql.charAt(current - 1) != '\\')) {
					boolean cont = true;
					StringBuilder vname = new StringBuilder();
					int start = current;
					current++;

					// Example: in "where id = #ID)", the name collected is "ID", because scanning
					// stops at ')'.
					while (cont && (current < sql.length())) {
						for (int j = 0; j < SEPARATORS.length; j++) {
							if (sql.charAt(current) == SEPARATORS[j])
								cont = false;
						}

						if (cont) {
							vname.append(sql.charAt(current));
							current++;
						}
					}

					// An empty name, such as "# " or "#,", is left unchanged. A name with no
					// binding is also left as it is.
					if (vname.length() > 0) {
						String varnamestr = vname.toString();
						if (this.containsBinding(varnamestr)) {
							// The bound value is written as text. Only this occurrence of '#name'
							// is replaced.
							String value = String.valueOf(this.getBindValue(varnamestr));
							// Example: "a = #X and b = 1" with X = 5 becomes "a = 5 and b = 1".
							sql = sql.substring(0, start) + value + sql.substring(current);
							// The scan resumes after the inserted text, so a '#' inside a
							// substituted value is never expanded again.
							current = start + value.length();
						}
					}
				}
			}
			// current points either after a substitution or at the character that ended the name,
			// so the next search starts beyond it.
			current = sql.indexOf('#', current + 1);
		}

		return sql;
	}

	@Override
	public void dispose() {
		// No dispose action for a scoped execution context.
	}

	@Override
	public String getLastErrorMessage() {
		return mainExecutionContext.getLastErrorMessage();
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

	/**
	 * Results are stored on the parent, so whatever a loop iteration produces stays readable
	 * through the parent context.
	 */
	@Override
	public void setLastResult(List<Map<String, Object>> pResult) {
		mainExecutionContext.setLastResult(pResult);
	}

	@Override
	public void setLastResult(long pRowCount, List<Map<String, Object>> pResult) {
		mainExecutionContext.setLastResult(pRowCount, pResult);
	}

	@Override
	public IExecutionContext createSubExecutionContext(Map<String, Object> pScopedVariables) {
		// The new layer wraps this context, not the parent, so its variables shadow this scope's
		// variables, which in turn shadow the parent's.
		return new LoopExecutionContext(this, pScopedVariables);
	}

	@Override
	public void reportProgress(IExecutionReport pReport) {
		mainExecutionContext.reportProgress(pReport);
	}

	@Override
	public Object get(String pName) {
		return mainExecutionContext.get(pName);
	}

	/**
	 * get and put go straight to the parent and never touch the scoped map.
	 */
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

}
