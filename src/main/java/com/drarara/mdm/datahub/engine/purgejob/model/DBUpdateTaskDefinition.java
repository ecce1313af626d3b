/*
 * Update task that adds a commit mode and five counter flags to the shared DB fields. The flags
 * start false and the commit mode starts null. The translator copies all of them into a platform
 * update task, mapping the commit mode by name.
 */
package com.drarara.mdm.datahub.engine.purgejob.model;

public class DBUpdateTaskDefinition  extends AbstractDBTaskDefinition implements IDBUpdateTaskDefinition {

    /**
     * Must be set before translation, because the translator calls name() on it.
     */
    private CommitMode commitMode;
    /**
     * Each counter flag is read by the translator and passed to the matching platform setter.
     */
    private boolean mDeleteCounter;
    private  boolean mInsertCounter;
    private  boolean mMergeCounter;
    private  boolean mUpdateCounter;
    private boolean mErrorCounter;

    public DBUpdateTaskDefinition(String pName) {
        super(pName);
    }

    public void setCommitMode(CommitMode pCommitPostExecute) {
        commitMode = pCommitPostExecute;
    }

    @Override
    public boolean isDeleteCounter() {
        return mDeleteCounter;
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

    public void setDeleteCounter(boolean pDeleteCounter) {
        mDeleteCounter = pDeleteCounter;
    }

    public void setInsertCounter(boolean pInsertCounter) {
        mInsertCounter = pInsertCounter;
    }

    public void setMergeCounter(boolean pMergeCounter) {
        mMergeCounter = pMergeCounter;
    }

    public void setUpdateCounter(boolean pUpdateCounter) {
        mUpdateCounter = pUpdateCounter;
    }

    @Override
    public boolean isErrorCounter() {
        return mErrorCounter;
    }

    public void setErrorCounter(boolean pErrorCounter) {
        mErrorCounter = pErrorCounter;
    }

    @Override
    public CommitMode getCommitMode() {
        return commitMode;
    }
}
