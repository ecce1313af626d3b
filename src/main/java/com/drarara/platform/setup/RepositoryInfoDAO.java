/*
 * Opens one connection, reads the single MTA_REPOSITORY row and pairs it with that connection's
 * catalog, current schema and database type into a RepositoryInfo.
 */
package com.drarara.platform.setup;

import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.commons.sql.meta.DBMeta;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * Reads the repository instance from the MTA_REPOSITORY row.
 */
public class RepositoryInfoDAO {

    private final DataSource repositoryDataSource;

    public RepositoryInfoDAO(DataSource repositoryDataSource) {
        this.repositoryDataSource = repositoryDataSource;
    }

    /**
     * @return null when the data source holds no repository
     */
    public RepositoryInfo getRepositoryInfo() {
        // The connection is closed in finally on every path, including the null return.
        final Connection conn = SQLUtils.getConnection(repositoryDataSource);
        try {
            final DBMeta meta = DBMeta.getMeta(conn);
            final String databaseName = conn.getCatalog();
            // querySingleRow maps the row through the lambda; a REPOTYPE that matches no
            // RepositoryType constant makes valueOf throw IllegalArgumentException, which is not
            // caught here.
            return SQLUtils.querySingleRow(conn, "SELECT UUID, REPONAME, REPOTYPE FROM MTA_REPOSITORY",
                    Collections.<String, Object> emptyMap(),
                    rs -> new RepositoryInfo(uuid(rs.getObject("UUID")), (String) rs.getObject("REPONAME"),
                            RepositoryType.valueOf((String) rs.getObject("REPOTYPE")), databaseName,
                            meta.getDialect().getCurrentSchema(conn), meta.getDBType()));
        } catch (SQLCoreException e) {
            // the repository table cannot be read: no repository
            return null;
        } catch (SQLException e) {
            // A checked error, such as getCatalog failing, is rewrapped as SQLCoreException and
            // escapes, because the sibling catch above does not cover it.
            throw new SQLCoreException(e);
        } finally {
            SQLUtils.close(conn);
        }
    }

    private static UUID uuid(Object value) {
        // Accepts a UUID object or its text, which UUID.fromString parses; a null value throws
        // NullPointerException.
        return value instanceof UUID ? (UUID) value : UUID.fromString(value.toString());
    }
}
