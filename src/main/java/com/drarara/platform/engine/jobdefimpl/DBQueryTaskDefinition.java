/*
 * Database query task definition adding a select-counter flag and a full-result-set flag, both
 * false by default, with setters that return this for chaining. getConnectionDefinition always
 * returns the shared DEFAULT_CONN_DEF, so a query task has no commit-mode or named-connection
 * choice.
 */
package com.drarara.platform.engine.jobdefimpl;

import com.drarara.platform.engine.core.IConnectionDefinition;
import com.drarara.platform.engine.domain.IDBQueryTaskDefinition;

import java.util.UUID;

public class DBQueryTaskDefinition extends AbstractDBTaskDefinition<DBQueryTaskDefinition> implements IDBQueryTaskDefinition {
    private boolean mSelectCounter;

    protected DBQueryTaskDefinition(String pName, UUID pUUID) {
        super(pName, pUUID);
    }

    /**
     * Whether the full result set is requested.
     * Default is false
     */
    private boolean mFullResultSet = false;

    /**
     * @return the mSelectCounter
     */
    @Override
    public boolean isSelectCounter() {
        return mSelectCounter;
    }

    public DBQueryTaskDefinition setSelectCounter(boolean pSelectCounter) {
        this.mSelectCounter = pSelectCounter;
        return this;
    }

    @Override
    public boolean isFullResultSet() {
        return mFullResultSet;
    }

    public DBQueryTaskDefinition setFullResultSet(boolean pFullResultSet) {
        mFullResultSet = pFullResultSet;
        return this;
    }

    @Override
    public IConnectionDefinition getConnectionDefinition() {
        // The same instance for every query task, whatever else is configured.
        return DEFAULT_CONN_DEF;
    }

}
