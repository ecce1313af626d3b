/*
 * Runs the statement once as an update, reports the affected row count through the execution
 * monitor, and copies that single count into every counter the definition enables. The count is
 * also stored as the context's last result with no data, and the connection is committed here only
 * under MANUAL commit mode. The is...Counter and getCommitMode accessors read the definition on
 * each call.
 */
package com.drarara.platform.engine.core.impl.sql;

import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.domain.CommitMode;
import com.drarara.platform.engine.domain.IDBTaskDefinition;
import com.drarara.platform.engine.domain.IDBUpdateTaskDefinition;

/**
 * Standard task to execute an insert, a merge or a delete.
 */
public class DBUpdateTaskImpl extends AbstractDBTaskImpl<IDBTaskDefinition> {

    /**
     * Same object as the superclass definition, kept with its update type because the inherited
     * field is typed IDBTaskDefinition and lacks the counter and commit accessors.
     */
    private IDBUpdateTaskDefinition mDBTaskDef;

    public DBUpdateTaskImpl(IDBUpdateTaskDefinition pTaskDefinition){
        super(pTaskDefinition);
        mDBTaskDef = pTaskDefinition;

    }

    @Override
    protected void doExecuteDBTask(SQLStmt pStatement, IExecutionContext pContext, IExecutionReport pTaskExecution) throws SQLCoreException {
        pContext.getExecutionMonitor().notify(this, pTaskExecution.getBaseLog(),
                2,
                "JDBC_UPDATE");
        long update = pStatement.executeUpdate();
        pContext.getExecutionMonitor().notify(this, pTaskExecution.getBaseLog(),
                2,
                "ROW_COUNT",
                update);

        // Counters not enabled stay null; with update 5 and only the insert flag on, insCounter is
        // 5, the others null, and the row counter 5.
        Long delCounter = null;
        Long errCounter = null;
        Long insCounter = null;
        Long mrgCounter = null;
        Long updCounter = null;

        if(isDelCounter()){
            delCounter = update;
        }
        // One count can feed several counters at once, since each flag is checked independently.
        if(isErrCounter()){
            errCounter = update;
            // A nonzero error count additionally raises a level 1 notification carrying that
            // count.
            if (update > 0){
                pContext.getExecutionMonitor().notify(this, pTaskExecution.getBaseLog(),
                        1,
                        "WARNING_ERROR",
                        update);
            }
        }
        if(isInsCounter()){
            insCounter = update;
        }

        if(isMrgCounter()){
            mrgCounter = update;
        }

        if(isUpdCounter()){
            updCounter = update;
        }

        pTaskExecution.setCounters(true,
                null,
                updCounter,
                insCounter,
                mrgCounter,
                delCounter,
                errCounter,
                update);
        pContext.setLastResult(update, null);

        // AUTO and NO commit nothing in this method.
        if (getCommitMode() == CommitMode.MANUAL){
            pContext.getExecutionMonitor().notify(this, pTaskExecution.getBaseLog(),
                    2,
                    "COMMIT");
            pStatement.commitConnection(true);
        }
    }

    public CommitMode getCommitMode(){
        return mDBTaskDef.getCommitMode();
    }

    public boolean isDelCounter(){
        return mDBTaskDef.isDeleteCounter();
    }

    public boolean isErrCounter(){
        return mDBTaskDef.isErrorCounter();
    }

    public boolean isInsCounter(){
        return mDBTaskDef.isInsertCounter();
    }

    public boolean isMrgCounter(){
        return mDBTaskDef.isMergeCounter();
    }

    public boolean isUpdCounter(){
        return mDBTaskDef.isUpdateCounter();
    }
}
