package com.drarara.platform.engine.core.impl.product;

import com.drarara.platform.engine.core.IConnection;
import com.drarara.platform.engine.core.IConnectionDefinition;
import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionMonitor;
import com.drarara.platform.engine.core.IRunnable;
import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.core.IScriptingEngine;
import com.drarara.platform.engine.core.ITaskHandler;
import com.drarara.platform.engine.core.impl.ConnectionDefinitionImpl;

import java.util.List;
import java.util.Map;

/**
 * Execution context for one loop iteration: names in the scoped map shadow the main context's
 * bindings, and every other call is delegated to the main context.
 */
public class LoopExecutionContext implements IExecutionContext {

	/**
	 * Characters that end a #name reference in processSql; any other character, '#' included, is
	 * read as part of the name.
	 */
	protected static final char SEPARATORS[] = new char[] { ',', ' ', '\n',
			'\r', '(', ')', '\t' };

	private IExecutionContext mainExecutionContext;
	private Map<String, Object> scopedVariables;

	public LoopExecutionContext(IExecutionContext mainExecutionContext,
			Map<String, Object> scopedVariables) {
		this.mainExecutionContext = mainExecutionContext;
		this.scopedVariables = scopedVariables;
	}

	@Override
	public Object getBindValue(String name) {
		// containsKey rather than a null check, so a scoped variable mapped to null still hides
		// the main context's binding.
		if (this.scopedVariables.containsKey(name)) {
			return this.scopedVariables.get(name);
		} else {
			return this.mainExecutionContext.getBindValue(name);
		}
	}

	@Override
	public boolean containsBinding(String name) {
		if (this.scopedVariables.containsKey(name)) {
			return true;
		} else {
			return this.mainExecutionContext.containsBinding(name);
		}
	}

	@Override
	public <T> IConnection<T> getConnection(IConnectionDefinition definition,
			Class<T> underlyingConnectionType) {
		String connectionName = definition.getName();
		// A scoped variable with the connection's name redirects it: its toString value becomes
		// the connection name, and the transaction channel is kept. Example: scoped conn="TARGET"
		// makes definition conn resolve to TARGET.
		if (this.scopedVariables.containsKey(connectionName)) {
			definition = new ConnectionDefinitionImpl(this.scopedVariables
					.get(connectionName).toString(),
					definition.getTransactionChannel());
		}
		return this.mainExecutionContext.getConnection(definition,
				underlyingConnectionType);
	}

	/**
	 * Replaces each #name that is bound here or in the main context with its value; unbound names
	 * stay as written. Example: with id bound to "42", "WHERE x=#id)" becomes "WHERE x=42)".
	 */
	@Override
	public String processSql(String sql) {

		int cur = sql.indexOf('#');
		while (cur != -1) {
			// Check that the # is not escaped and is not the end of the string
			if (cur + 1 < sql.length()
					&& (cur == 0 || sql.charAt(cur - 1) != '\\')) {
				boolean cont = true;
				StringBuilder vname = new StringBuilder();
				cur++;
				// Stops on a separator without consuming it, or at the end of the string.
				while (cont && cur < sql.length()) {
					for (int i = 0; i < SEPARATORS.length; i++) {
						if (sql.charAt(cur) == SEPARATORS[i]) {
							cont = false;
						}
					}
					if (cont) {
						vname.append(sql.charAt(cur));
						cur++;
					}
				}
				if (vname.length() > 0) {
					final String varnamestr = vname.toString();
					if (this.containsBinding(varnamestr)) {
						final String referenceStr = "#" + varnamestr;
						final Object value = this.getBindValue(varnamestr);
						// Bound values are cast to CharSequence, so they have to be strings or
						// other character sequences. Every occurrence of the reference is replaced
						// in one pass.
						sql = sql.replace(referenceStr, (CharSequence) value);
					}
				}
			} else {
				// Skip an escaped or trailing #
				cur++;
			}
			cur = sql.indexOf('#', cur);
		}
		return sql;
	}

	/**
	 * The main context is not disposed here; this wrapper only delegates to it.
	 */
	@Override
	public void dispose() {

	}

	@Override
	public String getLastErrorMessage() {
		return this.mainExecutionContext.getLastErrorMessage();
	}

	@Override
	public IScriptingEngine getScriptingEngine() {
		return this.mainExecutionContext.getScriptingEngine();
	}

	@Override
	public boolean isCancelJobRequested() {
		return this.mainExecutionContext.isCancelJobRequested();
	}

	@Override
	public void addCancelCallback(Runnable runnable) {
		this.mainExecutionContext.addCancelCallback(runnable);
	}

	@Override
	public void removeCancelCallback(Runnable runnable) {
		this.mainExecutionContext.removeCancelCallback(runnable);
	}

	@Override
	public void cancelJob() {
		this.mainExecutionContext.cancelJob();

	}

	@Override
	public boolean isInternalStopExecution() {
		return this.mainExecutionContext.isInternalStopExecution();
	}

	@Override
	public void setLastResult(List<Map<String, Object>> pResult) {
		this.mainExecutionContext.setLastResult(pResult);
	}

	@Override
	public void setLastResult(long pRowCount) {
		this.mainExecutionContext.setLastResult(pRowCount);
	}

	/**
	 * get and put bypass the scoped variables and go straight to the main context.
	 */
	@Override
	public Object get(String pName) {
		return this.mainExecutionContext.get(pName);
	}

	@Override
	public void put(String pName, Object pValue) {
		this.mainExecutionContext.put(pName, pValue);
	}

	@Override
	public void errorOccured() {
		this.mainExecutionContext.errorOccured();
	}

	@Override
	public boolean hasErrorOccured() {
		return this.mainExecutionContext.hasErrorOccured();
	}

	@Override
	public ITaskHandler getTaskHandler(IRuntimeTask<?> pTask) {
		return this.mainExecutionContext.getTaskHandler(pTask);
	}

	@Override
	public IExecutionMonitor getExecutionMonitor() {
		return this.mainExecutionContext.getExecutionMonitor();
	}

	@Override
	public int getLogLevel() {
		return this.mainExecutionContext.getLogLevel();
	}

	@Override
	public long getLongRunningTaskFeedbackUpdate() {
		return this.mainExecutionContext.getLongRunningTaskFeedbackUpdate();
	}

	@Override
	public IRunnable getRunnable(String pKey) {
		return this.mainExecutionContext.getRunnable(pKey);
	}
}
