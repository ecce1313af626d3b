/*
 * Holds the name, execute-when condition, post-execute action and error-OK flag that every model
 * task shares. The name is fixed at construction, while the two strings stay null until set. The
 * translator copies all four into the platform task.
 */
package com.drarara.mdm.datahub.engine.purgejob.model;

public abstract class AbstractTaskDefinition implements ITaskDefinition {
    private String mExecuteWhenCondition;
    private String mName;
    private String mPostExecuteAction;
    /**
     * Starts false, so a task accepts no errors unless setErrorOK(true) is called.
     */
    private boolean mErrorOK = false;

    public AbstractTaskDefinition(String pName) {
        mName = pName;
    }

    public void setExecuteWhenCondition(String pExecuteWhenCondition) {
        mExecuteWhenCondition = pExecuteWhenCondition;
    }

    public void setPostExecuteAction(String pPostExecuteAction) {
        mPostExecuteAction = pPostExecuteAction;
    }

    @Override
    public String getExecuteWhenCondition() {
        return mExecuteWhenCondition;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getPostExecuteAction() {
        return mPostExecuteAction;
    }

    @Override
    public boolean isErrorOK() {
        return mErrorOK;
    }

    public void setErrorOK(boolean pErrorOK) {
        mErrorOK = pErrorOK;
    }
}
