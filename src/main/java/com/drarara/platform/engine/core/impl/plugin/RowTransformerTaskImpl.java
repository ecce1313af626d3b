/*
 * Runs a row-transforming step: each data row (a name-to-value map) goes through one Java plugin
 * or REST client, or a chain of them, and every resulting row is handed to a batch helper built
 * around the task's output SQL. doStartDataRowProcessing must run first: it opens the connection,
 * builds the batch helper, chooses and configures the executor, and works out whether that
 * executor may be called from several threads. Rows then reach the executor either directly
 * through doProcessDataRow or through the callables from doCreateCallable, and both paths use the
 * same executor instance. doEndDataRowProcessing flushes the last partial batch, commits in manual
 * mode and closes the helper.
 */
package com.drarara.platform.engine.core.impl.plugin;

import com.google.common.collect.Lists;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.lang.Pair;
import com.drarara.engine.extensionpoint.RowTransformerExecutor;
import com.drarara.engine.extensionpoint.RowTransformerRegistry;
import com.drarara.platform.engine.core.IConnection;
import com.drarara.platform.engine.core.IConnectionDefinition;
import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.core.impl.sql.DataSourceConnectionImpl;
import com.drarara.platform.engine.domain.ApiType;
import com.drarara.platform.engine.domain.CommitMode;
import com.drarara.platform.engine.domain.IPluginParam;
import com.drarara.platform.engine.domain.IRowTransformerTaskDefinition;
import com.drarara.platform.engine.domain.OnErrorBehavior;
import com.drarara.platform.infra.restclient.RestClientServicesProvider;

import java.sql.Connection;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.sql.DataSource;

public class RowTransformerTaskImpl extends AbstractPluginTaskImpl<Map<String, Object>, List<Map<String, Object>>, IRowTransformerTaskDefinition> {

    /**
     * Connection the output SQL runs on; resolved through the execution context each time
     * processing starts.
     */
    private final IConnectionDefinition outputConnectionDefinition;
    /**
     * Set by doStartDataRowProcessing and shared by every processing path and by setDataRowValue;
     * stays null until then, which is what isThreadSafe checks.
     */
    private ApiEnricherExecutor executor = null;
    /**
     * Only meaningful once doStartDataRowProcessing has chosen the executor.
     */
    private boolean threadSafe;
    /**
     * Source of REST client invokers and metadata for REST_CLIENT steps.
     */
    private final RestClientServicesProvider restClientMetadataProvider;

    public RowTransformerTaskImpl(IRowTransformerTaskDefinition taskDefinition, RestClientServicesProvider restClientMetadataProvider) {
        super(taskDefinition);
        this.restClientMetadataProvider = restClientMetadataProvider;
        outputConnectionDefinition = taskDefinition.getConnectionDefinition();
    }

    /**
     * Builds the output statement and batch helper, then picks the executor: a chained executor
     * when the task defines more than one plugin, otherwise a single Java plugin or REST client
     * executor, optionally wrapped in a cache. The batch helper gets the executor last, once it is
     * fully configured.
     */
    @Override
    protected SQLStmtBatchHelper doStartDataRowProcessing(IExecutionContext context, IExecutionReport taskExecution) {
        final IConnection<Connection> connection = context.getConnection(outputConnectionDefinition, Connection.class);
        final Connection sqlConn = connection.getUnderlyingConnection();
        // Stays null unless the connection exposes a DataSource; in that case null is what the
        // executors and DBMeta receive.
        DataSource datasource = null;
        if (connection instanceof DataSourceConnectionImpl) {
            datasource = ((DataSourceConnectionImpl) connection).getDataSource();
        }
        final SQLStmt statement = new SQLStmt(sqlConn, context.preprocessSql(taskDefinition.getOutputSQL()));



        context.getExecutionMonitor().notify(this, taskExecution.getBaseLog(), 3, "BATCH_SIZE", taskDefinition.getBatchUpdateSize());
        // Uses the batch update size announced just above and the plugin ID column names.
        SQLStmtBatchHelper batchHelper = new SQLStmtBatchHelper(statement, taskDefinition.getBatchUpdateSize(), connection, context, this, taskExecution, taskDefinition.getPluginIDColumnNames());


        // Thread safety starts true and is only ever lowered per step: any Java plugin whose
        // registry definition is not thread safe, or any REST client, makes the whole chain
        // non-thread-safe. For example, a Java thread-safe plugin followed by a REST client gives
        // false.
        if (taskDefinition.getNumberOfPlugins() > 1) {
            ChainedApiEnricherExecutor chainedExecutor = new ChainedApiEnricherExecutor(datasource, taskDefinition.getExpressionPerGlobalInput());
            threadSafe = true;
            for (int i = 0; i < taskDefinition.getNumberOfPlugins(); i++) {
                switch (taskDefinition.getApiType(i)) {
                    case JAVA_PLUGIN:
                        //build parameter
                        final Collection<IPluginParam> params = taskDefinition.getPluginParams(i);
                        // The builder only serves the debug log; with params a=1 and b=2 it yields
                        // [['a'=1]['b'=2]].
                        StringBuilder builderParamsName = new StringBuilder();
                        builderParamsName.append("[");

                        // In the chained path parameters are passed as strings; a repeated
                        // parameter name keeps the last value.
                        final Map<String, String> setup = new HashMap<>();
                        for (IPluginParam param : params) {
                            setup.put(param.getParamName(), param.getParamValue());
                            builderParamsName.append("['").append(param.getParamName()).append("'=").append(param.getParamValue()).append("]");
                        }
                        builderParamsName.append("]");

                        chainedExecutor.addRowTransformerInChainWithStringParam(setup, taskDefinition.getPluginID(i), taskDefinition.getExpressionPerLocalInput(i), taskDefinition.getBindingPerOutput(i), taskDefinition.getExpressionsPerOutput(i), taskDefinition.getMatchedConditionExpression(i), taskDefinition.getCacheTableName(i), taskDefinition.getCacheValidityInHour(i), taskDefinition.getBatchUpdateSize(), sqlConn);
                        LOGGER.debug("Enricher {} param list {}", taskDefinition.getPluginID(i), builderParamsName.toString());

                        
                        // Looked up by plugin ID, so the ID must be registered or the lookup
                        // result is dereferenced regardless.
                        if (!RowTransformerRegistry.getRowTransformerDef(taskDefinition.getPluginID(i)).isThreadSafe()) {
                            threadSafe = false;
                        }
                        break;
                    case REST_CLIENT:
                        chainedExecutor.addRestClientInChain(restClientMetadataProvider, 
                                taskDefinition.getPluginID(i), 
                                taskDefinition.getExpressionPerLocalInput(i), 
                                taskDefinition.getBindingPerOutput(i), 
                                taskDefinition.getExpressionsPerOutput(i), 
                                taskDefinition.getMatchedConditionExpression(i), 
                                taskDefinition.getCacheTableName(i), 
                                taskDefinition.getCacheValidityInHour(i), 
                                taskDefinition.getBatchUpdateSize(), sqlConn);
                        
                        threadSafe = false;
                        break;
                    default:
                        throw new IllegalStateException("Api Type not supported " + taskDefinition.getApiType(i));
                }
            }
            // Assigned only after every step is added, so an unsupported API type leaves the
            // executor unset.
            executor = chainedExecutor;
        } else {
            // Only the first plugin definition (index 0) is used when the task has one plugin or
            // fewer.
            Optional<String> cacheTableName = taskDefinition.getCacheTableName(0);
            final DBType dbType = DBMeta.getDBType(datasource);
            switch (taskDefinition.getApiType(0)) {
                case JAVA_PLUGIN:
                	// Union of every input name mapped to any column, so an input used by several
                	// columns appears once.
                	final Set<String> mappedInputs = new HashSet<>();
                    for (Set<String> defInputs : taskDefinition.getPluginInputPerColumns().values()) {
                        mappedInputs.addAll(defInputs);
                    }
                    // Receives the outputs the batch helper reports as used, which is why the
                    // helper is built before the executor.
                    final RowTransformerExecutor rtexecutor = new RowTransformerExecutor(taskDefinition.getPluginID(0), datasource, mappedInputs, batchHelper.getOutputUsed());
                    executor = new JavaPluginExecutor(rtexecutor);

                    //build parameters             
                    final Collection<IPluginParam> params = taskDefinition.getPluginParams(0);
                    StringBuilder builderParamsName = new StringBuilder();
                    builderParamsName.append("[");

                    final Map<String, Object> setup = new HashMap<>();
                    for (IPluginParam param : params) {
                        setup.put(param.getParamName(), param.getParamValue());
                        builderParamsName.append("['").append(param.getParamName()).append("'=").append(param.getParamValue()).append("]");
                    }
                    // Set before setUp so the plugin receives its parameters in the string-valued
                    // form.
                    rtexecutor.setUseDeprecatedStringParameterValue(true);
                    builderParamsName.append("]");

                    rtexecutor.setUp(setup);
                    LOGGER.debug("Enricher param list {}", builderParamsName.toString());

                    

                    // When a cache table is named, the plain executor is wrapped; expired entries
                    // are removed once here, before any row is transformed.
                    if (cacheTableName.isPresent()) { //wrap the cache
                        ApiEnricherCacheExecutor ce = new ApiEnricherCacheExecutor(
                                cacheTableName.get(),
                                taskDefinition.getCacheValidityInHour(0),
                                sqlConn, dbType, executor, new JavaPluginOutputReader(taskDefinition.getPluginID(0)), taskDefinition.getBatchUpdateSize());
                        ce.clearExpiredCacheEntries();
                        executor = ce;
                    }
                    
                    // Thread safety comes from the registry definition of the single plugin, not
                    // from the cache wrapper.
                    threadSafe = RowTransformerRegistry.getRowTransformerDef(taskDefinition.getPluginID(0)).isThreadSafe();
                    break;
                case REST_CLIENT:    
                    // REST clients are always treated as non-thread-safe, cached or not.
                    executor = new  RestClientExecutor(restClientMetadataProvider.getRestClientInvoker(taskDefinition.getPluginID(0)), restClientMetadataProvider.getRestClientMetadata(taskDefinition.getPluginID(0)), dbType);
                    
                    
                    if (cacheTableName.isPresent()) { //wrap the cache
                        ApiEnricherCacheExecutor ce = new ApiEnricherCacheExecutor(
                                cacheTableName.get(),
                                taskDefinition.getCacheValidityInHour(0),
                                sqlConn, dbType, executor, new RestClientOutputReader(restClientMetadataProvider.getRestClientMetadata(taskDefinition.getPluginID(0))), taskDefinition.getBatchUpdateSize());
                        ce.clearExpiredCacheEntries();
                        executor = ce;
                    }
                    threadSafe = false;
                    
                    break;
                default:
                    throw new IllegalStateException("Not supported" + taskDefinition.getApiType(0));
            }           
        }
        // Hands the chosen executor to the helper.
        batchHelper.setExecutor(executor);
        return batchHelper;
    }

    /**
     * Flushes rows still waiting in an incomplete batch before committing, so they are part of the
     * commit; the helper is closed in finally even when the flush or commit fails, and the
     * connection itself is closed only if the task says so.
     */
    @Override

    protected void doEndDataRowProcessing(SQLStmtBatchHelper batchHelper, IExecutionContext context,
                                          IExecutionReport taskExecution) {
        try {
            batchHelper.executeIncompleteBatch();
            if (taskDefinition.getCommitMode() == CommitMode.MANUAL) {
                context.getExecutionMonitor().notify(this, taskExecution.getBaseLog(), 2, "COMMIT");
                batchHelper.getSQLStmt().commitConnection(true);
            }
        } finally {
            batchHelper.close(taskDefinition.isCloseConnection());
        }
    }

    /**
     * The last counter falls back to processed when no row count is given: rows null and processed
     * 7 give 7. The update counter is filled with processed only when the task enables it,
     * otherwise null.
     */
    @Override
    protected void log(boolean pPropagateToParent, long processed, IExecutionReport taskExecution, Long rows) {
        Long update = null;
        if (taskDefinition.isUpdateCounter()) {
            update = processed;
        }
        taskExecution.setCounters(pPropagateToParent, rows, update, null, null, null, null, rows != null ? rows : processed);
    }

    /**
     * Passes only the left data row of each pair to the executor; the right-hand map of the same
     * pair goes to the batch helper with the matching result.
     */
    @Override
    protected void doProcessDataRow(SQLStmtBatchHelper batchHelper, List<Pair<Map<String, Object>, Map<String, Object>>> inputs) throws ApiInvocationException {
        final List<Map<String, Object>> output = executor.transform(Lists.transform(inputs, input -> input.getLeft()));
        doProcessResult(output, batchHelper, inputs);
    }

    /**
     * The retry count is given to the callable; each call runs the shared executor on the rows it
     * is handed.
     */
    @Override
    protected PluginCallable<Map<String, Object>, List<Map<String, Object>>> doCreateCallable(List<Pair<Map<String, Object>, Map<String, Object>>> inputs,
                                                                                              int numberOfRetry, OnErrorBehavior onErrorBehavior) {
        return new PluginCallable<Map<String, Object>, List<Map<String, Object>>>(inputs, numberOfRetry) {

            @Override

            protected List<Map<String, Object>> doCall(List<Map<String, Object>> dataRow) throws Exception {
                return executor.transform(dataRow);
            }
        };
    }

    /**
     * Output i is paired with input i, so the executor must return results in input order and no
     * more results than inputs.
     */
    @Override

    protected void doProcessResult(List<Map<String, Object>> result, SQLStmtBatchHelper batchHelper, List<Pair<Map<String, Object>, Map<String, Object>>> inputs) {
        for (int i = 0; i < result.size(); i++) {
            batchHelper.execute(result.get(i), inputs.get(i).getRight());
            // Guarded so the row maps are not turned into strings unless trace logging is on.
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("Enricher result:{} -> {}", inputs.get(i).getLeft().toString(), result.get(i).toString());
            }
        }
    }

    /**
     * Must only be called after doStartDataRowProcessing; before that the executor is null and
     * this throws instead of returning a default.
     */
    @Override
    protected boolean isThreadSafe() {
        if (executor == null) {
            throw new IllegalStateException("Thread safety not initialized");
        }
        return threadSafe;
    }


    @Override
    protected void setDataRowValue(Map<String, Object> dataRow, String name, Object value) {
        // Database values are converted by the current executor, so this also depends on
        // processing having started.
        dataRow.put(name, executor.convertDatabaseValueToFieldValue(name, value));
    }

    /**
     * Number of rows grouped per executor call, taken from the task definition.
     */
    @Override
    protected int getPluginProcessingBatch() {
        return taskDefinition.getProcessingBatchSize();
    }

    /**
     * Each row starts as an empty mutable map that setDataRowValue fills.
     */
    @Override
    protected Map<String, Object> createDataRow() {
        return new HashMap<>();
    }
}
