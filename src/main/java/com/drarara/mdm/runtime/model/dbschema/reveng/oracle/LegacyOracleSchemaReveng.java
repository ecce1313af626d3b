/*
 * Builds an in-memory DBSchema model of one Oracle schema by querying the ALL_* dictionary views
 * over a single connection taken from the data source. reverseSchema runs the phases in a fixed
 * order: tables, table columns, primary keys, indexes, index columns, foreign keys, sequences,
 * source code and then views. Later phases depend on earlier ones: columns, keys and indexes are
 * attached only to tables already registered, and index columns only to indexes already
 * registered. Every phase binds the :CURRENT_SCHEMA parameter to the resolved schema name and
 * closes its statement in a finally block. Object names pass through skipObject, which drops names
 * starting with SYS_ or BIN$ on top of the superclass rules.
 */
package com.drarara.mdm.runtime.model.dbschema.reveng.oracle;

import com.drarara.commons.sql.ISQLRowProcessor;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.lang.Pair;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchSourceCodeException;
import com.drarara.mdm.runtime.model.dbschema.impl.DBColumn;
import com.drarara.mdm.runtime.model.dbschema.impl.DBIndex;
import com.drarara.mdm.runtime.model.dbschema.impl.DBIndexColumn;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSequence;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.impl.DBTable;
import com.drarara.mdm.runtime.model.dbschema.reveng.AbstractSchemaReveng;
import com.drarara.mdm.runtime.model.dbschema.reveng.SchemaReverseOption;
import com.drarara.mdm.runtime.model.dbschema.reveng.i18n.Messages;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reverse engineer for Oracle that reads the data dictionary, as opposed to generic JDBC metadata.
 * The superclass and this class both receive the same data source.
 */
public class LegacyOracleSchemaReveng extends AbstractSchemaReveng {

    private static final Logger sLogger = LoggerFactory.getLogger(LegacyOracleSchemaReveng.class);
    /**
     * Kept here so reverseSchema can open its own connection; that one connection is passed to
     * every phase and closed when they are all done.
     */
    private final DataSource mDataSource;

    public LegacyOracleSchemaReveng(DataSource pDataSource) {
        super(pDataSource);
        this.mDataSource = pDataSource;
    }

    @Override
    public IDBSchema reverseSchema(ISemProgressMonitor pMonitor, SchemaReverseOption option) {
        // The job is begun with -1 as its amount of work. The outer finally calls done() even when
        // getting the connection or any phase throws.
        pMonitor.beginJob(Messages.getString("OracleDBSchemaReverse_ReverseJobName", pMonitor.getLocale()), -1);
        try {
            Connection conn = SQLUtils.getConnection(mDataSource);
            try {
                // resolve the current-schema placeholder to the connection's current schema.
                if (option.getSchemaName().equals(
                        "$$CURRENT_SCHEMA$$")) {
                    // The resolved name is written back into the caller's option object, so every
                    // phase below, and the caller afterwards, sees the real schema name instead of
                    // the placeholder.
                    option.setSchemaName(DBMeta.getDialect(conn)
                            .getCurrentSchema(conn));
                }
                pMonitor.setJobName(MessageFormat.format(
                        "Reverse-engineering Database Schema {0}",
                        option.getSchemaName()));
                DBSchema dbSchema = new DBSchema();
                // Tables must be registered first, because the column, key and index phases look
                // tables up by name and drop or reject rows for unknown tables.
                reverseTables(pMonitor, conn, dbSchema, option);
                reverseTableColumns(pMonitor, conn, dbSchema, option);
                // Primary keys must be set before reverseIndexes runs, because that phase compares
                // each index name with table.getPkName() to leave out the PK's own index.
                reversePKColumns(pMonitor, conn, dbSchema, option);
                reverseIndexes(pMonitor, conn, dbSchema, option);
                // Must follow reverseIndexes, because this phase ignores every row whose index was
                // not registered there.
                reverseIndexesColumns(pMonitor, conn, dbSchema, option);
                reverseFKColumns(pMonitor, conn, dbSchema, option);
                reverseSequences(pMonitor, conn, dbSchema, option);
                reverseSourceCodes(pMonitor, conn, dbSchema, option);
                reverseViews(pMonitor, conn, dbSchema, option);
                return dbSchema;
            } finally {
                // Closed in the inner finally, so the connection is released even when a phase
                // throws one of its RuntimeExceptions for unsupported indexes or conflicting key
                // names.
                SQLUtils.close(conn);
            }
        } finally {
            pMonitor.done();
        }
    }

    /**
     * Adds each view of the schema with its defining TEXT as code. Unlike the other phases, no
     * skipObject filter is applied to view names.
     */
    private void reverseViews(ISemProgressMonitor pMonitor, Connection conn,
            DBSchema dbSchema,
            SchemaReverseOption option) {
        pMonitor.task(
                Messages.getString("OracleDBSchemaReverse_ReverseViews", pMonitor.getLocale()));
        SQLStmt stmt = new SQLStmt(conn,
                "select VIEW_NAME,TEXT from all_views where OWNER = :CURRENT_SCHEMA");
        try {
            String currentSchema = option.getSchemaName();
            stmt.setParamValue("CURRENT_SCHEMA", currentSchema);
            SQLResultSet rs = stmt.executeQuery();
            try {
                while (rs.next()) {
                    String viewName = rs.getString("VIEW_NAME");
                    String code = rs.getString("TEXT");
                    dbSchema.addView(viewName, code);
                }
            } finally {
                rs.close();
            }
        } finally {
            stmt.close();
        }
    }

    /**
     * Works in two passes. The first pass rebuilds each stored program from its ALL_SOURCE rows,
     * one row per source line. The second pass flags programs that have EXECUTE granted to PUBLIC
     * as public.
     */
    private void reverseSourceCodes(ISemProgressMonitor pMonitor, Connection pConn,
            DBSchema pDbSchema,
            SchemaReverseOption option) {
        pMonitor.task(Messages.getString("OracleDBSchemaReverse_ReverseSourceCode",
                pMonitor.getLocale()));
        SQLStmt stmt = new SQLStmt(pConn,
                "select NAME, TYPE, LINE, TEXT from ALL_SOURCE where TYPE in ('FUNCTION', 'PROCEDURE', 'PACKAGE', 'PACKAGE BODY', 'TYPE') and OWNER = :CURRENT_SCHEMA order by NAME, TYPE, LINE");
        // Lookup by bare name for the grant pass. Package bodies are never stored, so a package
        // and its body, which share a name, resolve to the package spec entry.
        Map<String, DBSourceCode> srcCodeForPrivs = new HashMap<String, DBSourceCode>();
        try {
            String currentSchema = option.getSchemaName();
            stmt.setParamValue("CURRENT_SCHEMA", currentSchema);
            SQLResultSet rs = stmt.executeQuery();
            try {

                // Holds the object whose lines are being collected, together with its text buffer,
                // until a row for a different object arrives.
                DBSourceCode currentCodeObject = null;
                StringBuilder currentCode = new StringBuilder();
                while (rs.next()) {
                    String sourceCodeName = (String) rs.getObject(
                            "NAME");
                    IDBSourceCode.SourceCodeType sourceCodeType = dbToSourceCode((String) rs.getObject(
                            "TYPE"));
                    // Skipping works per name, so all lines of a skipped object are dropped and
                    // none of them start or extend an object.
                    if (!skipSourceCode(sourceCodeName)) {
                        if (currentCodeObject == null
                                || !currentCodeObject.getSourceCodeName().equals(sourceCodeName)
                                || currentCodeObject.getType() != sourceCodeType) {
                            if (currentCodeObject != null) {
                                // Flushes the text gathered for the previous object before
                                // switching to the new one.
                                currentCodeObject.setCode(currentCode.toString());
                            }
                            currentCodeObject = pDbSchema.addSourceCode(sourceCodeName,
                                    sourceCodeType);
                            if (currentCodeObject.getType() != IDBSourceCode.SourceCodeType.PACKAGE_BODY) {
                                srcCodeForPrivs.put(currentCodeObject.getSourceCodeName(),
                                        currentCodeObject);
                            }
                            // Clears the buffer so the new object's text does not carry over lines
                            // of the previous one.
                            currentCode.setLength(0);
                        }
                        // Lines are concatenated as they come, with no separator added, so line
                        // breaks in the result come only from the TEXT values themselves.
                        currentCode.append(rs.getObject(
                                "TEXT"));
                    }
                }
                // The loop flushes only when a row for another object arrives, so the last object
                // is flushed here. With no rows at all, currentCodeObject stays null and nothing
                // is set.
                if (currentCodeObject != null) {
                    currentCodeObject.setCode(currentCode.toString());
                }
            } finally {
                rs.close();
            }
        } finally {
            stmt.close();
        }

        // TABLE_NAME in ALL_TAB_PRIVS holds the granted object's name, which is matched against
        // the source code names collected above.
        SQLStmt revPrivsStmt = new SQLStmt(pConn,
                "select TABLE_NAME from ALL_TAB_PRIVS where privilege='EXECUTE' and GRANTEE='PUBLIC' and TABLE_SCHEMA = :CURRENT_SCHEMA");
        try {
            revPrivsStmt.setParamValue("CURRENT_SCHEMA", option.getSchemaName());
            SQLResultSet rs = revPrivsStmt.executeQuery();
            try {
                while (rs.next()) {
                    String sourceCodeName = (String) rs.getObject(
                            "TABLE_NAME");
                    try {
                        DBSourceCode sourceCode = srcCodeForPrivs.get(sourceCodeName);
                        // grants may exist on skipped or non reversed objects
                        if (sourceCode != null) {
                            sourceCode.setPublic(true);
                        }
                    } catch (NoSuchSourceCodeException e) {
                        // skip
                    }
                }
            } finally {
                rs.close();
            }
        } finally {
            revPrivsStmt.close();
        }

    }

    /**
     * PACKAGE BODY type Value comes from all_source with character ' ' instead of '_'
     */
    private IDBSourceCode.SourceCodeType dbToSourceCode(String dbCodeType) {
        // ALL_SOURCE reports this type with a space, so it is mapped by hand. The query limits
        // TYPE to five values, and the other four are looked up by exact enum name below.
        if (dbCodeType.equals("PACKAGE BODY")) {
            return IDBSourceCode.SourceCodeType.PACKAGE_BODY;
        }
        // Enum.valueOf throws IllegalArgumentException for any text that is not an exact constant
        // name.
        return IDBSourceCode.SourceCodeType.valueOf(dbCodeType);

    }

    /**
     * Applies skipObject plus one extra fixed name that is excluded only for source code.
     */
    protected boolean skipSourceCode(String pSourceCodeName) {
        if (skipObject(pSourceCodeName) || pSourceCodeName.equals("SQUIRREL_GET_ERROR_OFFSET")) {
            return true;
        }
        return false;
    }

    /**
     * Registers each non-skipped sequence with its increment, its ordered flag, and LAST_NUMBER,
     * which is used both as start value and as current value.
     */
    private void reverseSequences(ISemProgressMonitor pMonitor, Connection pConn,
            final DBSchema pDbSchema,
            SchemaReverseOption option) {
        pMonitor.task(Messages.getString("OracleDBSchemaReverse_ReverseSequences",
                pMonitor.getLocale()));
        SQLStmt stmt = new SQLStmt(pConn,
                "select SEQUENCE_NAME, INCREMENT_BY, LAST_NUMBER, CYCLE_FLAG, ORDER_FLAG, CACHE_SIZE from ALL_SEQUENCES where SEQUENCE_OWNER = :CURRENT_SCHEMA");
        try {
            String currentSchema = option.getSchemaName();
            stmt.setParamValue("CURRENT_SCHEMA", currentSchema);
            stmt.executeQuery(new ISQLRowProcessor() {

                @Override
                public void processRow(SQLResultSet pRs, RSProcessingStatus status) {
                    String sequenceName = (String) pRs.getObject(
                            "SEQUENCE_NAME");
                    if (!skipObject(sequenceName)) {
                        DBSequence sequence = pDbSchema.addSequence(sequenceName);
                        sequence.setIncrementBy(getBigInteger(pRs,
                                "INCREMENT_BY"));
                        sequence.setStartWith(getBigInteger(pRs,
                                "LAST_NUMBER"));
                        sequence.setCurrentValue(getBigInteger(pRs,
                                "LAST_NUMBER"));
                        sequence.setOrdered(getBooleanFlag(pRs,
                                "ORDER_FLAG"));
                    }
                }
            });
        } finally {
            stmt.close();
        }
    }

    protected BigInteger getBigInteger(SQLResultSet pRs, String pColumnName) {
        // Expects a non-null numeric value that the driver returns as BigDecimal.
        // toBigIntegerExact throws ArithmeticException when the value has a nonzero fraction, for
        // example 1.5, while 20 becomes 20.
        return ((BigDecimal) pRs.getObject(pColumnName)).toBigIntegerExact();
    }

    protected boolean getBooleanFlag(SQLResultSet pRs, String pColumnName) {
        // Anything other than exactly "N" reads as true: "Y" gives true, "N" gives false, and null
        // also gives true.
        String flagValue = (String) pRs.getObject(pColumnName);
        return !"N".equals(flagValue);
    }

    /**
     * Registers the schema's indexes on their tables. It leaves out indexes with skipped names,
     * indexes on skipped or unregistered tables, and the primary key index, and records uniqueness
     * only.
     */
    private void reverseIndexes(ISemProgressMonitor pMonitor, Connection conn,
            final DBSchema dbSchema,
            SchemaReverseOption option) {
        pMonitor.task(Messages.getString("OracleDBSchemaReverse_ReverseIndexes",
                pMonitor.getLocale()));
        SQLStmt stmtIndexesColumns = new SQLStmt(conn,
                "select TABLE_NAME, INDEX_NAME, UNIQUENESS from ALL_INDEXES where OWNER = :CURRENT_SCHEMA");
        try {
            String currentSchema = option.getSchemaName();
            stmtIndexesColumns.setParamValue("CURRENT_SCHEMA", currentSchema);
            stmtIndexesColumns.executeQuery(new ISQLRowProcessor() {

                @Override
                public void processRow(SQLResultSet pRs, RSProcessingStatus status) {
                    String indexName = (String) pRs.getObject("INDEX_NAME");
                    if (skipObject(indexName)) {
                        sLogger.debug(
                                "Skipping reverse of index {} because it matches the skipped object pattern",
                                indexName);
                        return;
                    }
                    String tableName = (String) pRs.getObject("TABLE_NAME");
                    if (skipObject(tableName)) {
                        sLogger.debug(
                                "Skipping reverse of index {} because it is based on a skipped table {}",
                                indexName, tableName);
                        return;
                    }

                    // Tables may be missing from the model even when their names are not skipped,
                    // so getTable below is only reached for registered tables. Such cases are
                    // logged at warn level instead of debug.
                    if (!dbSchema.containsTable(tableName)) {
                        sLogger.warn(
                                "Skipping reverse of index {} because it is based on a unknown table {}", //$NON-NLS-1$
                                indexName, tableName);
                        return;
                    }

                    DBTable table = dbSchema.getTable(tableName);

                    // Depends on reversePKColumns having set the PK name. A table without a
                    // primary key has a null PK name and keeps all of its indexes.
                    if ((table.getPkName() != null) && table.getPkName().equals(indexName)) {
                        sLogger.debug("Skipping reverse of index {} because it's a PK index", //$NON-NLS-1$
                                indexName);
                        return;
                    }

                    DBIndex index = table.addIndex(indexName);
                    String uniqueNess = (String) pRs.getObject("UNIQUENESS");
                    // Only the exact value "UNIQUE" marks the index unique; any other value gives
                    // a non-unique index.
                    index.setUnique(uniqueNess.equals("UNIQUE"));
                }
            });
        } finally {
            stmtIndexesColumns.close();
        }
    }

    @Override
    protected boolean skipObject(String pDBObjectName) {
        // The prefix checks run first and short-circuit, so the superclass rule is consulted only
        // for names that start with neither SYS_ nor BIN$.
        return ((pDBObjectName.startsWith("SYS_") || pDBObjectName.startsWith("BIN$")
                || super.skipObject(pDBObjectName)));
    }

    /**
     * Attaches columns to the indexes registered by reverseIndexes. Rows are ordered by table,
     * index and column position, so addIndexColumn is called in key order for each index.
     */
    private void reverseIndexesColumns(ISemProgressMonitor pMonitor, Connection conn,
            final DBSchema dbSchema,
            SchemaReverseOption option) {
        pMonitor.task(Messages.getString("OracleDBSchemaReverse_ReverseIndexColumns",
                pMonitor.getLocale()));
        SQLStmt stmt = new SQLStmt(conn, //
                "        select IDX.TABLE_NAME, IDX.INDEX_NAME, IDX.INDEX_TYPE, IDX.FUNCIDX_STATUS, IDX_COL.COLUMN_NAME,\n"
                        + "        IDX_COL.COLUMN_POSITION, IDX_COL.DESCEND, IDX_EXPR.COLUMN_EXPRESSION\n" //
                        + "        from ALL_INDEXES IDX,\n" //
                        + "        ALL_IND_COLUMNS IDX_COL left join ALL_IND_EXPRESSIONS IDX_EXPR\n" //
                        + "        on (IDX_COL.INDEX_NAME = IDX_EXPR.INDEX_NAME and IDX_COL.COLUMN_POSITION = IDX_EXPR.COLUMN_POSITION and IDX_COL.INDEX_OWNER = IDX_EXPR.INDEX_OWNER)\n" //
                        + "        where IDX.INDEX_NAME = IDX_COL.INDEX_NAME and IDX.OWNER = :CURRENT_SCHEMA and IDX_COL.INDEX_OWNER = :CURRENT_SCHEMA\n" //
                        + "        order by IDX.TABLE_NAME, IDX.INDEX_NAME, IDX_COL.COLUMN_POSITION\n");
        try {
            String currentSchema = option.getSchemaName();
            stmt.setParamValue("CURRENT_SCHEMA", currentSchema);
            stmt.executeQuery(new ISQLRowProcessor() {

                @Override
                public void processRow(SQLResultSet pRs, RSProcessingStatus status) {
                    String tableName = (String) pRs.getObject("TABLE_NAME");
                    String indexName = (String) pRs.getObject("INDEX_NAME");
                    // This one check covers every index reverseIndexes left out (skipped names,
                    // skipped or unknown tables, PK indexes), so their columns are silently
                    // dropped.
                    if (!dbSchema.containsIndex(indexName)) {
                        // the index was ignored
                        return;
                    }
                    // The index was registered on this table, so the table is known to the model
                    // here.
                    DBTable table = dbSchema.getTable(tableName);
                    DBIndex index = dbSchema.getIndex(indexName);

                    String indexType = (String) pRs.getObject("INDEX_TYPE");

                    // Any other index type throws. The exception escapes executeQuery and aborts
                    // the whole reverseSchema call, after the statement, the connection and the
                    // monitor are closed in their finally blocks.
                    if (!(indexType.equals("NORMAL") //$NON-NLS-1$
                            || (indexType.equals("FUNCTION-BASED NORMAL")))) { //$NON-NLS-1$
                        throw new RuntimeException(Messages.getString(
                                "OracleDBSchemaReverse_UnsupportedIndexType", pMonitor.getLocale(),
                                indexType));
                    }
                    String colName = (String) pRs.getObject("COLUMN_NAME"); //$NON-NLS-1$
                    String colExpression = (String) pRs.getObject("COLUMN_EXPRESSION"); //$NON-NLS-1$
                    // A non-null expression comes from the left join on ALL_IND_EXPRESSIONS,
                    // meaning the index position is an expression and not a plain column.
                    if (colExpression != null) {
                        if (colExpression.isEmpty()) {
                            throw new RuntimeException(
                                    Messages.getString(
                                            "OracleDBSchemaReverse_FunctionBasedIndexesNotSupported",
                                            pMonitor.getLocale()));
                        }
                        // Strips the first and last characters and accepts the result only if it
                        // names an existing column of the table. For example, the expression
                        // "CODE" wrapped in double quotes yields CODE. Any other expression is
                        // rejected as a function-based index.
                        String colNameFromExpression = colExpression.substring(1,
                                colExpression.length() - 1);
                        if (table.containsColumn(colNameFromExpression)) {
                            colName = colNameFromExpression;
                        } else {
                            throw new RuntimeException(Messages.getString(
                                    "OracleDBSchemaReverse_FunctionBasedIndexesNotSupported",
                                    pMonitor.getLocale()));

                        }
                    }

                    DBIndexColumn dbIndexCol = index.addIndexColumn(colName);

                    String descend = (String) pRs.getObject("DESCEND");
                    // Only the exact value "ASC" gives an ascending column; every other DESCEND
                    // value marks it descending.
                    dbIndexCol.setDescending(!descend.equals("ASC"));
                }
            });
        } finally {
            stmt.close();
        }
    }

    /**
     * Collects each table's primary key name and its columns in position order during the scan,
     * then sets each key once afterwards. It throws if one table appears with two different
     * constraint names.
     */
    private void reversePKColumns(ISemProgressMonitor pMonitor, Connection conn,
            final DBSchema dbSchema,
            SchemaReverseOption option) {
        pMonitor.task(Messages.getString("OracleDBSchemaReverse_ReversePrimaryKeys",
                pMonitor.getLocale()));
        SQLStmt stmtPKColumns = new SQLStmt(conn, //
                "    select UC.TABLE_NAME TAB_NAME, UC.CONSTRAINT_NAME PK_NAME, UCC.COLUMN_NAME COL_NAME, UCC.POSITION COL_POS\n" //
                        + "    from ALL_CONSTRAINTS UC, ALL_CONS_COLUMNS UCC\n" //
                        + "    where UC.CONSTRAINT_TYPE = 'P' and UC.CONSTRAINT_NAME = UCC.CONSTRAINT_NAME and UC.OWNER = :CURRENT_SCHEMA and UCC.OWNER = :CURRENT_SCHEMA\n" //
                        + "    order by UC.CONSTRAINT_NAME, UCC.POSITION\n");
        try {
            String currentSchema = option.getSchemaName();
            stmtPKColumns.setParamValue("CURRENT_SCHEMA", currentSchema);
            // Both maps are keyed by table name and filled together for every non-skipped row, so
            // they always hold the same set of keys.
            final Map<String, String> tablePKNames = new HashMap<String, String>();
            final Map<String, List<String>> tablePKCols = new HashMap<String, List<String>>();
            stmtPKColumns.executeQuery(new ISQLRowProcessor() {

                @Override
                public void processRow(SQLResultSet pRs, RSProcessingStatus status) {
                    String tableName = (String) pRs.getObject("TAB_NAME");
                    if (!skipObject(tableName)) {
                        String pkName = (String) pRs.getObject("PK_NAME");
                        if ((tablePKNames.get(tableName) != null)
                                && !tablePKNames.get(tableName).equals(pkName)) {
                            throw new RuntimeException(Messages.getString(
                                    "OracleDBSchemaReverse_CannotChangePKName",
                                    pMonitor.getLocale()));
                        }
                        tablePKNames.put(tableName, pkName);
                        String pkColumnName = (String) pRs.getObject("COL_NAME");
                        // Rows arrive ordered by constraint name and position, so the list grows
                        // in key column order, for example [ID, VERSION] for positions 1 and 2.
                        List<String> colsName = tablePKCols.computeIfAbsent(
                                tableName,
                                k -> {
                                    return new ArrayList<String>();
                                });
                        colsName.add(pkColumnName);

                    }

                }
            });
            // Applied after the scan so that setPrimaryKey receives the complete column list and
            // not one column at a time.
            for (String tableName : tablePKNames.keySet()) {
                dbSchema.getTable(tableName).setPrimaryKey(tablePKNames.get(tableName),
                        tablePKCols.get(tableName));
            }
        } finally {
            stmtPKColumns.close();
        }
    }

    /**
     * Builds each foreign key from one row per column pair. The condition COLS.POSITION =
     * COLS_R.POSITION pairs each local column with the referenced key column at the same position,
     * and the ordering keeps the two lists aligned.
     */
    private void reverseFKColumns(ISemProgressMonitor pMonitor, Connection conn,
            final DBSchema dbSchema,
            SchemaReverseOption option) {
        pMonitor.task(Messages.getString("OracleDBSchemaReverse_ReverseForeignKeys",
                pMonitor.getLocale()));
        SQLStmt stmtPKColumns = new SQLStmt(conn, //
                "    SELECT\n" //
                        + "    CONS.CONSTRAINT_NAME,\n" //
                        + "    CONS.TABLE_NAME,\n" //
                        + "    COLS.COLUMN_NAME,\n" //
                        + "    COLS.POSITION,\n" //
                        + "    CONS_R.TABLE_NAME R_TABLE_NAME,\n" //
                        + "    COLS_R.COLUMN_NAME R_COLUMN_NAME\n" //
                        + "    FROM ALL_CONSTRAINTS CONS\n" //
                        + "    LEFT JOIN ALL_CONS_COLUMNS COLS ON COLS.CONSTRAINT_NAME = CONS.CONSTRAINT_NAME and CONS.OWNER = COLS.OWNER\n" //
                        + "    LEFT JOIN ALL_CONSTRAINTS CONS_R ON CONS_R.CONSTRAINT_NAME = CONS.R_CONSTRAINT_NAME and CONS_R.OWNER = CONS.OWNER\n" //
                        + "    LEFT JOIN ALL_CONS_COLUMNS COLS_R ON COLS_R.CONSTRAINT_NAME = CONS.R_CONSTRAINT_NAME and COLS_R.OWNER = CONS.OWNER\n" //
                        + "    WHERE CONS.CONSTRAINT_TYPE = 'R' AND COLS.POSITION=COLS_R.POSITION AND CONS.OWNER = :CURRENT_SCHEMA\n" //
                        + "    ORDER BY CONS.CONSTRAINT_NAME, COLS.POSITION\n");
        try {
            // Keyed by constraint name: the first map holds the referencing and referenced table,
            // the second holds parallel lists of local and referenced columns.
            final Map<String, Pair<String, String>> tableFKNames = new HashMap<String, Pair<String, String>>();
            final Map<String, Pair<List<String>, List<String>>> tableFKCols = new HashMap<String, Pair<List<String>, List<String>>>();
            String currentSchema = option.getSchemaName();
            stmtPKColumns.setParamValue("CURRENT_SCHEMA", currentSchema);
            stmtPKColumns.executeQuery(new ISQLRowProcessor() {

                @Override
                public void processRow(SQLResultSet pRs, RSProcessingStatus status) {

                    String tableName = pRs.getString("TABLE_NAME");
                    String refTableName = pRs.getString("R_TABLE_NAME");
                    // Keys that start or end on a skipped table are dropped entirely, so no
                    // foreign key points into or out of filtered tables.
                    if (!skipObject(tableName) && !skipObject(refTableName)) {
                        String fkName = pRs.getString("CONSTRAINT_NAME");
                        Pair<String, String> tableNames = tableFKNames.get(fkName);
                        if (tableNames == null) {
                            tableNames = new Pair<String, String>(tableName, refTableName);
                            tableFKNames.put(fkName, tableNames);
                        } else if (!tableNames.getLeft().equals(tableName)
                                && !tableNames.getRight().equals(refTableName)) {
                            throw new RuntimeException(Messages.getString(
                                    "OracleDBSchemaReverse_CannotChangeFKName",
                                    pMonitor.getLocale()));
                        }

                        String fkColumnName = pRs.getString("COLUMN_NAME");
                        String refFkColumnName = pRs.getString("R_COLUMN_NAME");
                        Pair<List<String>, List<String>> colsName = tableFKCols.get(fkName);
                        if (colsName == null) {
                            colsName = new Pair<List<String>, List<String>>(
                                    new ArrayList<String>(),
                                    new ArrayList<String>());
                            tableFKCols.put(fkName, colsName);
                        }
                        // Both lists grow together, one entry per row. For example, positions 1
                        // (CUST_ID to ID) and 2 (CUST_SITE to SITE) give [CUST_ID, CUST_SITE] and
                        // [ID, SITE].
                        colsName.getLeft().add(fkColumnName);
                        colsName.getRight().add(refFkColumnName);

                    }

                }
            });

            // Each key is added to its referencing table, taken from the left of the name pair,
            // with the column lists turned into arrays in the same order.
            for (Map.Entry<String, Pair<String, String>> fks : tableFKNames.entrySet()) {
                Pair<List<String>, List<String>> colsName = tableFKCols.get(fks.getKey());
                dbSchema.getTable(fks.getValue().getLeft()).addForeignKey(fks.getKey(),
                        colsName.getLeft().toArray(new String[colsName.getLeft().size()]),
                        fks.getValue().getRight(),
                        colsName.getRight().toArray(new String[colsName.getRight().size()]));
            }

        } finally {
            stmtPKColumns.close();
        }
    }

    /**
     * Adds one column to the table. It is mandatory only when NULLABLE is exactly "N", and length,
     * scale and precision are set only when non-null, so an absent value leaves the column's own
     * default in place.
     */
    private void addColumn(DBTable table, PhysicalDataType physDataType, String colName,
            String nullable,
            Integer length, Integer scale, Integer precision) {
        DBColumn column = table.addColumn(colName);
        column.setMandatory(nullable.equals("N"));
        column.setPhysicalDataType(physDataType);
        if (length != null) {
            column.setLength(length);
        }
        if (scale != null) {
            column.setScale(scale);
        }
        if (precision != null) {
            column.setPrecision(precision);
        }

    }

    /**
     * Reads columns ordered by table and COLUMN_ID, so each table's columns are added in their
     * declared order. Rows for skipped or unregistered tables are ignored, and each remaining row
     * is converted by decodeDataTypeInfos.
     */
    private void reverseTableColumns(ISemProgressMonitor pMonitor, Connection conn,
            final DBSchema dbSchema,
            SchemaReverseOption option) {
        pMonitor.task(Messages.getString("OracleDBSchemaReverse_ReverseTableCols",
                pMonitor.getLocale()));
        SQLStmt stmtColumns = new SQLStmt(conn, //
                "    select TABLE_NAME, COLUMN_NAME, DATA_TYPE, CHAR_USED,\n" //
                        + "    DATA_LENGTH, DATA_PRECISION, DATA_SCALE, CHAR_LENGTH, NULLABLE\n" //
                        + "    from ALL_TAB_COLUMNS where OWNER = :CURRENT_SCHEMA order by TABLE_NAME, COLUMN_ID\n");
        try {
            String currentSchema = option.getSchemaName();
            stmtColumns.setParamValue("CURRENT_SCHEMA", currentSchema);
            stmtColumns.executeQuery(new ISQLRowProcessor() {

                @Override
                public void processRow(SQLResultSet pRs, RSProcessingStatus status) {
                    String tableName = (String) pRs.getObject("TABLE_NAME");
                    if (skipObject(tableName) || !dbSchema.containsTable(tableName)) {
                        return;
                    }
                    DBTable table = dbSchema.getTable(tableName);

                    String colName = (String) pRs.getObject("COLUMN_NAME");
                    String nullable = (String) pRs.getObject("NULLABLE");
                    String dataType = (String) pRs.getObject("DATA_TYPE");
                    String charUsed = (String) pRs.getObject("CHAR_USED");

                    // getInteger keeps null as null, for example DATA_PRECISION on a character
                    // column, so decodeDataTypeInfos can tell an absent value from zero.
                    Integer dataLength = getInteger(pRs,
                            "DATA_LENGTH");
                    Integer dataPrecision = getInteger(pRs,
                            "DATA_PRECISION");
                    Integer dataScale = getInteger(pRs,
                            "DATA_SCALE");
                    Integer charLength = getInteger(pRs,
                            "CHAR_LENGTH");
                    decodeDataTypeInfos(table, colName, dataType,
                            charUsed,
                            dataLength,
                            dataPrecision,
                            dataScale,
                            charLength,
                            pMonitor.getLocale(),
                            nullable);

                }
            });
        } finally {
            stmtColumns.close();
        }
    }

    /**
     * Registers every table of the schema whose name is not skipped. This is the only phase that
     * adds tables; the later phases only look them up.
     */
    private void reverseTables(ISemProgressMonitor pMonitor, Connection conn,
            final DBSchema dbSchema,
            SchemaReverseOption option) {
        pMonitor.task(Messages.getString("OracleDBSchemaReverse_ReverseTables",
                pMonitor.getLocale()));
        String currentSchema = option.getSchemaName();
        SQLStmt stmtTableNames = new SQLStmt(conn,
                "select TABLE_NAME from ALL_TABLES where OWNER = :CURRENT_SCHEMA");
        try {
            stmtTableNames.setParamValue("CURRENT_SCHEMA", currentSchema);
            stmtTableNames.executeQuery(new ISQLRowProcessor() {

                @Override
                public void processRow(SQLResultSet pRs, RSProcessingStatus status) {
                    // The table name is read from the first column of the result.
                    String tableName = (String) pRs.getObject(1,
                            12);
                    if (skipObject(tableName)) {
                        return;
                    }
                    dbSchema.addTable(tableName);
                }
            });
        } finally {
            stmtTableNames.close();
        }
    }

    protected Integer getInteger(SQLResultSet pRs, String pColName) {
        // A null value stays null. intValueExact throws ArithmeticException for a fraction or a
        // value beyond the int range, so 4000 gives 4000 and 3.5 throws.
        BigDecimal bigD = (BigDecimal) pRs.getObject(pColName);
        if (bigD == null) {
            return null;
        }
        return bigD.intValueExact();
    }

    /**
     * Maps an Oracle column type to a PhysicalDataType, where the first matching branch wins, and
     * adds the column. Unsupported types only log a warning and add no column, so the table in the
     * model simply lacks that column.
     */
    protected void decodeDataTypeInfos(DBTable table, String colName, String pDataType,
            String pCharUsed,

            Integer pDataLength, Integer pDataPrecision, Integer pDataScale, Integer pCharLength,
            Locale pLocale, String nullable) {
        PhysicalDataType physDataType;
        Integer length = null;
        Integer dataScale = null;
        Integer dataPrecision = null;
        // Checked before the general character branch, so CHAR with a character length of 1
        // becomes BOOLEAN while CHAR(10) falls through to VARCHAR.
        if ((pDataType.equals("CHAR")) && (pCharLength == 1)) {
            physDataType = PhysicalDataType.BOOLEAN;
        } else if (pDataType.equals("VARCHAR2") || pDataType.equals("CHAR")
                || pDataType.equals("NCHAR") || pDataType.equals("VARCHAR")
                || pDataType.equals("NVARCHAR2")) {
            physDataType = PhysicalDataType.VARCHAR;
        } else if (pDataType.equals("CLOB")) {
            physDataType = PhysicalDataType.CLOB;
        } else if (pDataType.equals("BLOB")) {
            physDataType = PhysicalDataType.BLOB;
        } else if (pDataType.equals("DATE")) {
            physDataType = PhysicalDataType.DATE;
        } else if (pDataType.equals("NUMBER")) {
            physDataType = PhysicalDataType.NUMBER;
            // NUMBER without a declared precision or scale is stored as precision 38 and scale 0,
            // each with a warning. For example, a bare NUMBER becomes (38, 0), while NUMBER(10,2)
            // keeps (10, 2).
            if (pDataPrecision == null) {
                sLogger.warn(
                        "Undefined Precision on Column {}.{}. Will use 38 for precision.", //$NON-NLS-1$
                        table.getTableName(), colName);
                dataPrecision = 38;
            } else {
                dataPrecision = pDataPrecision;
            }

            if (pDataScale == null) {
                sLogger.warn("Undefined Scale on Column {}.{}. Will use 0 as scale.", //$NON-NLS-1$
                        table.getTableName(), colName);
                dataScale = 0;
            } else {
                dataScale = pDataScale;
            }
        } else if (pDataType.equals("RAW") && (pDataLength == 16)) {
            physDataType = PhysicalDataType.UUID;
        } else if (isTimestamp(pDataType)) {
            physDataType = PhysicalDataType.TIMESTAMP;
            // For timestamps the fractional seconds digits arrive in DATA_SCALE and are stored as
            // precision. For example, TIMESTAMP(6) has DATA_SCALE 6 and gets precision 6.
            dataPrecision = pDataScale;
        } else {
            sLogger.warn(Messages.getString("OracleDBSchemaReverse_UnsupportedDataType", //$NON-NLS-1$
                    pLocale, pDataType, table.getTableName(), colName));
            return;
        }

        // A length is set under CHAR semantics ('C') and BYTE semantics ('B'). For any other
        // CHAR_USED value, no length is set.
        if (physDataType == PhysicalDataType.VARCHAR) {
            // Only the VARCHAR branch ever gets a length; BOOLEAN columns made from CHAR(1) get
            // none.
            if (pCharUsed.equals("C")) {
                // CHAR semantic.
                length = pCharLength;
            } else if (pCharUsed.equals("B")) {
                sLogger.info(
                        "Column {}.{} uses BYTE length semantic but only CHAR length semantic is fully supported will assume 1 BYTE = 1 CHAR", //$NON-NLS-1$
                        table.getTableName(), colName);
                // Under BYTE semantics DATA_LENGTH, which is counted in bytes, is used as the
                // character length. For example, VARCHAR2(20 BYTE) gives 20.
                length = pDataLength;
            }
        }
        addColumn(table, physDataType, colName,
                nullable,
                length,
                dataScale,
                dataPrecision);
    }

    private boolean isTimestamp(String pDataType) {
        // Accepts plain timestamps and rejects zoned ones: "TIMESTAMP(6)" gives true, while
        // "TIMESTAMP(6) WITH TIME ZONE" and "TIMESTAMP(6) WITH LOCAL TIME ZONE" give false and end
        // up as unsupported types.
        return pDataType.startsWith("TIMESTAMP") && !pDataType.contains("ZONE");
    }

}
