/*
 * Reads one PostgreSQL schema's catalog and builds an in-memory DBSchema from it: tables with
 * columns, primary and foreign keys, then indexes, sequences, functions, composite types and
 * views. reverseSchema opens a single connection from the DataSource and resolves the
 * "$$CURRENT_SCHEMA$$" placeholder. It then calls each reverse step on that connection in a fixed
 * order and closes the connection at the end. The order matters: reverseTables creates the tables
 * that reversePKs, reverseForeignKeys and reverseIndexesJdbc look up. The PK names it sets are
 * what the index step uses to skip PK indexes. Every step filters names with the inherited
 * skipObject and turns physical names into model names with objName.
 */
package com.drarara.mdm.runtime.model.dbschema.reveng;

import com.google.common.collect.Iterables;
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
import com.drarara.mdm.runtime.model.dbschema.reveng.i18n.Messages;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostgreSQLSchemaReveng extends AbstractSchemaReveng {

    /**
     * Marker expected at the start of a view's database comment; reverseViews takes whatever text
     * follows it as that view's hash.
     */
    public static final String SEM_DDL_HASH_PREFIX = "Drarara View: hash=";

    private final static Logger logger = LoggerFactory.getLogger(PostgreSQLSchemaReveng.class);

    /**
     * Source of the one connection opened per reverseSchema call; the same DataSource is also
     * handed to the superclass.
     */
    private final DataSource mDataSource;

    public PostgreSQLSchemaReveng(DataSource pDataSource) {
        super(pDataSource);
        this.mDataSource = pDataSource;
    }

    /**
     * The nested finally blocks close the connection even when a step throws, and call
     * monitor.done even when getting the connection itself fails.
     */
    @Override
    public IDBSchema reverseSchema(ISemProgressMonitor monitor, SchemaReverseOption option) {
        monitor.beginJob("::PG:: Reverse-engineering Database Schema", -1);
        try {
            Connection conn = SQLUtils.getConnection(mDataSource);
            try {
                // Overwrites the schema name in the caller's option object, so every later step
                // and the caller see the resolved name. A null schema name throws a
                // NullPointerException here.
                if (option.getSchemaName().equals("$$CURRENT_SCHEMA$$")) {
                    option.setSchemaName(DBMeta.getDialect(conn).getCurrentSchema(conn));
                }
                monitor.setJobName(
                        MessageFormat.format("Reverse-engineering Database Schema {0}", option.getSchemaName()));
                DBSchema schema = new DBSchema();
                monitor.task("Reverse-engineering tables");
                // Besides columns, this step also reverses primary keys and foreign keys, so all
                // three are in place before indexes are read.
                reverseTables(conn, schema, option);

                monitor.task("Reverse-engineering indexes");
                reverseIndexes(conn, schema, option);
                monitor.task("Reverse-engineering sequences");
                reverseSequences(conn, schema, option);
                monitor.task("Reverse-engineering procedures and functions");
                // Reverses functions first and then composite types, both into the schema's
                // source-code objects.
                reverseSourceCodes(monitor, conn, schema, option);
                monitor.task("Reverse-engineering views");
                reverseViews(conn, schema, option);

                return schema;
            } finally {
                SQLUtils.close(conn);
            }
        } finally {
            monitor.done();
        }
    }

    /**
     * Builds a TYPE source-code object per composite type owned by the connected user. The query
     * has no filter on the option's schema name. Each row carries one attribute as "name
     * formatted_type" in args. The first row for a type creates "T as (a integer)". Each later row
     * reopens and extends that text. A second row b text gives "T as (a integer , b text);" and a
     * third row c date gives "T as (a integer , b text , c date);". Attributes are added in the
     * order rows arrive, since the query has no ORDER BY.
     */
    private void reverseTypes(Connection conn, DBSchema schema, SchemaReverseOption option) {
        String stmt = "    select pg_type.typname,\n" //
                + "            (select string_agg (pg_attribute.attname || ' ' || format_type(t.oid,null),',') from pg_type t where t.oid = pg_attribute.atttypid) as args\n" //
                + "    from pg_type, pg_user, pg_namespace,pg_class,pg_attribute\n" //
                + "    where typowner = pg_user.usesysid\n" //
                + "            and pg_user.usename = user\n" //
                + "            and pg_namespace.oid = pg_type.typnamespace\n" //
                + "            and typcategory='C'\n" //
                + "            and (pg_type.typrelid = 0 or (pg_class.relkind = 'c' and pg_class.oid = pg_type.typrelid))\n" //
                + "            and pg_attribute.attrelid = pg_class.oid\n"; //
        DBSourceCode currentCodeObject;
        String sourceCode;
        String sourceCodeName;
        try (SQLStmt stmtSourceCode = new SQLStmt(conn, stmt)) {
            try (SQLResultSet rs = stmtSourceCode.executeQuery()) {
                while (rs.next()) {
                    sourceCodeName = objName(option, rs.getString("typname"));
                    IDBSourceCode.SourceCodeType sourceCodeType = IDBSourceCode.SourceCodeType.TYPE;
                    // Lookup-or-create: getSourceCodeObject throws NoSuchSourceCodeException when
                    // the type has not been seen, and the catch block creates it.
                    try {
                        // if the type already exists, append the attribute to its definition
                        currentCodeObject = schema.getSourceCodeObject(sourceCodeName, sourceCodeType);
                        sourceCode = currentCodeObject.getCode();
                        // Only text that was extended before ends with ";". Text from the first
                        // row ends with ")". Stripping the optional ";" first makes the next cut
                        // remove the closing parenthesis in both cases.
                        if (sourceCode.endsWith(";")) {
                            sourceCode = sourceCode.substring(0, sourceCode.length() - 1);
                        }
                        sourceCode = sourceCode.substring(0, sourceCode.length() - 1);
                        sourceCode = sourceCode + " , " + rs.getString("args") + ");";
                        currentCodeObject.setCode(sourceCode);
                    } catch (NoSuchSourceCodeException e) {
                        currentCodeObject = schema.addSourceCode(sourceCodeName, sourceCodeType);
                        // The first version deliberately has no trailing ";". The branch above
                        // handles both forms.
                        sourceCode = sourceCodeName + " as (" + rs.getString("args") + ")";
                        currentCodeObject.setCode(sourceCode);
                    }

                }

            }
        }

    }

    /**
     * Adds one FUNCTION source-code object per function owned by the connected user, keyed by its
     * upper-cased name, with the definition from pg_get_functiondef. Composite types are reversed
     * afterwards on the same schema.
     */
    private void reverseSourceCodes(ISemProgressMonitor monitor, Connection conn, DBSchema schema, SchemaReverseOption option) {
        monitor.task(Messages.getString("OracleDBSchemaReverse_ReverseSourceCode", monitor.getLocale()));
        DBSourceCode currentCodeObject;
        // FIXME Change user scope
        String stmt = "select case when proacl is null then false when exists(select 1 from aclexplode(proacl) priv where priv.grantee = 0 and priv.privilege_type = 'EXECUTE' ) then true else false end as pub,proname,pg_get_functiondef(pg_proc.oid) as src,nspname from pg_proc, pg_user, pg_namespace where proowner = pg_user.usesysid and pg_user.usename = user and pg_namespace.oid = pg_proc.pronamespace";
        try (SQLStmt stmtSourceCode = new SQLStmt(conn, stmt)) {
            try (final SQLResultSet rs = stmtSourceCode.executeQuery()) {
                String sourceCodeName;
                String sourceCode;
                while (rs.next()) {
                    sourceCodeName = rs.getString("proname");
                    if (!skipObject(sourceCodeName)) {
                        // get source code
                        sourceCode = rs.getString("src");
                        // start the code at the function name
                        sourceCode = sourceCode.substring(sourceCode.indexOf(sourceCodeName));
                        IDBSourceCode.SourceCodeType sourceCodeType = IDBSourceCode.SourceCodeType.FUNCTION;
                        // Unlike tables and types, the function name is only upper-cased here and
                        // is not passed through objName.
                        currentCodeObject = schema.addSourceCode(sourceCodeName.toUpperCase(), sourceCodeType);
                        currentCodeObject.setCode(sourceCode);

                        boolean pub = rs.getBoolean("pub");
                        currentCodeObject.setPublic(pub);
                    }
                }
            }
        }
        // reverse types
        reverseTypes(conn, schema, option);
    }

    @SneakyThrows
	private void reverseForeignKeys(Connection conn, final DBSchema schema, final SchemaReverseOption option) {
        String stmt = "" //
                + "SELECT\n" //
                + "   cons.constraint_name,\n" //
                + "   cols.table_name,\n" //
                + "   cols.column_name,\n" //
                + "   cols.ordinal_position,\n" //
                + "   cols_r.table_name AS r_table_name,\n" //
                + "   cols_r.column_name AS r_column_name\n" //
                + "FROM information_schema.referential_constraints cons\n" //
                + "    LEFT JOIN information_schema.key_column_usage cols\n" //
                + "        ON cols.constraint_name = cons.constraint_name\n" //
                + "        AND cols.constraint_schema = cons.constraint_schema\n" //
                + "    LEFT JOIN information_schema.key_column_usage cols_r\n" //
                + "        ON cols_r.ordinal_position = cols.position_in_unique_constraint\n" //
                + "        AND cols_r.constraint_name = cons.unique_constraint_name\n" //
                + "        AND cols_r.constraint_schema = cons.constraint_schema\n" //
                + "    WHERE cons.constraint_schema = :CURRENT_SCHEMA\n" //
                + "    ORDER BY cons.constraint_name, cols.ordinal_position\n"; //

        try (SQLStmt stmFKCols = new SQLStmt(conn, stmt)) {
            stmFKCols.setParamValue("CURRENT_SCHEMA", option.getSchemaName());
            // Both maps are keyed by model FK name. One holds the (table, referenced table) pair,
            // and the other holds parallel lists of local and referenced column names.
            Map<String, Pair<String, String>> tableFKNames = new HashMap<>();
            Map<String, Pair<List<String>, List<String>>> tableFKCols = new HashMap<>();

            stmFKCols.executeQuery((pRs, pSQLTerminable) -> {
                String physicalTableName = pRs.getString("table_name");
                String physicalRefTableName = pRs.getString("r_table_name");
                // An FK is left out entirely when either its own table or the referenced table is
                // filtered out.
                if (!skipObject(physicalTableName) && !skipObject(physicalRefTableName)) {

                    String tableName = objName(option, physicalTableName);
                    String refTableName = objName(option, physicalRefTableName);
                    String fkName = objName(option, pRs.getString("constraint_name"));

                    Pair<String, String> tableNames = tableFKNames.get(fkName);
                    if (tableNames == null) {
                        tableNames = new Pair<>(tableName, refTableName);
                        tableFKNames.put(fkName, tableNames);
                    } else {
                        // Throws when either the table or the referenced table differs from the
                        // first row seen under this FK name.
                        if (!tableNames.getLeft().equals(tableName) || !tableNames.getRight().equals(refTableName)) {
                            throw new RuntimeException("::PG:: Cannot change FK name");
                        }
                    }

                    String fkColumnName = objName(option, pRs.getString("column_name"));
                    String refFkColumnName = objName(option, pRs.getString("r_column_name"));

                    Pair<List<String>, List<String>> fkCols = tableFKCols.get(fkName);
                    if (fkCols == null) {
                        fkCols = new Pair<>(new ArrayList<>(), new ArrayList<>());
                        tableFKCols.put(fkName, fkCols);
                    }
                    // The two lists stay index-aligned. For an FK on (a, b) referencing (x, y),
                    // rows with ordinal 1 and 2 give left [a, b] and right [x, y], after objName.
                    fkCols.getLeft().add(fkColumnName);
                    fkCols.getRight().add(refFkColumnName);
                }
            });

            // HashMap iteration order is unspecified, so the order in which FKs are added to
            // tables can vary between runs.
            for (Map.Entry<String, Pair<String, String>> fks : tableFKNames.entrySet()) {
                Pair<List<String>, List<String>> colsName = tableFKCols.get(fks.getKey());
                // getTable is called with the model name, which must match a table that
                // reverseTables already created.
                schema.getTable(fks.getValue().getLeft()).addForeignKey(fks.getKey(),
                        colsName.getLeft().toArray(new String[colsName.getLeft().size()]), fks.getValue().getRight(),
                        colsName.getRight().toArray(new String[colsName.getRight().size()]));
            }
        }
    }

    /**
     * Adds every view of the schema, except skipped ones, with its stored definition and an
     * optional hash read from the view's own comment. Joining pg_class on relkind 'v' gives the
     * view's oid for pg_description. Requiring objsubid 0 picks the comment on the view itself,
     * not on one of its columns. The left join keeps views that have no comment, with a null
     * description.
     */
    @SneakyThrows
    private void reverseViews(Connection conn, DBSchema schema, SchemaReverseOption option) {
        String viewsHashQuery = "    select v.viewname, v.definition, d.description\n" //
                + "        from pg_views v\n" //
                + "        inner join pg_catalog.pg_namespace n\n" //
                + "            on n.nspname = v.schemaname\n" //
                + "        inner join pg_catalog.pg_class c\n" //
                + "            on c.relnamespace = n.oid\n" //
                + "            and c.relname = v.viewname\n" //
                + "            and c.relkind = 'v'\n" //
                + "        left join pg_catalog.pg_description d\n" //
                + "            on d.objoid = c.oid\n" //
                + "            and d.objsubid = 0\n" //
                + "        where v.schemaname = :CURRENT_SCHEMA\n"; //

        try (SQLStmt stmtViewsHash = new SQLStmt(conn, viewsHashQuery); //
        ) {
            stmtViewsHash.setParamValue("CURRENT_SCHEMA", option.getSchemaName());

            try (SQLResultSet viewsRs = stmtViewsHash.executeQuery()) {
                while (viewsRs.next()) {
                    String viewName = viewsRs.getString("viewname");
                    if (skipObject(viewName)) {
                        continue;
                    }

                    String description = viewsRs.getString("description");
                    // A view comment starting with the prefix gives the rest as the hash, e.g.
                    // "Drarara View: hash=ab12" gives "ab12". No comment, or any other comment,
                    // gives null.
                    String hash = description != null && description.startsWith(SEM_DDL_HASH_PREFIX) //
                            ? description.substring(SEM_DDL_HASH_PREFIX.length()) //
                            : null;
                    schema.addView( //
                            objName(option, viewName), viewsRs.getString("definition"), hash);
                }

            }
        }
    }

    /**
     * Lists the schema's sequences from information_schema, then runs one extra query per sequence
     * to read its start and last value. Any exception, checked or not, is rethrown wrapped in a
     * RuntimeException.
     */
    @SneakyThrows
    private void reverseSequences(Connection conn, final DBSchema schema, final SchemaReverseOption option) {
        try {
            // Read once before the loop; the row callback captures it to choose between the two
            // value queries.
            final int majorVersion = conn.getMetaData().getDatabaseMajorVersion();

            String stmt = "" //
                    + "SELECT\n" //
                    + "   seq.sequence_name sequence_name,\n" //
                    + "   seq.increment incr,\n" //
                    + "   seq.cycle_option\n" //
                    + "FROM information_schema.sequences seq\n" //
                    + "WHERE sequence_schema = :CURRENT_SCHEMA\n"; //

            try (SQLStmt stmtSeqs = new SQLStmt(conn, stmt)) {
                stmtSeqs.setParamValue("CURRENT_SCHEMA", option.getSchemaName());

                stmtSeqs.executeQuery((pRs, pSQLTerminable) -> {
                    String dbSeqName = pRs.getString("sequence_name");
                    if (skipObject(dbSeqName)) {
                        return;
                    }
                    
                    final DBSequence seq = schema.addSequence(objName(option, dbSeqName));
                    // A cycling sequence is marked not ordered, and a non-cycling one ordered.
                    seq.setOrdered(!pRs.getBoolean("cycle_option"));
                    long incr = pRs.getLong("incr");
                    seq.setIncrementBy(BigInteger.valueOf(incr));

                    // Version 10 of postgres introduce pg_sequences
                    if (majorVersion >= 10) {
                        // Filtering on both name and schema yields at most one row for this
                        // sequence.
                        String revStartEndIncrementsQuery = "SELECT start_value, last_value FROM pg_sequences" //
                                + " where sequencename = :SEQ_NAME" //
                                + " and schemaname = :SEQ_SCHEMA ";
                        try (SQLStmt revStartAndIncr = new SQLStmt(conn, revStartEndIncrementsQuery);) {
                            revStartAndIncr.setParamValue("SEQ_NAME", dbSeqName);
                            revStartAndIncr.setParamValue("SEQ_SCHEMA", option.getSchemaName());
                            revStartAndIncr.executeQuery((pRs1, pSQLTerminable1) -> {
                                BigInteger startWith = BigInteger.valueOf(pRs1.getLong("start_value"));
                                seq.setStartWith(startWith);

                                long lastValue = pRs1.getLong("last_value");
                                // wasNull refers to the column read last, so it has to follow the
                                // last_value getLong directly. getLong itself returns 0 for SQL
                                // NULL.
                                if (pRs1.wasNull()) {
                                    // in this case, the sequence was never called and the last value of the sequence is the start
                                    // value which is not stored in the sequence
                                    seq.setCurrentValue(startWith);
                                } else {
                                    seq.setCurrentValue(BigInteger.valueOf(lastValue));
                                }
                            });
                        }
                    } else {
                        // Before version 10 we have to query the sequence directly
                        String revStartEndIncrementsQuery = "SELECT start_value, last_value FROM \""
                                + option.getSchemaName().replace("\"", "\"\"") + "\".\""
                                + dbSeqName.replace("\"", "\"\"") + "\"";
                        try (SQLStmt revStartAndIncr = new SQLStmt(conn, revStartEndIncrementsQuery);) {
                            revStartAndIncr.executeQuery((pRs1, pSQLTerminable1) -> {
                                seq.setStartWith(BigInteger.valueOf(pRs1.getLong("start_value")));
                                seq.setCurrentValue(BigInteger.valueOf(pRs1.getLong("last_value")));
                            });
                        }
                    }
                });
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * For each table already in the schema, reads JDBC index metadata. getIndexInfo is called with
     * unique=false to get all indexes and approximate=true, and returns one row per index column.
     * Statistics rows are skipped. The index behind the table's primary key is skipped by
     * comparing names with the PK name that reversePKs set. The first row of an index creates it
     * and sets its uniqueness, and every row appends one column.
     */
    private void reverseIndexesJdbc(final Connection conn, final DBSchema schema, final SchemaReverseOption option) {
        for (final String tableName : Iterables.transform(schema.getTables(), DBTable::getPhysicalTableName)) {
            ResultSet rsInfo = null;
            try {
                // Uses the physical name stored by reverseTables, because metadata lookups need
                // the name as it exists in the database.
                rsInfo = conn.getMetaData().getIndexInfo(null, option.getSchemaName(), tableName, false, true);
                while (rsInfo.next()) {
                    // TODO Analyse if we want the index
                    short type = rsInfo.getShort("TYPE");
                    if (type == DatabaseMetaData.tableIndexStatistic) {
                        continue;
                    } else {
                        String indexStr = rsInfo.getString("INDEX_NAME");
                        if (skipObject(indexStr) || skipObject(tableName)) {
                            continue;
                        }
                        String tableNameKey = objName(option,tableName);
                        String indexName = objName(option, indexStr);
                        final DBTable table = schema.getTable(tableNameKey);
                        // Works because a PostgreSQL primary key's index carries the constraint's
                        // name, and both sides went through objName.
                        if (indexName.equals(table.getPkName())) {
                            // Skip the primary key index
                            logger.debug("Skipping reverse of index {} because it's a PK index", indexName);
                            continue;
                        }
                        final DBIndex index;
                        // A multi-column index arrives as several rows. Later rows reuse the index
                        // created by the first, so uniqueness is read only once.
                        if (schema.containsIndex(indexName)) {
                            index = schema.getIndex(indexName);
                        } else {
                            index = table.addIndex(indexName);
                            index.setUnique(!rsInfo.getBoolean("NON_UNIQUE"));
                        }
                        
                        final String columnName = objName(option, rsInfo.getString("COLUMN_NAME"));
                        final DBIndexColumn indexColumn = index.addIndexColumn(columnName);
                        // ASC_OR_DESC is "A", "D" or null; only "D" marks the column descending,
                        // so an unsorted column counts as ascending.
                        indexColumn.setDescending("D".equals(rsInfo.getString("ASC_OR_DESC")));
                    }
                }
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            } finally {
                // A failure while closing is also wrapped in a RuntimeException; if the loop
                // already threw, that exception replaces the earlier one.
                if (rsInfo != null) {
                    try {
                        rsInfo.close();
                    } catch (SQLException ex) {
                        throw new RuntimeException(ex);
                    }
                }
            }
        }
    }

    /**
     * Index reversal relies entirely on JDBC metadata.
     */
    private void reverseIndexes(Connection conn, DBSchema schema, SchemaReverseOption option) {
        reverseIndexesJdbc(conn, schema, option);
    }


    /**
     * Reads PK columns for the schema in table, constraint and position order, so each table's
     * column list is built in key order. Rows for skipped tables, or for tables that reverseTables
     * did not create, are ignored. A table whose rows carry two different constraint names throws.
     * After all rows are read, each table gets its PK name and column list.
     */
    @SneakyThrows
    private void reversePKs(Connection conn, DBSchema schema, SchemaReverseOption option) {
        String pkColsStmt = "select tcc.table_schema, tc.constraint_type, tcc.table_name, tcc.constraint_name, tcc.ordinal_position, tcc.column_name\n" //
                + "from information_schema.key_column_usage tcc\n" //
                + "    inner join information_schema.table_constraints tc on(tc.table_schema = tcc.table_schema and\n" //
                + "    tc.table_name = tcc.table_name and\n" //
                + "    tc.constraint_name = tcc.constraint_name)\n" //
                + "where tc.constraint_type = 'PRIMARY KEY'\n" //
                + "and tc.table_schema = :CURRENT_SCHEMA\n" //
                + "order by tcc.table_name, tcc.constraint_name, tcc.ordinal_position\n"; //
        final Map<String, String> tablePKNames = new HashMap<>();
        final Map<String, List<String>> tablePKCols = new HashMap<>();
        try (SQLStmt stmtPKCols = new SQLStmt(conn, pkColsStmt)) {
            stmtPKCols.setParamValue("CURRENT_SCHEMA", option.getSchemaName());
            stmtPKCols.executeQuery((pRs, pSQLTerminable) -> {
                String physicalTableName = (String) pRs.getObject("table_name");
                if (skipObject(physicalTableName)) {
                    return;
                }
                String tableName = objName(option, physicalTableName);
                if (!schema.containsTable(tableName)) {
                    return;
                }
                String pkName = objName(option, ((String) pRs.getObject("constraint_name")));
                // The PK name has to be the same on every line

                if (tablePKNames.get(tableName) != null) {
                    if (!tablePKNames.get(tableName).equals(pkName)) {
                        throw new RuntimeException("Multiple value for pk name on table " + tableName);
                    }
                }
                tablePKNames.put(tableName, pkName);

                String pkColumnName = objName(option, (String) pRs.getObject("column_name"));
                List<String> colsName = tablePKCols.computeIfAbsent(tableName, key -> new ArrayList<>());
                colsName.add(pkColumnName);
            });

            for (String tableName : tablePKNames.keySet()) {
                schema.getTable(tableName).setPrimaryKey(tablePKNames.get(tableName), tablePKCols.get(tableName));
            }
        }
    }

    /**
     * Adds one column to an existing table from the current row of the column query in
     * reverseTables. Column 3 is is_nullable from that query's SELECT list, so "NO" gives a
     * mandatory column and "YES" an optional one. A null length, scale or precision leaves that
     * attribute unset on the column.
     */
    private void addColumn(SQLResultSet rs, SchemaReverseOption option, DBSchema schema, String tableName,
            PhysicalDataType physicalDataType, Integer lenght, Integer scale, Integer precision) {
        String colName = objName(option, (String) rs.getObject("column_name"));

        DBColumn col = schema.getTable(tableName).addColumn(colName);
        boolean nullable = rs.getObject(3, Types.VARCHAR).equals("YES");
        col.setMandatory(!nullable);
        col.setPhysicalDataType(physicalDataType);
        if (lenght != null) {
            col.setLength(lenght);
        }
        if (scale != null) {
            col.setScale(scale);
        }
        if (precision != null) {
            col.setPrecision(precision);
        }
    }

    /**
     * A single query lists every column of every base table in the schema; views are excluded by
     * table_type. Each row creates its table on first sight, maps data_type to a PhysicalDataType
     * and adds the column. PKs and FKs are reversed afterwards.
     */
    @SneakyThrows
    private void reverseTables(Connection conn, final DBSchema schema, final SchemaReverseOption option) {
        final String currentSchema = option.getSchemaName();

                String columnsListStmt = "" //
                        + "SELECT\n" //
                        + "   cols.table_name,\n" //
                        + "   column_name,\n" //
                        + "   is_nullable,\n" //
                        + "   data_type,\n" //
                        + "   character_maximum_length,\n" //
                        + "   numeric_precision,\n" //
                        + "   numeric_scale,\n" //
                        + "   datetime_precision\n" //
                        + "FROM information_schema.columns cols\n" //
                        + "LEFT JOIN information_schema.tables tabs\n" //
                        + "   ON cols.table_name = tabs.table_name\n" //
                        + "     AND cols.table_schema = tabs.table_schema\n" //
                        + "WHERE tabs.table_schema = :CURRENT_SCHEMA\n" //
                        + "   AND tabs.table_type = 'BASE TABLE'\n"; //

                try (SQLStmt stmtTableNames = new SQLStmt(conn, columnsListStmt);) {
                    stmtTableNames.setParamValue("CURRENT_SCHEMA", currentSchema);
                    stmtTableNames.executeQuery((rs, pSQLTerminable) -> {
                        String physicalTableName = rs.getString("table_name");
                        if (skipObject(physicalTableName)) {
                            return;
                        }

                        final String tableName = objName(option, physicalTableName);
                        // A table is created once per model name. The stored physical name is what
                        // reverseIndexesJdbc later passes to getIndexInfo.
                        if (!schema.containsTable(tableName)) {
                            schema.addTable(tableName).setPhysicalTableName(physicalTableName);
                        }

                        // Column 4 is data_type, which information_schema reports in spelled-out
                        // form such as "character varying" or "timestamp without time zone".
                        // Upper-casing lets the cases below match it.
                        String datatype = ((String) rs.getObject(4, Types.VARCHAR)).toUpperCase();
                        switch (datatype) {
                            // VARCHAR types
                            case "CHAR":
                            case "CHARACTER":
                                addColumn(rs, option, schema, tableName, PhysicalDataType.VARCHAR,
                                        (Integer) rs.getObject("character_maximum_length"), null, null);
                                break;
                            case "VARCHAR":
                            case "CHARACTER VARYING":
                                addColumn(rs, option, schema, tableName, PhysicalDataType.VARCHAR,
                                        (Integer) rs.getObject("character_maximum_length"), null, null);
                                break;
                            case "UUID":
                                addColumn(rs, option, schema, tableName, PhysicalDataType.UUID, null, null, null);
                                break;
                            // NUMBER types
                            case "BIGINT":
                            case "SMALLINT":
                            case "INTEGER":
                            case "DECIMAL":
                            case "NUMERIC":
                            case "REAL":
                            case "DOUBLE PRECISION":
                            case "BIGSERIAL":
                            case "SERIAL":
                            case "SMALLSERIAL":
                                addColumn(rs, option, schema, tableName, PhysicalDataType.NUMBER, null,
                                        (Integer) rs.getObject("numeric_scale"), (Integer) rs.getObject("numeric_precision"));
                                break;
                            // CLOB types
                            case "CLOB":
                            case "TEXT":
                                addColumn(rs, option, schema, tableName, PhysicalDataType.CLOB, null, null, null);
                                break;
                            // BLOB types
                            case "BYTEA":
                            case "OID":
                                addColumn(rs, option, schema, tableName, PhysicalDataType.BLOB, null, null, null);
                                break;
                            // Date types
                            case "DATE":
                                addColumn(rs, option, schema, tableName, PhysicalDataType.DATE, null, null, null);
                                break;
                            case "TIMESTAMP WITH TIME ZONE":
                            case "TIMESTAMP WITHOUT TIME ZONE":
                            case "TIMESTAMP":
                                // datetime_precision is stored as the column's precision;
                                // timestamp(3) gives 3.
                                addColumn(rs, option, schema, tableName, PhysicalDataType.TIMESTAMP, null, null,
                                        (Integer) rs.getObject("datetime_precision"));
                                break;
                            // Boolean types
                            case "BOOL":
                            case "BOOLEAN":
                                addColumn(rs, option, schema, tableName, PhysicalDataType.BOOLEAN, null, null, null);
                                break;
                            // Only the column is dropped; its table was already added above, even
                            // if none of its columns are supported.
                            default:
                                logger.warn("reverse of {}.{} ignored because of unsupported datatype {}", tableName,
                                        rs.getObject("column_name"), datatype);
                        }
                    });
                }

                // PKs must follow the column pass, since reversePKs ignores tables that are not
                // yet in the schema. FKs also look up tables by model name, so they come after as
                // well.
                reversePKs(conn, schema, option);
                reverseForeignKeys(conn, schema, option);
    }
}
