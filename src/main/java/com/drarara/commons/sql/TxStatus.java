package com.drarara.commons.sql;

/**
 * The state of a transaction run by {@link SQLUtils#execute(javax.sql.DataSource, ITransactionCallbackWithStatus)}:
 * a callback asks here for a rollback instead of the commit.
 */
public class TxStatus {

    private boolean rollback;

    public void setRollback(boolean rollback) {
        this.rollback = rollback;
    }

    public boolean isRollback() {
        return rollback;
    }
}
