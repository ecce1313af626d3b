package com.drarara.platform.engine.core.impl.plugin;

import com.drarara.commons.sql.SQLStmt;
import com.drarara.platform.engine.core.IConnection;
import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.core.impl.product.Messages;

import java.sql.Connection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Binds context-level, key and data-row values into one statement per row, then runs each row at
 * once or queues it in batches of mBatchSize. After the last row, call executeIncompleteBatch to
 * send any rows still queued.
 */
public class SQLStmtBatchHelper
{
  private SQLStmt             mSQLStmt;

  private Integer             mBatchSize;

  private int                 mCurrentRowInBatch;

  private long                mTotalProcessedRows;

  private IConnection<Connection>   mConnection;

  private IExecutionContext   mContext;

  private IRuntimeTask<?>     mTask;

  private IExecutionReport    mReport;

  private Set<String>         mIDColumnNames;

  /**
   * Stays null until prepareColumns runs, and serves as its "already split" marker.
   * mDataRowBindingUsed is filled at the same time.
   */
  private Set<String>         mGlobalBindingUsed = null;
  
  private Set<String>         mDataRowBindingUsed = null;

  private Set<String> getGlobalBindingUsed()
  {
    prepareColumns();
    return mGlobalBindingUsed;
  }

  public Set<String> getOutputUsed()
  {
    prepareColumns();
    return mDataRowBindingUsed;
  }

  /**
   * Builds a new SQLStmt Batch Helper class
   * 
   * @param pSQLStmt
   *          A prepared SQLStmt instance
   * @param pBatchSize
   *          The batch size that should be used
   * @param pConnection
   *          The target database connection
   * @param pContext
   *          The current execution context
   * @param pTask
   *          The task Interface executing this batch
   * @param pReport
   *          The execution report for the task
   * @param pIDColumnNames
   *          The primary key columns in the current dataset
   */
  public SQLStmtBatchHelper(SQLStmt pSQLStmt, Integer pBatchSize, IConnection<Connection> pConnection, IExecutionContext pContext,
      IRuntimeTask<?> pTask, IExecutionReport pReport, Set<String> pIDColumnNames)
  {
    mSQLStmt = pSQLStmt;
    mBatchSize = pBatchSize;
    mCurrentRowInBatch = 0;
    mTotalProcessedRows = 0;
    mConnection = pConnection;
    mContext = pContext;
    mTask = pTask;
    mReport = pReport;
    mIDColumnNames = pIDColumnNames;

  }

  public SQLStmt getSQLStmt()
  {
    return mSQLStmt;
  }

  private ApiEnricherExecutor executor;
  /**
   * A null context value or key value leaves that parameter unset for this row. Data-row values
   * are set even when null.
   */
  public void execute(Map<String, Object> dataRow, Map<String, Object> rs)
  {

    // Bind Global binding value 
    for (String param : getGlobalBindingUsed())
    {
      Object value = mContext.getBindValue(param);
      if (value != null)
      {
        mSQLStmt.setParamValue(param, value);
      }
    }

    // Get PK bindings
    for (String param : mIDColumnNames)
    {
      Object value = rs.get(param);
      if (value != null)
      {
        mSQLStmt.setParamValue(param, value);
      }
    }

    // Get mappings data into output binding, skipped when there is no data row
    if (dataRow != null)
    {
      for (String param : getOutputUsed())
      {
        // A non-null data row needs setExecutor to have been called first, otherwise this throws
        // NullPointerException.
        Object value = executor.convertFieldValueToDatabaseValue(param, dataRow);
        mSQLStmt.setParamValue(param, value);
      }
    }

    // Counted before execution, so a row whose execution throws is still included in the total.
    mTotalProcessedRows++;

    // A null batch size, or one of 1 or less, runs each row immediately. With a size of 3, rows 1
    // and 2 are queued and row 3 sends all three.
    if (mBatchSize != null && mBatchSize > 1)
    {

      // Add the data row as a batch
      mSQLStmt.addBatch();

      // Increment the current row count in the current batch
      mCurrentRowInBatch++;

      // Is batch size reached ?
      if (mCurrentRowInBatch >= mBatchSize)
      {
        mContext.getExecutionMonitor().notify(mTask, mReport.getBaseLog(), 3, Messages.EXECUTING_BATCH,
            mBatchSize);
        mSQLStmt.executeBatch();
        // Reset so the next row starts a new batch.
        mCurrentRowInBatch = 0;
      }

    }
    else
    {
      // No batching
      mSQLStmt.executeUpdate();
    }

  }

  public long getTotalProcessedRows()
  {
    return mTotalProcessedRows;
  }

  /**
   * Splits the statement parameters into global bindings and data row bindings
   */
  private void prepareColumns()
  {
    // Avoid executing twice
    if (mGlobalBindingUsed == null)
    {

      mGlobalBindingUsed = new HashSet<>();
      mDataRowBindingUsed = new HashSet<>();

      // Get Target inputs from the statement
      Set<String> targetInputs = mSQLStmt.getParamNames();
      for (String string : targetInputs)
      {
        // A parameter the context knows is bound globally even if it is also a key column. Key
        // columns are left out of the data-row set because they are bound from rs.
        if (mContext.containsBinding(string))
        {
          mGlobalBindingUsed.add(string);
        }
        else if(!mIDColumnNames.contains(string)){
          mDataRowBindingUsed.add(string);
        }
      }
    }
  }

  /**
   * Executes an incomplete batch
   */
  public void executeIncompleteBatch()
  {
    // When rows are not batched, mCurrentRowInBatch stays 0, so nothing is sent here.
    if (mBatchSize != null)
    {

      // Execute Incomplete batch?
      if (mCurrentRowInBatch > 0)
      {
        mContext.getExecutionMonitor().notify(mTask, mReport.getBaseLog(), 3, Messages.EXECUTING_BATCH,
            mCurrentRowInBatch);

        mSQLStmt.executeBatch();
      }

    }
  }

  /**
   * Close the current statement and connection
   * 
   * @param pCloseConnection
   *          Should the connection be closed?
   */
  public void close(boolean pCloseConnection)
  {
    try
    {
      mSQLStmt.close();
    }
    finally
    {
      // Runs even if closing the statement throws.
      if (pCloseConnection)
      {
        mConnection.close();
      }
    }
    // Reached only when both closes succeed; an exception from either skips tearDown.
    if(executor!=null){
      executor.tearDown();
    }

  }
  
  public void setExecutor(ApiEnricherExecutor executor) {
    this.executor = executor;
  }
}
