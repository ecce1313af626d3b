package com.drarara.commons.sql.exception;

import java.sql.SQLException;
import java.sql.SQLTimeoutException;
import java.sql.SQLTransientConnectionException;

/**
 * Unchecked wrapper of the {@link SQLException}s raised by the commons.sql helpers, with the kind
 * of failure the callers react to.
 */
public class SQLCoreException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public enum ErrorType {
        /** The connection could not be obtained or was lost. */
        RESOURCE_FAILURE,
        /** The statement was cancelled or timed out. */
        QUERY_CANCELED,
        OTHER
    }

    /** SQL states of a cancelled statement: PostgreSQL/SQL standard, SQL Server. */
    private static final String[] CANCEL_SQL_STATES = { "57014", "HY008" };
    /** Vendor codes of a cancelled statement: Oracle ORA-01013. */
    private static final int ORACLE_USER_CANCEL = 1013;

    private final ErrorType errorType;

    public SQLCoreException(SQLException cause) {
        this(cause.getMessage(), cause, errorTypeOf(cause));
    }

    public SQLCoreException(String message, Throwable cause, ErrorType errorType) {
        super(message, cause);
        this.errorType = errorType;
    }

    public static SQLCoreException dataSourceGetConnectionError(SQLException e) {
        return new SQLCoreException("Failed to obtain connection from datasource: " + e.getMessage(), e,
                ErrorType.RESOURCE_FAILURE);
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    static ErrorType errorTypeOf(SQLException e) {
        if (e instanceof SQLTimeoutException) {
            return ErrorType.QUERY_CANCELED;
        }
        if (e instanceof SQLTransientConnectionException) {
            return ErrorType.RESOURCE_FAILURE;
        }
        final String state = e.getSQLState();
        for (String cancelState : CANCEL_SQL_STATES) {
            if (cancelState.equals(state)) {
                return ErrorType.QUERY_CANCELED;
            }
        }
        if (e.getErrorCode() == ORACLE_USER_CANCEL && "72000".equals(state)) {
            return ErrorType.QUERY_CANCELED;
        }
        // SQL state class 08 is "connection exception".
        if (state != null && state.startsWith("08")) {
            return ErrorType.RESOURCE_FAILURE;
        }
        return ErrorType.OTHER;
    }
}
