/*
 * Shared execution path for SQL tasks. execute obtains the connection, builds an SQLStmt from the
 * preprocessed SQL, registers a cancel callback and binds named parameters from the context. It
 * then hands the statement to the subclass's doExecuteDBTask. Failures are recorded through
 * EngineUtil and the connection is rolled back. The finally block always removes the callback and
 * closes the statement, and closes the connection only when the definition asks. A pending job
 * cancel is recorded only after all of this.
 */
package com.drarara.platform.engine.core.impl.sql;

import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.platform.engine.core.IConnection;
import com.drarara.platform.engine.core.IConnectionDefinition;
import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.core.impl.AbstractTaskImpl;
import com.drarara.platform.engine.core.impl.EngineUtil;
import com.drarara.platform.engine.domain.IDBTaskDefinition;

import java.sql.Connection;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A basic implementation of a DBTask.
 * <p>
 *
 * @param <T> The extend class of {@link IDBTaskDefinition } of this task execution
 * 
 *
 */
public abstract class AbstractDBTaskImpl<T extends IDBTaskDefinition> extends AbstractTaskImpl<T> {
  
  private static final Logger LOGGER = LoggerFactory.getLogger(AbstractDBTaskImpl.class);
  
  private IConnectionDefinition mConnectionDefinition;

  /**
   * Create a new instance of the AbstractDBTaskImpl
   * 
   * @param task
   */
  public AbstractDBTaskImpl(T task) {
    super(task);
    mConnectionDefinition = task.getConnectionDefinition();
  }

  /**
   * @see AbstractTaskImpl#execute(IExecutionContext, IExecutionReport,long)
   */
  @Override
  public void execute(IExecutionContext context, final IExecutionReport taskExecution, long previousProgress) {
    // Obtained outside the try, so a failure here propagates without any failure record or
    // cleanup.
    IConnection<Connection> connection = context.getConnection(mConnectionDefinition, Connection.class);
    Connection sqlConn = null;
    SQLStmt statement = null;
    Runnable cancelRunnable = null;
    try {
      sqlConn = connection.getUnderlyingConnection();
      context.getExecutionMonitor().notify(this, taskExecution.getBaseLog(), 2, "CREATE_SQL_STATEMENT");
      statement = new SQLStmt(sqlConn, context.preprocessSql(getSQL()));
      // The anonymous class needs an effectively final reference, and the cancel is meant to run
      // from another thread while the statement executes.
      final SQLStmt statementToCancel = statement;// to cancel from another thread
      cancelRunnable = new Runnable() {
        @Override
        public void run() {
          try {
            statementToCancel.cancel();
          }
          catch (SQLCoreException e) {
            // If the cancel itself throws, the task is recorded as failed.
            EngineUtil.processFailure(taskExecution, taskDefinition, "The task has been told to stop.", context, null);
          }
          LOGGER.debug("The task has been told to stop.");

        }
      };
      // Registered before binding and execution, so a cancel arriving during the query can
      // interrupt it.
      context.addCancelCallback(cancelRunnable);

      Set<String> targetInputs = statement.getParamNames();

      for (String param : targetInputs) {
        Object value = context.getBindValue(param);
        // A name bound to null in the context is still set, as null; a name with no binding at all
        // is left unset on the statement.
        if ((value != null)||context.containsBinding(param)) {
          statement.setParamValue(param, value);
        }
      }
      doExecuteDBTask(statement,context,taskExecution);
    }
    catch (SQLCoreException e) {
      // An error caused by a requested cancel is not recorded as an SQL failure here; the cancel
      // is recorded after the finally block instead.
      if (!context.isCancelJobRequested()) {
        EngineUtil.processFailure(taskExecution, e, this, "SQL failure", context, null);
      }
      if (statement != null) {
        try {
          statement.rollbackConnection();
        }
        catch (SQLCoreException sqle) {
          LOGGER.warn("Something wrong happened while rollbacking the connection", sqle);
        }
      }
    }
    catch (Exception e) {
      EngineUtil.processFailure(taskExecution, e, this, "unexpected failure", context, null);
      if (statement != null) {
        try {
          statement.rollbackConnection();
        }
        catch (SQLCoreException sqle) {
          LOGGER.warn("Something wrong happened while rollbacking the connection", sqle);
        }
      }
    }
    finally {
      // Removed so a later cancel never touches a closed statement.
      if (cancelRunnable != null) {
        context.removeCancelCallback(cancelRunnable);
      }
      if (statement != null) {
        statement.close();
      }
      if (taskDefinition.isCloseConnection()) {
        connection.close();
      }
    }
    // Runs after cleanup, so the statement and any closed connection are released before the
    // cancel is recorded.
    if (context.isCancelJobRequested()) {
      EngineUtil.processFailure(taskExecution, taskDefinition, "The task has been told to stop.", context, null);
    }
  }

  /**
   * Subclasses run the bound statement and report results; a thrown SQLCoreException makes execute
   * record the failure and roll back.
   */
  protected abstract void doExecuteDBTask(SQLStmt statement, IExecutionContext context, IExecutionReport taskExecution) throws SQLCoreException;
  
  /**
   * gets the SQL statement of the task definition
   *
   * @return SQL statement to execute
   */
  private String getSQL() {
    return taskDefinition.getSQL();
  }

  
}
