package com.drarara.commons.sql.meta;

import com.drarara.commons.sql.oracle.OracleDialect;
import com.drarara.commons.sql.postgresql.PostgreSQLDialect;
import com.drarara.commons.sql.snowflake.SnowflakeDialect;
import com.drarara.commons.sql.sqlserver.SQLServerDialect;

/**
 * The database products the platform stores data in. UNKNOWN stands for any other product, which
 * gets only the ISO SQL defaults.
 */
public enum DBType {

    ORACLE("Oracle"),
    SQLSERVER("Microsoft SQL Server"),
    POSTGRESQL("PostgreSQL"),
    SNOWFLAKE("Snowflake"),
    UNKNOWN(null);

    private final String productName;
    private volatile SQLDialect dialect;

    DBType(String productName) {
        this.productName = productName;
    }

    /**
     * The type whose product name starts {@link java.sql.DatabaseMetaData#getDatabaseProductName()},
     * ignoring case, or UNKNOWN.
     */
    public static DBType fromProductName(String databaseProductName) {
        if (databaseProductName != null) {
            for (DBType type : values()) {
                if (type.productName != null
                        && databaseProductName.regionMatches(true, 0, type.productName, 0, type.productName.length())) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }

    public SQLDialect getDialect() {
        SQLDialect result = dialect;
        if (result == null) {
            switch (this) {
            case ORACLE:
                result = new OracleDialect();
                break;
            case SQLSERVER:
                result = new SQLServerDialect();
                break;
            case POSTGRESQL:
                result = new PostgreSQLDialect();
                break;
            case SNOWFLAKE:
                result = new SnowflakeDialect();
                break;
            default:
                result = new AbstractDialect(UNKNOWN) {
                };
            }
            dialect = result;
        }
        return result;
    }

    /**
     * Whether string comparisons are case sensitive by default. SQL Server's default collations
     * ignore case.
     */
    public boolean supportCaseSensitivity() {
        return this != SQLSERVER;
    }

    /**
     * The alias of a table in a DML statement. Oracle takes no AS there, and PostgreSQL requires
     * it in INSERT.
     */
    public String tableAlias(String alias) {
        return this == ORACLE ? alias : "as " + alias;
    }

    /** SQL Server requires a MERGE to end with a semicolon. */
    public String mergeTerminator() {
        return this == SQLSERVER ? ";" : "";
    }
}
