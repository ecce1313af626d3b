/*
 * Holds the settings of a database update task: five boolean counter flags and a commit mode. The
 * setters return this, so calls can be chained, and the interface getters read the values back.
 * The constructor is package-private, so only code in this package, such as
 * TaskListSupport.addUpdateTask, can create instances. The commit mode picks the connection
 * definition that getConnectionDefinition returns.
 */
package com.drarara.platform.engine.jobdefimpl;

import com.drarara.platform.engine.core.IConnectionDefinition;
import com.drarara.platform.engine.domain.CommitMode;
import com.drarara.platform.engine.domain.IDBUpdateTaskDefinition;

import java.util.UUID;

public class DBUpdateTaskDefinition extends AbstractDBTaskDefinition<DBUpdateTaskDefinition>
        implements IDBUpdateTaskDefinition {

    /**
     * All five counter flags start as false and stay false until their setter is called.
     */
    private boolean mDeleteCounter;
    private boolean mErrorCounter;
    private boolean mInsertCounter;
    private boolean mMergeCounter;
    private boolean mUpdateCounter;
    private CommitMode commitMode;

    /**
     * Package-private, so outside code gets instances through the factory methods in this package
     * and not by direct construction.
     */
    DBUpdateTaskDefinition(String pName, UUID pUUID) {
        super(pName, pUUID);
    }

    
    @Override
    public boolean isDeleteCounter() {
        return mDeleteCounter;
    }

    
    @Override
    public boolean isErrorCounter() {
        return mErrorCounter;
    }

    
    @Override
    public boolean isInsertCounter() {
        return mInsertCounter;
    }

    
    @Override
    public boolean isMergeCounter() {
        return mMergeCounter;
    }

    
    @Override
    public boolean isUpdateCounter() {
        return mUpdateCounter;
    }

    /**
     * Passing null is accepted; getConnectionDefinition then treats the task like any non-AUTO
     * mode.
     */
    public DBUpdateTaskDefinition setCommitMode(CommitMode commitMode) {
      this.commitMode = commitMode;
      return this;
    }
    
    public DBUpdateTaskDefinition setDeleteCounter(boolean pDeleteCounter) {
        mDeleteCounter = pDeleteCounter;
        return this;
    }

    
    public DBUpdateTaskDefinition setErrorCounter(boolean pErrorCounter) {
        mErrorCounter = pErrorCounter;
        return this;
    }

    
    public DBUpdateTaskDefinition setInsertCounter(boolean pInsertCounter) {
        mInsertCounter = pInsertCounter;
        return this;
    }

    
    public DBUpdateTaskDefinition setMergeCounter(boolean pMergeCounter) {
        mMergeCounter = pMergeCounter;
        return this;
    }

    
    public DBUpdateTaskDefinition setUpdateCounter(boolean pUpdateCounter) {
        mUpdateCounter = pUpdateCounter;
        return this;
    }


    @Override
    public CommitMode getCommitMode() {
      return commitMode;
    }
    
    @Override
    public  IConnectionDefinition getConnectionDefinition() {
      // The == comparison on the enum does not throw when commitMode is null. Only CommitMode.AUTO
      // selects the autocommit definition, and every other value, including an unset mode, falls
      // back to DEFAULT_CONN_DEF.
      if(commitMode == CommitMode.AUTO)
        return AUTOCOMMIT_CONN_DEF;
      else
        return DEFAULT_CONN_DEF;
    }

}
