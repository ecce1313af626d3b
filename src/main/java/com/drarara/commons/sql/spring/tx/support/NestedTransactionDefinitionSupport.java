package com.drarara.commons.sql.spring.tx.support;

import com.drarara.commons.sql.meta.DBType;

import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * Runs part of a transaction so that it can be undone alone.
 * <p>
 * Where the database has savepoints, the part runs as a nested transaction
 * ({@link TransactionDefinition#PROPAGATION_NESTED}) and is undone by rolling back to its
 * savepoint. Snowflake has none: the part joins the outer transaction
 * ({@link TransactionDefinition#PROPAGATION_REQUIRED}) and is undone by the compensation the
 * caller gives to {@link #rollbackOnly}.
 * <p>
 * The failure that caused the undo is kept and thrown by {@link #propagateException()}, once the
 * nested transaction has ended.
 */
public class NestedTransactionDefinitionSupport {

    private final boolean savepoints;
    private RuntimeException exception;

    public NestedTransactionDefinitionSupport(DBType dbType) {
        this.savepoints = dbType != DBType.SNOWFLAKE;
    }

    public int getPropagationBehavior() {
        return savepoints ? TransactionDefinition.PROPAGATION_NESTED : TransactionDefinition.PROPAGATION_REQUIRED;
    }

    /**
     * Undoes the work of the nested part.
     *
     * @param status the status of the nested part's transaction
     * @param compensation the statements undoing the work, run only without savepoints
     * @param cause the failure to hand on through {@link #propagateException()}, or null
     */
    public void rollbackOnly(TransactionStatus status, Runnable compensation, RuntimeException cause) {
        if (savepoints) {
            status.setRollbackOnly();
        } else {
            compensation.run();
        }
        this.exception = cause;
    }

    public void rollbackOnly(TransactionStatus status, Runnable compensation) {
        rollbackOnly(status, compensation, null);
    }

    /** Throws the failure given to the last {@link #rollbackOnly}, if any. */
    public void propagateException() {
        if (exception != null) {
            final RuntimeException toThrow = exception;
            exception = null;
            throw toThrow;
        }
    }
}
