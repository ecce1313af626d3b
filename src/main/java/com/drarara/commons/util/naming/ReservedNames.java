/*
 * Tells whether a name is a keyword of the query language or of a database, comparing in upper
 * case under the root locale so case does not matter. Database checks combine a shared keyword set
 * with per-database sets. Without a known database type, a name counts as reserved when any
 * supported database keeps it.
 */
package com.drarara.commons.util.naming;

import java.util.Locale;
import java.util.Set;

/**
 * Names that model objects may not take because the query language or a database keeps them.
 */
public final class ReservedNames {

    /**
     * Query language words, checked only by isReservedSemQLName and kept apart from the database
     * sets.
     */
    private static final Set<String> SEMQL = Set.of("AND", "OR", "NOT", "IS", "NULL", "LIKE", "IN", "BETWEEN",
            "CASE", "WHEN", "THEN", "ELSE", "END", "ANY", "ALL", "EXISTS", "TRUE", "FALSE", "ASC", "DESC", "AS",
            "SELECT", "FROM", "WHERE", "DISTINCT", "ESCAPE", "SEARCH_PARAMS", "PARENT", "CHILDREN");

    /**
     * Keywords shared by the databases; it also holds every entry of ORACLE, and the other
     * databases take those Oracle entries back out.
     */
    private static final Set<String> SQL = Set.of("ACCESS", "ADD", "ALL", "ALTER", "AND", "ANY", "AS", "ASC",
            "AUDIT", "BETWEEN", "BY", "CASE", "CHAR", "CHECK", "CLUSTER", "COLUMN", "COMMENT", "COMPRESS", "CONNECT",
            "CONSTRAINT", "CREATE", "CROSS", "CURRENT", "CURRENT_DATE", "CURRENT_TIMESTAMP", "CURRENT_USER", "DATE",
            "DECIMAL", "DEFAULT", "DELETE", "DESC", "DISTINCT", "DROP", "ELSE", "END", "EXCEPT", "EXCLUSIVE",
            "EXISTS", "FALSE", "FETCH", "FILE", "FLOAT", "FOR", "FOREIGN", "FROM", "FULL", "GRANT", "GROUP",
            "HAVING", "IDENTIFIED", "IMMEDIATE", "IN", "INCREMENT", "INDEX", "INITIAL", "INNER", "INSERT",
            "INTEGER", "INTERSECT", "INTO", "IS", "JOIN", "LEFT", "LEVEL", "LIKE", "LIMIT", "LOCK", "LONG",
            "MAXEXTENTS", "MINUS", "MODE", "MODIFY", "NATURAL", "NOAUDIT", "NOCOMPRESS", "NOT", "NOWAIT", "NULL",
            "NUMBER", "OF", "OFFLINE", "OFFSET", "ON", "ONLINE", "OPTION", "OR", "ORDER", "OUTER", "PCTFREE",
            "PRIMARY", "PRIOR", "PUBLIC", "RAW", "REFERENCES", "RENAME", "RESOURCE", "REVOKE", "RIGHT", "ROW",
            "ROWID", "ROWNUM", "ROWS", "SELECT", "SESSION", "SET", "SHARE", "SIZE", "SMALLINT", "START",
            "SUCCESSFUL", "SYNONYM", "SYSDATE", "TABLE", "THEN", "TO", "TOP", "TRIGGER", "TRUE", "UID", "UNION",
            "UNIQUE", "UPDATE", "USER", "USING", "VALIDATE", "VALUES", "VARCHAR", "VARCHAR2", "VIEW", "WHEN",
            "WHENEVER", "WHERE", "WITH");

    /**
     * Oracle-only words. All of them are also in SQL, so they add nothing for Oracle and serve to
     * exclude these words for the other databases.
     */
    private static final Set<String> ORACLE = Set.of("ROWID", "ROWNUM", "SYSDATE", "UID", "LEVEL", "MINUS",
            "NUMBER", "VARCHAR2", "RAW");
    private static final Set<String> POSTGRESQL = Set.of("ANALYSE", "ANALYZE", "ARRAY", "LATERAL", "OFFSET",
            "PLACING", "RETURNING", "SYMMETRIC", "VARIADIC", "WINDOW");
    private static final Set<String> SQLSERVER = Set.of("BACKUP", "BROWSE", "BULK", "CLUSTERED", "DBCC", "DENY",
            "HOLDLOCK", "IDENTITY", "IDENTITY_INSERT", "KILL", "NONCLUSTERED", "PIVOT", "PROC", "TOP", "TRAN",
            "TSEQUAL", "UNPIVOT");

    private ReservedNames() {
    }

    public static boolean isReservedSemQLName(final String pName) {
        return pName != null && SEMQL.contains(pName.toUpperCase(Locale.ROOT));
    }

    /** Reserved in any of the supported databases. */
    public static boolean isReservedDBName(final String pName) {
        if (pName == null) {
            return false;
        }
        final String name = pName.toUpperCase(Locale.ROOT);
        // ORACLE needs no check here because all its words are in SQL.
        return SQL.contains(name) || POSTGRESQL.contains(name) || SQLSERVER.contains(name);
    }

    /** Reserved in the database of that type (its name, such as ORACLE or POSTGRESQL). */
    public static boolean isReservedDBName(final String pDBType, final String pName) {
        if (pName == null) {
            return false;
        }
        final String name = pName.toUpperCase(Locale.ROOT);
        // A null type becomes the empty string, which falls to the default and so to the check
        // across all databases, as an unknown type does.
        switch (pDBType == null ? "" : pDBType.toUpperCase(Locale.ROOT)) {
        case "ORACLE":
            return SQL.contains(name) || ORACLE.contains(name);
        case "POSTGRESQL":
            // Reads as (SQL and not ORACLE) or POSTGRESQL, since && binds tighter than ||, so
            // ROWNUM is not reserved here while OFFSET is.
            return SQL.contains(name) && !ORACLE.contains(name) || POSTGRESQL.contains(name);
        case "SQLSERVER":
            // Same pattern: ROWNUM is not reserved, while TOP is, being in both SQL and SQLSERVER.
            return SQL.contains(name) && !ORACLE.contains(name) || SQLSERVER.contains(name);
        default:
            return isReservedDBName(pName);
        }
    }
}
