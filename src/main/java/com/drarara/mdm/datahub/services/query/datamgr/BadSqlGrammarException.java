/*
 * Wraps a runtime exception as the cause of an InvalidDataAccessResourceUsageException and keeps
 * its own reference to it, which getSQLException returns.
 */
package com.drarara.mdm.datahub.services.query.datamgr;

import com.drarara.mdm.runtime.data.InvalidDataAccessResourceUsageException;

public class BadSqlGrammarException extends InvalidDataAccessResourceUsageException {
    private RuntimeException mSQLException;

    public BadSqlGrammarException(RuntimeException pSQLException) {
        super(pSQLException);
        mSQLException = pSQLException;
    }

    public RuntimeException getSQLException() {
        return mSQLException;
    }
}
