/*
 * Copies rows from a source query into an output statement. The base class has already prepared
 * and bound the query. This task runs it and, for each row, binds the output parameters from
 * same-named columns, or else from context bindings. The output runs per row or in batches, and
 * the rows it affects are summed. The task then reports counters, sets the last result to the
 * loaded rows and commits the output in manual mode. The finally block closes the result set and
 * the output statement, and optionally the output connection.
 */
package com.drarara.platform.engine.core.impl.sql;

import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.platform.engine.core.IConnection;
import com.drarara.platform.engine.core.IConnectionDefinition;
import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.domain.CommitMode;
import com.drarara.platform.engine.domain.DBLoadTaskDefinition;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Db Load task
 */
public class DBLoadTaskImpl extends AbstractDBTaskImpl<DBLoadTaskDefinition> {

  /**
   * Definition of the write-side connection, separate from the base class's read-side connection.
   */
  private IConnectionDefinition outputConnectionDefinition;

  /**
   * Create a new instance of the DBLoadTaskImpl
   *
   * @param taskDefinition
   */
  public DBLoadTaskImpl(DBLoadTaskDefinition taskDefinition) {
    super(taskDefinition);
    this.outputConnectionDefinition = taskDefinition.getOutputConnectionDefinition();
  }

  /**
   * @see com.drarara.platform.engine.core.impl.sql.AbstractDBTaskImpl#doExecuteDBTask(com.drarara.commons.sql.SQLStmt, com.drarara.platform.engine.core.IExecutionContext, com.drarara.platform.engine.core.IExecutionReport)
   */
  @Override
  protected void doExecuteDBTask(SQLStmt statement, IExecutionContext context, IExecutionReport taskExecution) throws SQLCoreException {
    SQLResultSet resultSet = null;
    SQLStmt outputStatement = null;
    // Obtained before the try, so a failure here skips this method's cleanup.
    IConnection<Connection> outputConnection = context.getConnection(outputConnectionDefinition, Connection.class);
    try {
      // With no fetch size the statement keeps its default.
      if (taskDefinition.getFetchSize() != null) {
        int fetchSize = taskDefinition.getFetchSize();
        context.getExecutionMonitor().notify(this, taskExecution.getBaseLog(), 3, "ARRAY_FETCH", fetchSize);
        statement.setFetchSize(fetchSize);
      }
      context.getExecutionMonitor().notify(this, taskExecution.getBaseLog(), 2, "JDBC_QUERY");
      resultSet = statement.executeQuery();
      long rows = 0;
      // Column names in select order; position i maps to the 1-based JDBC index i + 1.
      List<String> colNames = resultSet.getOrderedColumnNames();
      context.getExecutionMonitor().notify(this, taskExecution.getBaseLog(), 2, "JDBC_QUERY_RESULT");
      long update = 0;
      outputStatement = new SQLStmt(outputConnection.getUnderlyingConnection(), context.preprocessSql(taskDefinition.getOutputSql()));
      Integer batchSize = getTaskDefinition().getBatchSize();
      int currentRowInBatch = 0;
      Set<String> targetOutputs = outputStatement.getParamNames();
      // Each entry holds only the output parameters filled from columns, not values taken from the
      // context.
      List<Map<String, Object>> loadedRows = new ArrayList<>();
      while (resultSet.next()) {
        rows++;
        Map<String, Object> map = new HashMap<>();
        loadedRows.add(map);
        for (String param : targetOutputs) {
          // recherche si colonnes output dans input?
          int i = colNames.indexOf(param);
          if (i != -1) {
            Object columnValue = resultSet.getObject(i + 1);
            outputStatement.setParamValue(param, columnValue);
            map.put(param, columnValue);
            // A matching column wins over any context binding of the same name.
            continue;
          }

          Object value = context.getBindValue(param);
          // Unlike the base class, a null context value is not set, so the parameter is left as it
          // was.
          if (value != null) {
            outputStatement.setParamValue(param, value);
          }
        }
          // Without a batch size, each row is written immediately and its affected count is added
          // to update.
          if (batchSize == null) {
            // pas de batch -> simple update
            int count = outputStatement.executeUpdate();
            // update
            update += count;
          }
          else {
            outputStatement.addBatch();
            currentRowInBatch++;
            // With batch size 100 and 250 rows, two batches of 100 run here and the last 50 are
            // flushed after the loop.
            if (currentRowInBatch >= batchSize) {
              context.getExecutionMonitor().notify(this, taskExecution.getBaseLog(), 3, "EXECUTING_BATCH", batchSize);
              int[] res = outputStatement.executeBatch();
              // update
              for (int count : res) {
                // SUCCESS_NO_INFO means the driver reported success without a row count, so it is
                // counted as 1.
                if (Statement.SUCCESS_NO_INFO == count) {
                  // success without row count: counted as one row
                  count = 1;
                }
                update += count;
              }
              currentRowInBatch = 0;
            }
          }
      }
      // Rows still queued after the loop are sent in a final, smaller batch.
      if (batchSize != null) {
        // flush the remaining rows of the last batch
        if (currentRowInBatch > 0) {
          context.getExecutionMonitor().notify(this, taskExecution.getBaseLog(), 3, "EXECUTING_BATCH", currentRowInBatch);
          int[] res = outputStatement.executeBatch();
          // update
          for (int count : res) {
            if (Statement.SUCCESS_NO_INFO == count) {
              // success without row count: counted as one row
              count = 1;
            }
            update += count;
          }
        }

      }
      Long delCounter = null;
      Long errCounter = null;
      Long insCounter = null;
      Long mrgCounter = null;
      Long updCounter = null;
      // Every enabled counter of this kind receives the same written total; rows read are reported
      // separately as the select count.
      if (getTaskDefinition().isDeleteCounter()) {
        delCounter = update;
      }
      // A non-zero error count is reported as a level 1 warning.
      if (getTaskDefinition().isErrorCounter()) {
        errCounter = update;
        if (update > 0) {
          context.getExecutionMonitor().notify(this, taskExecution.getBaseLog(), 1, "WARNING_ERROR", update);
        }
      }
      if (getTaskDefinition().isInsertCounter()) {
        insCounter = update;
      }
      if (getTaskDefinition().isMergeCounter()) {
        mrgCounter = update;
      }
      if (getTaskDefinition().isUpdateCounter()) {
        updCounter = update;
      }
      // The total is rows read plus rows written, e.g. 10 read and 10 inserted gives 20.
      taskExecution.setCounters(true, taskDefinition.isSelectCounter() ? rows : null,
                                  updCounter, insCounter,
                                  mrgCounter, delCounter,
                                  errCounter, rows + update);
      // Scripts then see jdbc.rowCount as rows read and jdbc.get returning the first row's
      // column-bound output values.
      context.setLastResult(rows, loadedRows);
      // Only manual commit mode commits the output here; other modes do not commit in this method.
      if (getTaskDefinition().getCommitMode() == CommitMode.MANUAL) {
        context.getExecutionMonitor().notify(this, taskExecution.getBaseLog(), 2, "COMMIT");
        outputStatement.commitConnection(true);
      }
    }
    finally {
      // The input statement is closed by the base class; this block closes only what this method
      // opened.
      if (resultSet != null) {
        resultSet.close();
      }
      if (outputStatement != null) {
        outputStatement.close();
      }
      // The same close-connection flag as the input side decides whether the output connection is
      // closed.
      if (taskDefinition.isCloseConnection()) {
        outputConnection.close();
      }
    }
  }
}
