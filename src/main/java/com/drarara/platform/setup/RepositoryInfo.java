/*
 * Immutable snapshot of one repository's identity and database location; the constructor is
 * package-private, and RepositoryInfoDAO builds it from the MTA_REPOSITORY row and the reading
 * connection.
 */
package com.drarara.platform.setup;

import com.drarara.commons.sql.meta.DBType;

import java.util.UUID;

/**
 * The repository instance and the database that holds it.
 */
public class RepositoryInfo {

    private final UUID instanceUuid;
    private final String repositoryName;
    private final RepositoryType repositoryType;
    /**
     * The JDBC catalog of the connection that read the row, which is null for drivers without
     * catalogs.
     */
    private final String databaseName;
    /**
     * The connection's current schema as the database dialect reports it; RepositoryAdminService
     * lists the repository's tables in this schema.
     */
    private final String databaseSchema;
    /**
     * The database type, taken from the metadata of the same connection.
     */
    private final DBType databaseType;

    RepositoryInfo(UUID instanceUuid, String repositoryName, RepositoryType repositoryType, String databaseName,
            String databaseSchema, DBType databaseType) {
        this.instanceUuid = instanceUuid;
        this.repositoryName = repositoryName;
        this.repositoryType = repositoryType;
        this.databaseName = databaseName;
        this.databaseSchema = databaseSchema;
        this.databaseType = databaseType;
    }

    /** The identifier of the platform instance, drawn when the repository was installed. */
    public UUID getInstanceUuid() {
        return instanceUuid;
    }

    public String getRepositoryName() {
        return repositoryName;
    }

    public RepositoryType getRepositoryType() {
        return repositoryType;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getDatabaseSchema() {
        return databaseSchema;
    }

    public DBType getDatabaseType() {
        return databaseType;
    }
}
