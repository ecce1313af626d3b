package com.drarara.commons.sql;

import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.commons.sql.meta.DBMeta;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.DataSourceUtils;

/**
 * Runs SQL on plain JDBC connections with named parameters ({@code :NAME}) and unchecked
 * {@link SQLCoreException}s.
 * <p>
 * The {@code execute(DataSource, callback)} methods run the callback in a transaction: on a
 * connection of their own, committed at the end and rolled back on an exception; or, when a
 * Spring transaction of the same data source is active on the thread, on its connection, leaving
 * the commit to it.
 */
public final class SQLUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(SQLUtils.class);

    private SQLUtils() {
    }

    /** A new connection of the data source; close it with {@link #close(Connection)}. */
    public static Connection getConnection(DataSource dataSource) {
        try {
            return dataSource.getConnection();
        } catch (SQLException e) {
            throw SQLCoreException.dataSourceGetConnectionError(e);
        }
    }

    /** Closes the connection, logging instead of throwing a failure. Null is ignored. */
    public static void close(Connection connection) {
        if (connection == null) {
            return;
        }
        try {
            connection.close();
        } catch (SQLException e) {
            LOGGER.warn("Failed to close connection", e);
        }
    }

    public static <T> T execute(DataSource dataSource, ITransactionCallback<T> callback) {
        return inTransaction(dataSource, (connection, status) -> callback.doInTransaction(connection), false);
    }

    /** The transaction is rolled back instead of committed when the callback sets its status so. */
    public static <T> T execute(DataSource dataSource, ITransactionCallbackWithStatus<T> callback) {
        return inTransaction(dataSource, callback, true);
    }

    public static <T> T execute(DataSource dataSource, ITransactionCallbackWithDialect<T> callback) {
        return inTransaction(dataSource,
                (connection, status) -> callback.doInTransaction(connection, DBMeta.getDialect(connection)), false);
    }

    private static <T> T inTransaction(DataSource dataSource, ITransactionCallbackWithStatus<T> callback,
            boolean rollbackOnRequest) {
        final Connection connection;
        try {
            connection = DataSourceUtils.getConnection(dataSource);
        } catch (org.springframework.jdbc.CannotGetJdbcConnectionException e) {
            throw e.getCause() instanceof SQLException
                    ? SQLCoreException.dataSourceGetConnectionError((SQLException) e.getCause())
                    : e;
        }
        final TxStatus status = new TxStatus();
        try {
            if (DataSourceUtils.isConnectionTransactional(connection, dataSource)) {
                return inSpringTransaction(connection, callback, status, rollbackOnRequest);
            }
            final boolean autoCommit = connection.getAutoCommit();
            if (autoCommit) {
                connection.setAutoCommit(false);
            }
            try {
                final T result = callback.doInTransaction(connection, status);
                if (status.isRollback()) {
                    connection.rollback();
                } else {
                    connection.commit();
                }
                return result;
            } catch (RuntimeException | Error e) {
                rollbackQuietly(connection);
                throw e;
            } finally {
                if (autoCommit) {
                    connection.setAutoCommit(true);
                }
            }
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        } finally {
            DataSourceUtils.releaseConnection(connection, dataSource);
        }
    }

    /** Work joined to a Spring transaction; a requested rollback goes back to a savepoint. */
    private static <T> T inSpringTransaction(Connection connection, ITransactionCallbackWithStatus<T> callback,
            TxStatus status, boolean rollbackOnRequest) throws SQLException {
        final Savepoint savepoint = rollbackOnRequest ? connection.setSavepoint() : null;
        final T result = callback.doInTransaction(connection, status);
        if (savepoint != null) {
            if (status.isRollback()) {
                connection.rollback(savepoint);
            } else {
                connection.releaseSavepoint(savepoint);
            }
        }
        return result;
    }

    private static void rollbackQuietly(Connection connection) {
        try {
            connection.rollback();
        } catch (SQLException e) {
            LOGGER.warn("Rollback failed", e);
        }
    }

    /** Runs a statement of any kind; true when it returned a result set. */
    public static boolean execute(Connection connection, String sql, Map<String, ?> params) {
        try (SQLStmt statement = new SQLStmt(connection, sql)) {
            statement.bindParams(params);
            return statement.execute();
        }
    }

    /** Runs one DDL statement, without parameters, on a connection of its own, then commits. */
    public static void executeDDL(DataSource dataSource, String ddl) {
        final Connection connection = getConnection(dataSource);
        try (Statement statement = connection.createStatement()) {
            statement.execute(ddl);
            if (!connection.getAutoCommit()) {
                connection.commit();
            }
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        } finally {
            close(connection);
        }
    }

    /** @return the number of rows changed */
    public static int executeUpdate(Connection connection, String sql, Map<String, ?> params) {
        try (SQLStmt statement = new SQLStmt(connection, sql)) {
            statement.bindParams(params);
            return statement.executeUpdate();
        }
    }

    public static <T> T querySingleValue(Connection connection, String sql) {
        return querySingleValue(connection, sql, Types.OTHER, Map.of());
    }

    /**
     * The first column of the first row, or null when there is no row. Numbers come back as
     * BigDecimal on every database, as Oracle returns them; with a character sqlType, large text
     * comes back as String.
     *
     * @param sqlType the {@link Types} type expected for the value
     */
    @SuppressWarnings("unchecked")
    public static <T> T querySingleValue(Connection connection, String sql, int sqlType, Map<String, ?> params) {
        try (SQLStmt statement = new SQLStmt(connection, sql)) {
            statement.bindParams(params);
            try (SQLResultSet rs = statement.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                Object value = rs.getObject(1);
                if (value instanceof Number) {
                    value = SQLConversionUtils.toBigDecimal(value);
                } else if (value instanceof Clob && isCharacterType(sqlType)) {
                    value = rs.getString(1);
                }
                return (T) value;
            }
        }
    }

    private static boolean isCharacterType(int sqlType) {
        switch (sqlType) {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.NCHAR:
        case Types.NVARCHAR:
        case Types.LONGVARCHAR:
        case Types.LONGNVARCHAR:
        case Types.CLOB:
        case Types.NCLOB:
            return true;
        default:
            return false;
        }
    }

    /** The first row mapped, or null when there is no row. */
    public static <T> T querySingleRow(Connection connection, String sql, Map<String, ?> params, ISQLRowMapper<T> mapper) {
        try (SQLStmt statement = new SQLStmt(connection, sql)) {
            statement.bindParams(params);
            try (SQLResultSet rs = statement.executeQuery()) {
                return rs.next() ? mapper.mapRow(rs) : null;
            }
        }
    }

    /** Every row mapped, in query order. */
    public static <T> List<T> queryListValue(Connection connection, String sql, Map<String, ?> params,
            ISQLRowMapper<T> mapper) {
        try (SQLStmt statement = new SQLStmt(connection, sql)) {
            statement.bindParams(params);
            final List<T> result = new ArrayList<>();
            try (SQLResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    result.add(mapper.mapRow(rs));
                }
            }
            return result;
        }
    }

    public static void query(Connection connection, String sql, Map<String, ?> params, ISQLRowProcessor processor) {
        try (SQLStmt statement = new SQLStmt(connection, sql)) {
            statement.bindParams(params);
            statement.executeQuery(processor);
        }
    }

    public static void query(Connection connection, String sql, Map<String, ?> params, SQLResultSetProcessor processor) {
        try (SQLStmt statement = new SQLStmt(connection, sql)) {
            statement.bindParams(params);
            try (SQLResultSet rs = statement.executeQuery()) {
                processor.process(rs);
            }
        }
    }
}
