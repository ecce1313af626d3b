/*
 * Runs a row-validating step: a single Java validator plugin, the task's first plugin definition,
 * judges each row, and every row it rejects is handed to a batch helper built around the task's
 * error SQL. doStartDataRowProcessing must run first, because it opens the connection, builds the
 * helper, sets up the validator and decides thread safety, all of which the other methods use.
 * doEndDataRowProcessing flushes, commits in manual mode, closes the helper and tears the
 * validator down.
 */
package com.drarara.platform.engine.core.impl.plugin;

import com.google.common.collect.Lists;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.util.lang.Pair;
import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.InvocationException;
import com.drarara.engine.extensionpoint.RowValidatorExecutor;
import com.drarara.engine.extensionpoint.RowValidatorRegistry;
import com.drarara.platform.engine.core.IConnection;
import com.drarara.platform.engine.core.IConnectionDefinition;
import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.core.impl.sql.DataSourceConnectionImpl;
import com.drarara.platform.engine.domain.CommitMode;
import com.drarara.platform.engine.domain.IPluginParam;
import com.drarara.platform.engine.domain.IRowValidatorTaskDefinition;
import com.drarara.platform.engine.domain.OnErrorBehavior;

import java.sql.Connection;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

public class RowValidatorTaskImpl extends AbstractPluginTaskImpl<IDataRow, List<Boolean>, IRowValidatorTaskDefinition> {

	/**
	 * Connection the error SQL runs on.
	 */
	private IConnectionDefinition connectionDefinition;
	/**
	 * Null until doStartDataRowProcessing; isThreadSafe uses that to detect calls made too early.
	 */
	private RowValidatorExecutor executor = null;
	private boolean threadSafe;

	public RowValidatorTaskImpl(IRowValidatorTaskDefinition taskDefinition) {
		super(taskDefinition);
		this.connectionDefinition = taskDefinition.getConnectionDefinition();
	}

	/**
	 * Builds the error statement and batch helper, then creates the validator with the union of
	 * all mapped inputs and sets it up with string-valued parameters before any row is checked.
	 */
	@Override
	protected SQLStmtBatchHelper doStartDataRowProcessing(IExecutionContext context, IExecutionReport taskExecution) {
		final IConnection<Connection> connection = context.getConnection(connectionDefinition, Connection.class);
		final Connection sqlConn = connection.getUnderlyingConnection();
		DataSource datasource = null;
		if (connection instanceof DataSourceConnectionImpl) {
			datasource = ((DataSourceConnectionImpl) connection).getDataSource();
		}
		final SQLStmt statement = new SQLStmt(sqlConn, context.preprocessSql(taskDefinition.getErrorSQL()));

		context.getExecutionMonitor().notify(this, taskExecution.getBaseLog(), 3, "BATCH_SIZE", taskDefinition.getBatchSize());
		SQLStmtBatchHelper batchHelper = new SQLStmtBatchHelper(statement, taskDefinition.getBatchSize(), connection,
				context, this, taskExecution, taskDefinition.getPluginIDColumnNames());

		final Set<String> mappedInputs = new HashSet<>();
		for (Set<String> defInputs : taskDefinition.getPluginInputPerColumns().values()) {
			mappedInputs.addAll(defInputs);
		}
		executor = new RowValidatorExecutor(taskDefinition.getPluginID(0), datasource, mappedInputs);

		// The builder only serves the debug log; with params a=1 it yields [['a'=1]].
		StringBuilder builderParamsName = new StringBuilder();
		final Collection<IPluginParam> params = taskDefinition.getPluginParams(0);
		builderParamsName.append("[");

		final Map<String, Object> setup = new HashMap<>();
		for (IPluginParam param : params) {
			setup.put(param.getParamName(), param.getParamValue());
			builderParamsName.append("['").append(param.getParamName()).append("'=").append(param.getParamValue()).append("]");
		}
		executor.setUsedDeprecatedStringParameterValue(true);
		builderParamsName.append("]");

		executor.setUp(setup);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Validator param list {}", builderParamsName.toString());
		}
		// Thread safety comes solely from the registry definition of the plugin.
		threadSafe = RowValidatorRegistry.getRowValidatorDef(taskDefinition.getPluginID(0)).isThreadSafe();
		return batchHelper;
	}

	/**
	 * Flushes pending error rows before an optional manual commit; the helper is closed and the
	 * validator torn down in finally even if flushing or committing fails.
	 */
	@Override

	protected void doEndDataRowProcessing(SQLStmtBatchHelper batchHelper, IExecutionContext context, IExecutionReport taskExecution) {
		try {
			batchHelper.executeIncompleteBatch();
			if (taskDefinition.getCommitMode() == CommitMode.MANUAL) {
				context.getExecutionMonitor().notify(this, taskExecution.getBaseLog(), 2, "COMMIT");
				batchHelper.getSQLStmt().commitConnection(true);
			}
		} finally {
			batchHelper.close(taskDefinition.isCloseConnection());
			executor.tearDown();
		}
	}

	/**
	 * The error counter is filled with processed only when enabled; the last counter is processed
	 * only when a row count is given, so rows null gives null and rows 10 with processed 5 gives
	 * 5.
	 */
	@Override
	protected void log(boolean pPropagateToParent, long processed, IExecutionReport taskExecution, Long rows) {
		Long error = null;
		if (taskDefinition.isErrorCounter()) {
			error = processed;
		}
		taskExecution.setCounters(pPropagateToParent, rows, null, null, null, null, error, rows == null ? null : processed);
	}

	@Override
	protected void doProcessDataRow(SQLStmtBatchHelper sqlStmtHelper, List<Pair<IDataRow, Map<String, Object>>> inputs) throws ApiInvocationException {
		try {
			doProcessResult(executor.isValid(Lists.transform(inputs, input -> input.getLeft())), sqlStmtHelper, inputs);
		} catch (InvocationException e) {
			throw new ApiInvocationException(e.getCause());
		}
	}

	@Override
	protected PluginCallable<IDataRow, List<Boolean>> doCreateCallable(List<Pair<IDataRow, Map<String, Object>>> inputs, int numberOfRetry, OnErrorBehavior onErrorBehavior) {
		return new PluginCallable<IDataRow, List<Boolean>>(inputs, numberOfRetry) {

			@Override

			protected List<Boolean> doCall(List<IDataRow> dataRow) throws Exception {
				return executor.isValid(dataRow);
			}
		};
	}

	/**
	 * Only rejected rows reach the helper, with no output row and the right-hand map of their
	 * pair: results true, false, true lead to one call, for the second input.
	 */
	@Override
	protected void doProcessResult(List<Boolean> results, SQLStmtBatchHelper batchHelper, List<Pair<IDataRow, Map<String, Object>>> inputs) {
		for (int i = 0; i < results.size(); i++) {
			final Boolean result = results.get(i);
			if (!result) {
				batchHelper.execute(null, inputs.get(i).getRight());
			}
			if (LOGGER.isTraceEnabled()) {
				LOGGER.trace("Validator result:{} = {}", inputs.get(i).getLeft().toString(), result);
			}
		}
	}

	@Override
	protected boolean isThreadSafe() {
		if (executor == null) {
			throw new IllegalStateException("Thread safety not initialized");
		}
		return threadSafe;
	}

	/**
	 * The cast holds because createDataRow always makes a DataRow.
	 */
	@Override
	protected void setDataRowValue(IDataRow dataRow, String name, Object value) {
		((DataRow) dataRow).setValue(name, executor.convertDatabaseValueToFieldValue(name, value));
	}

	@Override
	protected int getPluginProcessingBatch() {
		//batch is not supported on validator
		return 1;
	}

	/**
	 * Each row starts as an empty DataRow that setDataRowValue fills.
	 */
	@Override
	protected IDataRow createDataRow() {
		return new DataRow();
	}
}
