/*
 * Reads the rows of a query and feeds them in batches to a plugin that subclasses define, either
 * on the calling thread or through a thread pool. doExecuteDBTask runs the query, asks the
 * subclass for a batch helper with retries, and then picks doExecuteMonothread or
 * doExecuteMultithread; finally blocks end the data-row phase and close the result set. Each row
 * becomes a pair: a subclass data row filled from the columns mapped to plugin inputs, and a map
 * of the ID column values. Failed batches are retried numberOfRetry times and then handled by the
 * OnErrorBehavior, which fails the job, stops the task or drops the batch.
 */
package com.drarara.platform.engine.core.impl.plugin;

import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.Uninterruptibles;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.commons.util.lang.Pair;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.core.impl.sql.AbstractDBTaskImpl;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IPluginTaskDefinition;
import com.drarara.platform.engine.domain.OnErrorBehavior;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.mutable.MutableLong;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractPluginTaskImpl<IN, RES, T extends IPluginTaskDefinition>
        extends AbstractDBTaskImpl<T> {

	/**
	 * Row interval for the debug timing message. It is checked only when a batch is handed over,
	 * so with batches of 300 rows it fires at 3000, 6000 and so on.
	 */
	private static final int LOG_PER_ROW_COUNT = 1000;
	
    protected static final Logger LOGGER = LoggerFactory.getLogger("com.drarara.platform.engine.PluginExecution");
    
    public AbstractPluginTaskImpl(T pTaskDefinition) {
        super(pTaskDefinition);
    }

    /**
     * Number of rows gathered before the plugin is called. The comparison is >=, so a value of 1
     * or less sends every row on its own.
     */
    protected abstract int getPluginProcessingBatch();
    
    /**
     * Creates one empty plugin input for each result-set row; setDataRowValue fills it.
     */
    protected abstract IN createDataRow();
    
    /**
     * Runs on the caller's thread. The result set must already be positioned on a row, because the
     * first row is read before next() is called.
     */
    protected void doExecuteMonothread(IExecutionContext context, IExecutionReport taskExecution, SQLResultSet resultSet, SQLStmtBatchHelper batchHelper, MutableLong rowCount) throws SQLCoreException {
        
        // Maps a column name to every plugin input that it feeds, so one column can fill several
        // inputs and unmapped columns are skipped.
        final Map<String, Set<String>> colToInputNames = taskDefinition.getPluginInputPerColumns();
        final List<String> orderColumnNames = resultSet.getOrderedColumnNames();
        
        long currentTime = System.currentTimeMillis();

        // Start of the current timing window for the debug message; it is reset each time the
        // message is logged.
        long taskStartTime = System.currentTimeMillis();
        int numberOfRetry = taskDefinition.getNumberOfRetry();
        OnErrorBehavior onErrorBehavior = taskDefinition.getOnErrorBehavior();
        
        boolean keepProcessingTask = true;
        boolean hasNext = true;
        List<Pair<IN, Map<String,Object>>> inputRows = new ArrayList<>();
        
        // Stops when the result set is exhausted, on a cancel request, or after SKIP_TASK. A
        // cancel leaves the buffered rows for the tail block below, while SKIP_TASK exits with the
        // buffer already cleared.
        while (keepProcessingTask && !context.isCancelJobRequested() && hasNext) {
        	
            // Rows are counted when they are read, so rowCount includes rows dropped by
            // SKIP_RECORDS or SKIP_TASK.
            rowCount.increment();
            
            IN dr = createDataRow();
            Map<String, Object> rs = new HashMap<>();
            
            for (String idColName: taskDefinition.getPluginIDColumnNames()) {
            	Object colValue = resultSet.getObject(idColName);
                rs.put(idColName, colValue);
            }
            
            for (String colName: orderColumnNames) {
                Set<String> inputNames = colToInputNames.get(colName);
                if (inputNames != null) {
                	Object colValue = resultSet.getObject(colName);
                	for (String inputName: inputNames) {
                		setDataRowValue(dr, inputName, colValue);
                	}
                }
            } 
            
            inputRows.add(Pair.create(dr, rs));
            
            if (inputRows.size() >= getPluginProcessingBatch()) {
            	
            	boolean keepRetry = true;
            	int errorCount = 0;
            	// With numberOfRetry = 2 the batch is tried three times: the third failure makes
            	// errorCount 3, which exceeds 2. Only ApiInvocationException is retried here; any
            	// other exception leaves the method.
            	while (keepRetry) {
            		try {
            			doProcessDataRow(batchHelper, inputRows);
            			keepRetry = false;
            		} catch (ApiInvocationException e) {
            			LOGGER.warn("Plugin processing failure", e);
            			errorCount++;
            			if (errorCount > numberOfRetry) {
            				
            				switch(onErrorBehavior) {
            				// FAIL_JOB wraps the batch's plugin inputs together with the cause of
            				// the invocation exception.
            				case FAIL_JOB: throw new PluginTaskRowException(Lists.transform(inputRows, (Pair<IN, Map<String,Object>> p) -> p.getLeft()), e.getCause());
            				// SKIP_TASK falls through to SKIP_RECORDS, so it ends the retries and
            				// also stops reading further rows.
            				case SKIP_TASK: keepProcessingTask = false; 
            				case SKIP_RECORDS: keepRetry = false; break;
            				default: throw new IllegalStateException("Should not happened, please contact support for " + onErrorBehavior);
            				}
            			}
            		}
            	}
            	
                // Progress is logged at most once per feedback interval, measured in milliseconds
                // since the last report. The row count is included only when the definition asks
                // for it.
                if (context.getLongRunningTaskFeedbackUpdate() > 0) {
                    long newTime = System.currentTimeMillis();
                    if (newTime > (currentTime + context.getLongRunningTaskFeedbackUpdate())) {
                        currentTime = newTime;
                        Long rows = null;
                        if (taskDefinition.isSelectCounter()) {
                            rows = Long.valueOf(rowCount.longValue());
                        }
                        log(false, batchHelper.getTotalProcessedRows(), taskExecution, rows);
                    }
                }

                if (rowCount.longValue() % LOG_PER_ROW_COUNT == 0) {
                    // taskStartTime briefly holds the elapsed time of the window. With 1000 rows
                    // in 2500 ms, the message shows 2500 ms in total and a 2 ms average, from
                    // integer division.
                    taskStartTime = System.currentTimeMillis() - taskStartTime;
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("{} rows calculated - Total Duration: {} ms - Average Row processing duration :{} ms", 
                                LOG_PER_ROW_COUNT, taskStartTime, taskStartTime/LOG_PER_ROW_COUNT);
                    }
                    taskStartTime = System.currentTimeMillis();
                }
            	// Cleared after every full batch, including a batch dropped by SKIP_RECORDS.
            	inputRows.clear();
            }
            hasNext = resultSet.next();
        }
        
        // Sends the last partial batch, or the rows buffered when a cancel stopped the loop. Here
        // any Exception is retried, and SKIP_TASK behaves like SKIP_RECORDS because no rows remain
        // to read.
        if (inputRows.size() > 0) {
        	boolean keepRetry = true;
        	int errorCount = 0;
        	while (keepRetry) {
        		try {
        			doProcessDataRow(batchHelper, inputRows);
        			keepRetry = false;
        		} catch (Exception e) {
        			errorCount++;
        			if (errorCount > numberOfRetry) {
        				
        				switch(onErrorBehavior) {
        				// Unlike the batch loop, this wraps the exception itself rather than its
        				// cause.
        				case FAIL_JOB: throw new PluginTaskRowException(Lists.transform(inputRows, (Pair<IN, Map<String,Object>> p) -> p.getLeft()), e);
        				case SKIP_TASK: keepRetry = false; 
        				case SKIP_RECORDS: keepRetry = false; break;
        				default: throw new IllegalStateException("Should not happened, please contact support for " + onErrorBehavior);
        				}
        			}
        		}
        	}
        	
            if (context.getLongRunningTaskFeedbackUpdate() > 0) {
                long newTime = System.currentTimeMillis();
                if (newTime > (currentTime + context.getLongRunningTaskFeedbackUpdate())) {
                    currentTime = newTime;
                    Long rows = null;
                    if (taskDefinition.isSelectCounter()) {
                        rows = Long.valueOf(rowCount.longValue());
                    }
                    log(false, batchHelper.getTotalProcessedRows(), taskExecution, rows);
                }
            }

            if (rowCount.longValue() % LOG_PER_ROW_COUNT == 0) {
                taskStartTime = System.currentTimeMillis() - taskStartTime;
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("{} rows calculated - Total Duration: {} ms - Average Row processing duration :{} ms", 
                            LOG_PER_ROW_COUNT, taskStartTime, taskStartTime/LOG_PER_ROW_COUNT);
                }
                taskStartTime = System.currentTimeMillis();
            }
        	inputRows.clear();
        }
    }
    
    /**
     * Stores one column value in the named input of a data row; it is called once for each input
     * mapped to that column.
     */
    protected abstract void setDataRowValue(IN dr, String inputName, Object colValue);

	/**
	 * One producer thread reads rows and submits batches to a pool of getThreadPoolSize() threads,
	 * while the calling thread consumes the results in submission order. The bounded queue carries
	 * each Future with its callable. Its capacity comes from the system property read below,
	 * 100000 by default.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void doExecuteMultithread(IExecutionContext context, IExecutionReport taskExecution, SQLResultSet resultSet, SQLStmtBatchHelper batchHelper, MutableLong rowCount) throws SQLCoreException {

        final Map<String, Set<String>> colToInputNames = taskDefinition.getPluginInputPerColumns();
        final List<String> orderColumnNames = resultSet.getOrderedColumnNames();
        
        long currentTime = System.currentTimeMillis();

        long taskStartTime = System.currentTimeMillis();
        int numberOfRetry = taskDefinition.getNumberOfRetry();
        OnErrorBehavior onErrorBehavior = taskDefinition.getOnErrorBehavior();
        
        ExecutorService executorService = Executors.newFixedThreadPool(taskDefinition.getThreadPoolSize());
		BlockingQueue<Pair<Future<RES>, PluginCallable<IN, RES>>> results = new LinkedBlockingQueue<>(SystemProperties.intProp("com.drarara.mdm.engine.multithread.queueSize", 100000));
		// Set by the consumer on exit so that the producer stops reading rows.
		AtomicBoolean stopProducer = new AtomicBoolean(false);
		// Becomes true once the consumer has taken the end marker; the finally block drains the
		// queue until it does.
		boolean endReached = false;
		
        try {
			
	        Runnable callPlugins = new Runnable() {
				
				@Override
				public void run() {
					try {
				        List<Pair<IN, Map<String,Object>>> inputRows = new ArrayList<>();
				        boolean hasNext = true;
				        // The producer owns the result-set cursor while it runs; the consumer
				        // never reads it.
				        while (!stopProducer.get() && !context.isCancelJobRequested() && hasNext) {
				            IN dr = createDataRow();
				            
				            Map<String, Object> rs = new HashMap<>();
				            
				            for (String idColName: taskDefinition.getPluginIDColumnNames()) {
								Object colValue = resultSet.getObject(idColName);
								rs.put(idColName, colValue);
							}
				            
				            for (String colName: orderColumnNames) {
				                Set<String> inputNames = colToInputNames.get(colName);
				                if (inputNames != null) {
				                	Object colValue = resultSet.getObject(colName);
				                	for (String inputName: inputNames) {
				                	  setDataRowValue(dr, inputName, colValue);
				                	}
				                }
				            } 
				            
				            inputRows.add(Pair.create(dr, rs));
				            
				            if (inputRows.size() >= getPluginProcessingBatch()) {
				            	// The batch is copied because inputRows is cleared and reused
				            	// right after submission.
				            	PluginCallable<IN, RES> callable = doCreateCallable(ImmutableList.copyOf(inputRows), numberOfRetry, onErrorBehavior);
				            	// put blocks while the queue is full, so reading pauses until the
				            	// consumer catches up.
				            	results.put(Pair.create(executorService.submit(callable), callable));
				            	inputRows.clear();
				            }
				            hasNext = resultSet.next();
				        }
				        
				        if (inputRows.size() > 0) {
			            	PluginCallable<IN, RES> callable = doCreateCallable(ImmutableList.copyOf(inputRows), numberOfRetry, onErrorBehavior);
			            	results.put(Pair.create(executorService.submit(callable), callable));
			            	inputRows.clear();
				        }
					} catch (InterruptedException e) {
						// On interrupt the producer stops without rethrowing, so the consumer sees
						// a normal end.
						LOGGER.warn("thread interrupted", e);
					} finally {
				        // End-of-input marker for the consumer loop, queued even when reading fails
						Uninterruptibles.putUninterruptibly(results, new Pair(null, PluginCallable.LAST));
					}
				};  
			};
			
			ExecutorService producerService = Executors.newSingleThreadExecutor();
			Future<?> producer = producerService.submit(callPlugins);
			// shutdown accepts no further tasks but lets the single producer task run to
			// completion.
			producerService.shutdown();
			
	        boolean keepProcessingTask = true;
			// take blocks until the producer queues its first batch or its end marker.
			Pair<Future<RES>, PluginCallable<IN, RES>> pair = results.take();
			while (keepProcessingTask && !context.isCancelJobRequested() && !PluginCallable.LAST.equals(pair.getRight())) {
				// Rows are counted when their batch is consumed, whatever the batch's outcome.
				rowCount.add(pair.getRight().getInputs().size());
				
				try {
					// get blocks until this batch's callable finishes, so results are applied in
					// reading order even though batches run in parallel.
					doProcessResult(pair.getLeft().get(), batchHelper, pair.getRight().getInputs());
				} catch (InterruptedException e) {
					throw e;
				} catch (ExecutionException e) {
					LOGGER.warn("Plugin processing failure", e);
					// Only a PluginTaskRowException from the callable triggers the
					// OnErrorBehavior. Other execution failures, and every failure under
					// SKIP_RECORDS, are logged and the next batch is taken.
					if (e.getCause() instanceof PluginTaskRowException && !OnErrorBehavior.SKIP_RECORDS.equals(onErrorBehavior)) {
						if (OnErrorBehavior.SKIP_TASK.equals(onErrorBehavior) ) {
							keepProcessingTask = false;
						} else {
			            	// FAIL_JOB interrupts the running callables before rethrowing; the
			            	// finally block still drains the queue.
			            	executorService.shutdownNow();
			            	throw (PluginTaskRowException) e.getCause();
						}
					}
				}
				
				if (context.getLongRunningTaskFeedbackUpdate() > 0) {
					long newTime = System.currentTimeMillis();
					if (newTime > (currentTime + context.getLongRunningTaskFeedbackUpdate())) {
						currentTime = newTime;
						Long rows = null;
						if (taskDefinition.isSelectCounter()) {
							rows = Long.valueOf(rowCount.longValue());
						}
						log(false, batchHelper.getTotalProcessedRows(), taskExecution, rows);
					}
				}

				if (rowCount.longValue() % LOG_PER_ROW_COUNT == 0) {
					taskStartTime = System.currentTimeMillis() - taskStartTime;
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("{} rows calculated - Total Duration: {} ms - Average Row processing duration :{} ms", LOG_PER_ROW_COUNT, taskStartTime,
								taskStartTime / LOG_PER_ROW_COUNT);
					}
					taskStartTime = System.currentTimeMillis();
				}
				
				pair = results.take();
			}
			// The loop also ends on a cancel or under SKIP_TASK, and in those cases the marker has
			// not been taken yet.
			endReached = PluginCallable.LAST.equals(pair.getRight());
			if (endReached) {
				// Rethrows a failure of the producer
				producer.get();
			}
		} catch (InterruptedException e) {
			LOGGER.warn("thread interrupted", e);
			Thread.currentThread().interrupt();
			// Restores the interrupt flag before wrapping the exception.
			throw new RuntimeException(e);
		} catch (ExecutionException e) {
			// A failure of the producer, such as an SQLCoreException, is rethrown as it is.
			Throwables.throwIfUnchecked(e.getCause());
			throw new RuntimeException(e.getCause());
		} finally {
			// Waits for the producer's end marker so the result set is no longer read after return.
			stopProducer.set(true);
			// Remaining batches are discarded unprocessed. The shutdown below does not cancel
			// callables that were already submitted.
			while (!endReached) {
				endReached = PluginCallable.LAST.equals(Uninterruptibles.takeUninterruptibly(results).getRight());
			}
			executorService.shutdown();
		}
	}

	/**
	 * Calls doStartDataRowProcessing up to numberOfRetry + 1 times. After the last failure,
	 * FAIL_JOB rethrows the exception wrapped, and both skip behaviors return null, which makes
	 * doExecuteDBTask skip row processing.
	 */
	private SQLStmtBatchHelper startDataRowProcessing(IExecutionContext context, IExecutionReport taskExecution) {
		int numberOfRetry = taskDefinition.getNumberOfRetry();
		OnErrorBehavior onErrorBehavior = taskDefinition.getOnErrorBehavior();
		
		int errorCount = 0;
		while (true){
			try {
				return doStartDataRowProcessing(context, taskExecution);
			} catch (Exception e) {
				LOGGER.warn("Plugin initialization fails",e);
				errorCount++;
				if (errorCount > numberOfRetry) {
					
					switch(onErrorBehavior) {
					case FAIL_JOB: throw new RuntimeException(e);
					case SKIP_TASK: return null; 
					case SKIP_RECORDS: return null;
					default: throw new IllegalStateException("Should not happened, please contact support for " + onErrorBehavior);
					}
				}
			}
		}
	}
    
    /**
     * Drives the whole task: it sets the fetch size, runs the query, chooses the processing mode
     * and makes the final report. The result set is closed in every case.
     */
    @Override
    protected void doExecuteDBTask(SQLStmt sqlStmt,
            IExecutionContext context,
            IExecutionReport taskExecution) throws SQLCoreException {
    	
    	if (LOGGER.isDebugEnabled()) {
    		LOGGER.debug("starting plugin task (aggregation size {} )", taskDefinition.getNumberOfPlugins());
    	}
        
		SQLResultSet resultSet = null;

		MutableLong rowCount = new MutableLong(0L);

		long setupDuration = 0;
		long processingDuration = 0;
		long tearDownDuration = 0;
		try {
			if (taskDefinition.getFetchSize() != null) {
				final int fetchSize = taskDefinition.getFetchSize();
				context.getExecutionMonitor().notify(this, taskExecution.getBaseLog(), 3, "ARRAY_FETCH", fetchSize);
				sqlStmt.setFetchSize(fetchSize);
			}
			resultSet = sqlStmt.executeQuery();
			// The processing methods rely on this move to the first row, because they read the
			// current row before calling next(). An empty result logs zero rows.
			if (resultSet.next()) {
				context.getExecutionMonitor().notify(this, taskExecution.getBaseLog(), 2, "DATAROW_STARTING");
				long taskStartTime = System.currentTimeMillis();

				SQLStmtBatchHelper batchHelper = null;
				try {

					batchHelper = startDataRowProcessing(context, taskExecution);

					setupDuration = System.currentTimeMillis() - taskStartTime;
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("Setup duration: {} ms", setupDuration);
					}

					processingDuration = System.currentTimeMillis();
					// A null helper, returned after a skipped setup, leaves the rows unread.
					if (batchHelper != null) {
					    // Process the rows on several threads when the plugin allows it.
						if (isThreadSafe() && taskDefinition.getThreadPoolSize() > 1) {
							doExecuteMultithread(context, taskExecution, resultSet, batchHelper, rowCount);
						} else {
							doExecuteMonothread(context, taskExecution, resultSet, batchHelper, rowCount);
						}
					}

					processingDuration = System.currentTimeMillis() - processingDuration;
				} finally {
					// Runs even when processing throws, so a batch helper that was created is
					// always ended.
					context.getExecutionMonitor().notify(this, taskExecution.getBaseLog(), 2, "DATAROW_ENDING");

					taskStartTime = System.currentTimeMillis();
					if (batchHelper != null) {
						// Apply remaining data
						doEndDataRowProcessing(batchHelper, context, taskExecution);
					}

					tearDownDuration = System.currentTimeMillis() - taskStartTime;
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("TearDown duration: {} ms", tearDownDuration);
						// Guards the division: 5000 ms over 2000 rows gives a 2 ms average.
						if (processingDuration > 0 && rowCount.longValue() > 0) {
							LOGGER.debug("Average processing duration per record: {} ms", processingDuration / rowCount.longValue());
						} else {
							LOGGER.debug("Average processing duration per record: 0 ms");
						}
						LOGGER.debug("Total duration: {} ms", setupDuration + processingDuration + tearDownDuration);
					}

					Long rows = null;
					if (taskDefinition.isSelectCounter()) {
						rows = Long.valueOf(rowCount.longValue());
					}
					
					// A cancel becomes an error status here, whichever processing mode ran.
					if (context.isCancelJobRequested()) {
						taskExecution.setStatus(ExecutionLogStatus.ERROR);
						taskExecution.setMessage("The task has been told to stop.");
						context.errorOccured();
					}

					// Reports the final count, which is zero when setup was skipped.
					log(true, batchHelper == null ? 0L : batchHelper.getTotalProcessedRows(), taskExecution, rows);
				}
			} else {
				log(true, 0, taskExecution, taskDefinition.isSelectCounter() ? Long.valueOf(0): null);
			}
		} finally {
			if (resultSet != null) {
				resultSet.close();
			}
		}

    }

	/**
	 * When this returns true and the pool size exceeds 1, rows go through doExecuteMultithread.
	 */
	protected abstract boolean isThreadSafe();

	protected abstract SQLStmtBatchHelper doStartDataRowProcessing(
			IExecutionContext context, IExecutionReport taskExecution);
	protected abstract void doEndDataRowProcessing(SQLStmtBatchHelper batchHelper, IExecutionContext context, IExecutionReport taskExecution);
	
	/**
	 * Processes one batch on the calling thread; an ApiInvocationException starts the retry and
	 * error handling above.
	 */
	protected abstract void doProcessDataRow(SQLStmtBatchHelper batchHelper, List<Pair<IN, Map<String, Object>>> inputRows)
			throws ApiInvocationException ;
	
	/**
	 * Builds the task that the pool runs for one batch. It receives the retry count and the error
	 * behavior itself, because the consumer never retries.
	 */
	protected abstract PluginCallable<IN, RES> doCreateCallable(List<Pair<IN,Map<String, Object>>> data, int maxRetry, OnErrorBehavior failureSupport);
	
	/**
	 * Applies one callable's result, together with that batch's inputs, on the consumer thread.
	 */
	protected abstract void doProcessResult(RES result, SQLStmtBatchHelper batchHelper,
			List<Pair<IN, Map<String, Object>>> inputs);
	
	/**
	 * Called with isTaskResults false for periodic progress and with true once for the final
	 * result.
	 */
	protected abstract void log(boolean isTaskResults, long totalCount,
			IExecutionReport taskExecution, Long rows);

}
