/*
 * Adds SQL text and a close-connection flag to atomic task definitions, and provides two shared
 * connection definitions that subclasses return from getConnectionDefinition, picked by commit
 * mode or fixed per class. T is bounded by this class itself so the fluent setters return the
 * concrete subclass.
 */
package com.drarara.platform.engine.jobdefimpl;

import com.drarara.platform.engine.core.IConnectionDefinition;
import com.drarara.platform.engine.core.impl.ConnectionDefinitionImpl;
import com.drarara.platform.engine.domain.IDBTaskDefinition;

import java.util.UUID;

public abstract class AbstractDBTaskDefinition<T extends AbstractDBTaskDefinition<T>> extends AbstractAtomicTaskDefinition<T> implements IDBTaskDefinition {
    /**
     * Static and shared: every definition that returns DEFAULT_CONN_DEF or AUTOCOMMIT_CONN_DEF
     * gets this same instance, not a copy of it.
     */
    public static final IConnectionDefinition DEFAULT_CONN_DEF = new ConnectionDefinitionImpl("DEFCON", 0);
    public static final IConnectionDefinition AUTOCOMMIT_CONN_DEF = new ConnectionDefinitionImpl(IConnectionDefinition.DEFAULT_CONNECTION_NAME, IConnectionDefinition.AUTOCOMMIT_TRANSACTION_CHANNEL);

    private String mSQL;
    /**
     * Defaults to false until setCloseConnection is called.
     */
    private boolean mCloseConnection;

    protected AbstractDBTaskDefinition(String pName, UUID pUUID) {
        super(pName, pUUID);
    }

    @Override
    public String getSQL() {
        return this.mSQL;
    }

    @Override
    public boolean isCloseConnection() {
        return this.mCloseConnection;
    }

    @SuppressWarnings("unchecked")
    public T setSQL(String pSQL) {
        mSQL = pSQL;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setCloseConnection(boolean pCloseConnection) {
        mCloseConnection = pCloseConnection;
        return (T) this;
    }

}
