/*
 * Runs the definition's query and, for each fetched row, hands the child task to its handler
 * inside a sub execution context built from that row's mapped column values. Before every fetch
 * the loop checks the context's cancel, internal stop and error flags, so a stop raised by a child
 * ends the loop without reading another row. Afterwards it records counters and stores the row
 * count plus all collected variable maps as the context's last result; the result set is closed
 * even when the query or a child fails.
 */
package com.drarara.platform.engine.core.impl.sql;

import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.platform.engine.core.DBLoopTask;
import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.core.ITaskHandler;
import com.drarara.platform.engine.domain.DBLoopTaskDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBLoopTaskImpl extends AbstractDBTaskImpl<DBLoopTaskDefinition> implements DBLoopTask {

    /**
     * Set once in the constructor; the loop uses it both to look up the handler and as the task
     * that handler runs.
     */
    private final IRuntimeTask<?> childTask;

    public DBLoopTaskImpl(IRuntimeTask<?> childTask, DBLoopTaskDefinition taskDefinition) {
        super(taskDefinition);
        this.childTask = childTask;
    }

    @Override
    protected void doExecuteDBTask(SQLStmt statement, IExecutionContext context, IExecutionReport taskExecution)
            throws SQLCoreException {
        SQLResultSet resultSet = null;
        try {
            context.getExecutionMonitor().notify(this, taskExecution.getBaseLog(),
                    2,
                    "JDBC_QUERY");

            resultSet = statement.executeQuery();

            // Counts only rows whose child task was started, so it can be lower than the query's
            // row count after an early stop.
            Long rows = 0l;
            List<String> colNames = resultSet.getOrderedColumnNames();
            context.getExecutionMonitor().notify(this, taskExecution.getBaseLog(), 2,
                    "JDBC_QUERY_RESULT");
            Map<String, String> colToVariable = taskDefinition.getVariableColumnMapping();
            List<Map<String, Object>> rs = new ArrayList<>();
            // The flags are tested before resultSet.next(), so no row is consumed once a stop or
            // error is seen.
            while (!context.isCancelJobRequested() && !context.isInternalStopExecution() && !context.hasErrorOccured()
                    && resultSet.next()) {
                Map<String, Object> map = new HashMap<>();
                for (int i = 0; i < colNames.size(); i++) {
                    String col = colNames.get(i);
                    // Columns missing from the mapping are dropped; with mapping {ID=custId} and
                    // columns ID, NAME each row map holds only custId.
                    String var = colToVariable.get(col);
                    if(var != null) {
                        // Result set columns are numbered from 1 while colNames is indexed from 0.
                        map.put(var, resultSet.getObject(i + 1));
                    }
                }
                rs.add(map);
                rows++;
                IExecutionContext subContext = context.createSubExecutionContext(map);
                try {
                    ITaskHandler handler = context.getTaskHandler(getChildTask());
                    handler.handleTask(getChildTask(), subContext, taskExecution, -1L);
                } finally {
                    // Runs in finally so the sub context is disposed even when the child throws.
                    subContext.dispose();
                }
            }
            // The select counter is set only when the definition enables it; the row counter comes
            // from the base log, not from rows.
            taskExecution.setCounters(true,
                    taskDefinition.isSelectCounter() ? rows : null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    taskExecution.getBaseLog().getRowCount());
            context.setLastResult(rows.longValue(), rs);
        }
        finally {
            if(resultSet != null) {
                resultSet.close();
            }
        }
    }

    @Override
    public IRuntimeTask<?> getChildTask() {
        return childTask;
    }
}
