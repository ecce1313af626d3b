/*
 * Query task that adds a select counter flag, false until set. The translator copies this flag to
 * the platform query task.
 */
package com.drarara.mdm.datahub.engine.purgejob.model;

public class DBQueryTaskDefinition extends AbstractDBTaskDefinition implements IDBQueryTaskDefinition {
    private boolean mSelectCounter;

    public DBQueryTaskDefinition(String pName) {
        super(pName);
    }

    @Override
    public boolean isSelectCounter() {
        return mSelectCounter;
    }

    public void setSelectCounter(boolean pSelectCounter) {
        mSelectCounter = pSelectCounter;
    }
}
