package com.drarara.commons.sql.meta;

import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.exception.SQLCoreException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.sql.DataSource;

import org.springframework.jdbc.CannotGetJdbcConnectionException;

/**
 * What the platform knows about the database behind a data source or connection: its
 * {@link DBType} and {@link SQLDialect}. The type of a data source is read once from its
 * connection metadata and kept for as long as the data source lives.
 */
public final class DBMeta {

    private static final Map<DataSource, DBMeta> CACHE = Collections.synchronizedMap(new WeakHashMap<>());

    private final DBType dbType;

    private DBMeta(DBType dbType) {
        this.dbType = dbType;
    }

    public static DBMeta getMeta(DataSource dataSource) {
        DBMeta meta = CACHE.get(dataSource);
        if (meta == null) {
            final Connection connection;
            try {
                connection = dataSource.getConnection();
            } catch (SQLException e) {
                // Spring's, as the dialect's queries on a data source report a connection that cannot be obtained.
                throw new CannotGetJdbcConnectionException("Failed to obtain JDBC Connection", e);
            }
            try {
                meta = getMeta(connection);
            } finally {
                SQLUtils.close(connection);
            }
            CACHE.put(dataSource, meta);
        }
        return meta;
    }

    public static DBMeta getMeta(Connection connection) {
        try {
            return new DBMeta(DBType.fromProductName(connection.getMetaData().getDatabaseProductName()));
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    public static DBType getDBType(DataSource dataSource) {
        return getMeta(dataSource).getDBType();
    }

    public static DBType getDBType(Connection connection) {
        return getMeta(connection).getDBType();
    }

    public static SQLDialect getDialect(DataSource dataSource) {
        return getMeta(dataSource).getDialect();
    }

    public static SQLDialect getDialect(Connection connection) {
        return getMeta(connection).getDialect();
    }

    public DBType getDBType() {
        return dbType;
    }

    public SQLDialect getDialect() {
        return dbType.getDialect();
    }

    @Override
    public String toString() {
        return "DBMeta[" + dbType + "]";
    }
}
