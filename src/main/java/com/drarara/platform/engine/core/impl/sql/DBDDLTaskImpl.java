/*
 * Runs one DDL statement through a plain JDBC Statement. It obtains the connection, creates the
 * statement, registers a cancel callback and executes the preprocessed SQL. It then records zero
 * counts, sets a last result of 0 rows and commits. Each exception type records the failure and
 * rolls back if a connection was obtained. The finally block removes the callback, closes the
 * statement and optionally the connection. Unlike AbstractDBTaskImpl, it binds no named parameters
 * and does not check for a job cancel afterwards.
 */
package com.drarara.platform.engine.core.impl.sql;

import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.platform.engine.core.IConnection;
import com.drarara.platform.engine.core.IConnectionDefinition;
import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.core.impl.AbstractTaskImpl;
import com.drarara.platform.engine.core.impl.EngineUtil;
import com.drarara.platform.engine.domain.IDBDDLTaskDefinition;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DB DDL task
 * 
 *
 */
public class DBDDLTaskImpl extends AbstractTaskImpl<IDBDDLTaskDefinition> {
  private static final Logger LOGGER = LoggerFactory.getLogger(DBDDLTaskImpl.class);
  
  private IConnectionDefinition mConnectionDefinition;

  /**
   * Create a new instance of the DBDDLTaskImpl
   * 
   * @param pTaskDefinition
   */
  public DBDDLTaskImpl(IDBDDLTaskDefinition pTaskDefinition) {
    super(pTaskDefinition);
    mConnectionDefinition = pTaskDefinition.getConnectionDefinition();
  }

  /**
   * @see AbstractTaskImpl#execute(IExecutionContext, IExecutionReport, long)
   */
  @Override
  public void execute(IExecutionContext context, final IExecutionReport taskExecution, long previousProgress) {
    // Obtained outside the try, so a failure here skips the failure record and cleanup below.
    IConnection<Connection> connection = context.getConnection(mConnectionDefinition, Connection.class);
    Connection sqlConn = null;
    Statement statement = null;
    Runnable cancelRunnable = null;
    try {
      sqlConn = connection.getUnderlyingConnection();
      context.getExecutionMonitor().notify(this, taskExecution.getBaseLog(), 2, "CREATE_SQL_STATEMENT");
      statement = sqlConn.createStatement();
      // Effectively final copy for the anonymous class; the cancel may be invoked from another
      // thread during execute.
      final Statement statementToCancel = statement;// to cancel from another thread
      cancelRunnable = new Runnable() {
        @Override
        public void run() {
          try {
            statementToCancel.cancel();
          }
          catch (SQLException e) {
            // If cancelling fails, the task is recorded as failed with the cancel's exception.
            EngineUtil.processFailure(taskExecution, e, DBDDLTaskImpl.this, "The task has been told to stop.", context, null);
          }
          LOGGER.debug("Suspend asked for the task");
        }
      };
      // Registered before execute so a long-running DDL statement can be interrupted.
      context.addCancelCallback(cancelRunnable);
      context.getExecutionMonitor().notify(this, taskExecution.getBaseLog(), 2, "JDBC_UPDATE");
      // The SQL is run as plain text after preprocessing, with no bind parameters; the boolean
      // result of execute is ignored.
      statement.execute(context.preprocessSql(taskDefinition.getSQL()));
      context.getExecutionMonitor().notify(this, taskExecution.getBaseLog(), 2, "ROW_COUNT", 0);
      // Only the total is given, as 0; the other counters are passed as null.
      taskExecution.setCounters(true, null, null, null, null, null, null, 0L);
      // positionne le RowCount 
      context.setLastResult(0L, null);
      context.getExecutionMonitor().notify(this, taskExecution.getBaseLog(), 2, "COMMIT");
      // Commit comes after counters and last result are set, so a commit failure still reaches the
      // catch blocks and triggers rollback.
      sqlConn.commit();
    }
    catch (SQLException e) {
      // JDBC errors from create, execute or commit land here and are recorded as SQL failures
      // before rollback.
      EngineUtil.processFailure(taskExecution, e, this, "SQL failure", context, null);
      if (sqlConn != null) {
        try {
          sqlConn.rollback();
        }
        catch (SQLException sqle) {
          LOGGER.warn("Something wrong happened while rollbacking the connection", sqle);
        }
      }

    }
    catch (SQLCoreException e) {
      // Errors from the engine's SQL layer get the same handling as JDBC errors.
      EngineUtil.processFailure(taskExecution, e, this, "SQL failure", context, null);
      if (sqlConn != null) {
        try {
          sqlConn.rollback();
        }
        catch (SQLException sqle) {
          LOGGER.warn("Something wrong happened while rollbacking the connection", sqle);
        }
      }
    }
    catch (Exception e) {
      // Any other exception is recorded as unexpected, and the connection is still rolled back.
      EngineUtil.processFailure(taskExecution, e, this, "unexpected failure", context, null);
      if (sqlConn != null) {
        try {
          sqlConn.rollback();
        }
        catch (SQLException sqle) {
          LOGGER.warn("Something wrong happened while rollbacking the connection", sqle);
        }
      }
    }
    finally {
      if (cancelRunnable != null) {
        context.removeCancelCallback(cancelRunnable);
      }
      // A close failure is only logged; it does not change the task's recorded outcome.
      if (statement != null) {
        try {
          statement.close();
        }
        catch (SQLException e) {
          LOGGER.warn("Something wrong happened while closing statement", e);
        }
      }
      // The connection is closed only when the task definition asks; otherwise it is left open.
      if (taskDefinition.isCloseConnection()) {
        connection.close();
      }
    }
  }
}
