package com.drarara.commons.sql;

import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.commons.sql.parsing.SqlParametersParser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.jdbc.core.SqlTypeValue;
import org.springframework.jdbc.core.StatementCreatorUtils;

/**
 * A prepared statement written with named parameters ({@code :NAME}), whose methods throw the
 * unchecked {@link SQLCoreException}. A name may appear several times; each occurrence takes the
 * value set for the name. Values are always bound, never written into the SQL.
 */
public class SQLStmt implements AutoCloseable {

    /** {@code :NEW} and {@code :OLD} of Oracle trigger bodies are not parameters. */
    private static final SqlParametersParser PARSER = new SqlParametersParser(":", new String[] { "NEW", "OLD" });

    /** The statements being executed, by executing thread, for {@link #cancelQueryThread(Thread)}. */
    private static final Map<Thread, SQLStmt> RUNNING = new ConcurrentHashMap<>();

    private final Connection connection;
    private final String sql;
    private final List<String> parameterOrder = new ArrayList<>();
    private final Set<String> parameterNames;
    private final Map<String, Object> values = new HashMap<>();
    private final PreparedStatement statement;

    public SQLStmt(Connection connection, String sql) {
        this.connection = connection;
        this.sql = sql;
        final SqlParametersParser.SqlParameterParseResult parsed = PARSER.parseStatement(sql);
        this.parameterNames = Collections.unmodifiableSet(parsed.getParameterNames());
        final String jdbcSql = SqlParametersParser.rewriteParameters(parsed, (occurence, index) -> {
            parameterOrder.add(occurence.getUnprefixedParameterName());
            return "?";
        });
        try {
            this.statement = connection.prepareStatement(jdbcSql);
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    /**
     * Cancels the statement the given thread is executing, if any.
     */
    public static void cancelQueryThread(Thread thread) {
        final SQLStmt running = RUNNING.get(thread);
        if (running != null) {
            running.cancel();
        }
    }

    /** The names of the statement's parameters, without their colon. */
    public Set<String> getParamNames() {
        return parameterNames;
    }

    /**
     * @throws IllegalArgumentException when the statement has no parameter of that name
     */
    public void setParamValue(String name, Object value) {
        if (!parameterNames.contains(name)) {
            throw new IllegalArgumentException("No parameter :" + name + " in statement: " + sql);
        }
        values.put(name, value);
    }

    /** Sets the statement's parameters found in the map; other entries are ignored. */
    public void bindParams(Map<String, ?> params) {
        for (String name : parameterNames) {
            if (params.containsKey(name)) {
                values.put(name, params.get(name));
            }
        }
    }

    public void setFetchSize(int fetchSize) {
        try {
            statement.setFetchSize(fetchSize);
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    public SQLResultSet executeQuery() {
        bind();
        RUNNING.put(Thread.currentThread(), this);
        try {
            return new SQLResultSet(statement.executeQuery());
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        } finally {
            RUNNING.remove(Thread.currentThread());
        }
    }

    /**
     * Gives each row to the processor until the rows end or the processor stops, then closes the
     * result set.
     */
    public void executeQuery(ISQLRowProcessor processor) {
        final boolean[] stopped = { false };
        final ISQLRowProcessor.RSProcessingStatus status = () -> stopped[0] = true;
        try (SQLResultSet rs = executeQuery()) {
            while (!stopped[0] && rs.next()) {
                processor.processRow(rs, status);
            }
        }
    }

    /** @return the number of rows changed */
    public int executeUpdate() {
        bind();
        RUNNING.put(Thread.currentThread(), this);
        try {
            return statement.executeUpdate();
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        } finally {
            RUNNING.remove(Thread.currentThread());
        }
    }

    /** Runs any statement (DDL, procedure call, ...); true when it returned a result set. */
    public boolean execute() {
        bind();
        RUNNING.put(Thread.currentThread(), this);
        try {
            return statement.execute();
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        } finally {
            RUNNING.remove(Thread.currentThread());
        }
    }

    /** Adds the current parameter values to the batch. */
    public void addBatch() {
        bind();
        try {
            statement.addBatch();
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    /** @return the row count of each statement of the batch */
    public int[] executeBatch() {
        RUNNING.put(Thread.currentThread(), this);
        try {
            return statement.executeBatch();
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        } finally {
            RUNNING.remove(Thread.currentThread());
        }
    }

    public void cancel() {
        try {
            statement.cancel();
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    /**
     * Commits the statement's connection.
     *
     * @param onlyIfNotAutoCommit when true, an auto-commit connection is left alone (drivers
     *        refuse a commit there)
     */
    public void commitConnection(boolean onlyIfNotAutoCommit) {
        try {
            if (!onlyIfNotAutoCommit || !connection.getAutoCommit()) {
                connection.commit();
            }
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    /** Rolls back the statement's connection, unless it is in auto-commit mode. */
    public void rollbackConnection() {
        try {
            if (!connection.getAutoCommit()) {
                connection.rollback();
            }
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    /** Closes the statement and its result sets; the connection stays open. */
    @Override
    public void close() {
        try {
            statement.close();
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    @Override
    public String toString() {
        return sql;
    }

    private void bind() {
        try {
            for (int i = 0; i < parameterOrder.size(); i++) {
                final String name = parameterOrder.get(i);
                if (values.containsKey(name)) {
                    StatementCreatorUtils.setParameterValue(statement, i + 1, SqlTypeValue.TYPE_UNKNOWN, values.get(name));
                }
            }
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }
}
