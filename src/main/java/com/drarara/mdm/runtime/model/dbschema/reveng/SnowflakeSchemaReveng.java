/*
 * Reads the structure of one Snowflake schema over JDBC and builds an in-memory DBSchema from it:
 * tables with their columns, primary and foreign keys, indexes, sequences, functions, procedures
 * and views. reverseSchema opens one connection and drives the steps in a fixed order, and every
 * step adds to the same DBSchema instance. Later steps look up tables that earlier steps
 * registered, so the order matters. Metadata comes from information_schema queries, SHOW commands
 * and RESULT_SCAN reads of the previous SHOW result. Names pass through skipObject and objName
 * before they become keys.
 */
package com.drarara.mdm.runtime.model.dbschema.reveng;

import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.lang.Pair;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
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
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SnowflakeSchemaReveng extends AbstractSchemaReveng {
  
  public static final String SEM_DDL_HASH_PREFIX = "Drarara View: hash=";
  private static final Logger logger = LoggerFactory.getLogger(SnowflakeSchemaReveng.class);

  /**
   * Kept so reverseSchema can open its own connection; the same source is also handed to the
   * superclass.
   */
  private final DataSource mDataSource;

  public SnowflakeSchemaReveng(DataSource dataSource) {
    super(dataSource);
    mDataSource = dataSource;
  }

  /**
   * rs.getInt yields 0 for SQL NULL, so wasNull is checked afterwards to tell a real 0 apart from
   * a missing value. A NULL numeric_scale therefore becomes null, and addColumn leaves the scale
   * unset instead of storing 0.
   */
  private static Integer getInt(SQLResultSet rs, String column) {
    int res = rs.getInt(column);
    if (rs.wasNull()) {
      return null;
    }
    return res;
  }

  @Override
  public IDBSchema reverseSchema(ISemProgressMonitor monitor, SchemaReverseOption option) {
    monitor.beginJob("::PG:: Reverse-engineering Database Schema", -1);
    try {
      final Connection conn = SQLUtils.getConnection(mDataSource);
      try {
        // The marker value is replaced in the option itself by the dialect's current schema, so
        // every later step queries the resolved name.
        if (option.getSchemaName().equals("$$CURRENT_SCHEMA$$")) {
          option.setSchemaName(DBMeta.getDialect(conn).getCurrentSchema(conn));
        }
        monitor.setJobName(
            MessageFormat.format("Reverse-engineering Database Schema {0}", option.getSchemaName()));
        // Tables go first because reverseTables also loads primary and foreign keys, and
        // reverseIndexes attaches each index to a table that must already be in the schema.
        final DBSchema schema = new DBSchema();
        monitor.task("Reverse-engineering tables");
        reverseTables(conn, schema, option);
        monitor.task("Reverse-engineering indexes");
        reverseIndexes(conn, schema, option);
        monitor.task("Reverse-engineering sequences");
        reverseSequences(conn, schema, option);
        monitor.task("Reverse-engineering procedures and functions");
        reverseSourceCodes(monitor,  conn, schema, option);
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
   * Lombok's SneakyThrows lets checked SQL exceptions from the statements propagate without a
   * throws clause.
   */
  @SneakyThrows
  private void reverseSourceCodes(final ISemProgressMonitor monitor, final Connection conn, final DBSchema schema,
      final SchemaReverseOption option) {
    monitor.task(Messages.getString("OracleDBSchemaReverse_ReverseSourceCode", monitor.getLocale()));
    // Embedded double quotes are doubled inside a double-quoted identifier, so schema my"s becomes
    // "my""s" and the name is taken as one exact-case identifier.
    final String quotedSchema = "\"" + option.getSchemaName().replace("\"", "\"\"") + "\"";
    try (final SQLStmt stmt = new SQLStmt(conn, "show user functions in schema " + quotedSchema)) {
      try (final SQLResultSet rs = stmt.executeQuery()) {
        while (rs.next()) {
          String sourceCodeName = rs.getString("name");
          // Objects that skipObject flags are never added and never described.
          if (skipObject(sourceCodeName)) {
            continue;
          }
          final String arguments = rs.getString("arguments");
          final IDBSourceCode.SourceCodeType sourceCodeType = IDBSourceCode.SourceCodeType.FUNCTION;
          // The source code is keyed by the upper-cased name, unlike tables and views, which are
          // named through objName.
          final DBSourceCode currentCodeObject = schema.addSourceCode(sourceCodeName.toUpperCase(), sourceCodeType);
          try (final SQLStmt stmtDescribeFunction = new SQLStmt(conn, "call SEM_GET_DDL('function',:function)")) {
            // The signature passed to SEM_GET_DDL is the arguments text before " RETURN", qualified
            // with the schema. For example, "F(VARCHAR, NUMBER) RETURN NUMBER" in schema S gives
            // "\"S\".F(VARCHAR, NUMBER)". If " RETURN" is absent, indexOf returns -1 and substring
            // throws.
            stmtDescribeFunction.setParamValue("function", quotedSchema + "." + arguments.substring(0, arguments.indexOf(" RETURN")));
            try (final SQLResultSet resultSetDescribeFunction = stmtDescribeFunction.executeQuery()) {
              // Only the first row of the DDL call's result is read.
              resultSetDescribeFunction.next();
              String sourceCode = resultSetDescribeFunction.getString("code");
              // The stored code starts one character before the first occurrence of the object
              // name. For example, in "CREATE FUNCTION \"F\"(X NUMBER)..." the name F sits at
              // index 17, so the text is kept from index 16, the opening quote. If the name is not
              // found, indexOf gives -1 and substring(-2) throws.
              currentCodeObject.setCode(sourceCode.substring(sourceCode.indexOf(sourceCodeName) - 1));
            }
          }
        }
      }
    }
    // Procedures follow the same steps as functions, with the signature cut before " RETURN" in
    // the same way, and are registered as PROCEDURE.
    try (final SQLStmt stmt = new SQLStmt(conn, "show user procedures in schema " + quotedSchema)) {
      try (final SQLResultSet rs = stmt.executeQuery()) {
        while (rs.next()) {
          String sourceCodeName = rs.getString("name");
          if (skipObject(sourceCodeName)) {
            continue;
          }
          final String arguments = rs.getString("arguments");
          final IDBSourceCode.SourceCodeType sourceCodeType = IDBSourceCode.SourceCodeType.PROCEDURE;
          final DBSourceCode currentCodeObject = schema.addSourceCode(sourceCodeName.toUpperCase(), sourceCodeType);
          try (final SQLStmt stmtDescribeProcedure = new SQLStmt(conn, "call SEM_GET_DDL('procedure',:procedure)")) {
            stmtDescribeProcedure.setParamValue("procedure", quotedSchema + "." + arguments.substring(0, arguments.indexOf(" RETURN")));
            try (final SQLResultSet resultSetDescribeProcedure = stmtDescribeProcedure.executeQuery()) {
              resultSetDescribeProcedure.next();
              String sourceCode = resultSetDescribeProcedure.getString("code");
              currentCodeObject.setCode(sourceCode.substring(sourceCode.indexOf(sourceCodeName) - 1));
            }
          }
        }
      }
    }

  }

  /**
   * Loads foreign keys for tables that are already in the schema, so it only runs from
   * reverseTables after every table row has been read.
   */
  @SneakyThrows
  private void reverseForeignKeys(final Connection conn, final DBSchema schema, final SchemaReverseOption option) {
    // The SHOW output is read back through RESULT_SCAN(LAST_QUERY_ID()), so the select must run
    // next on the same connection, with no other query in between.
    try (final SQLStmt stmtInit = new SQLStmt(conn, "show exported keys")) {
      stmtInit.execute();
      // Ordering by key_sequence within each constraint makes columns append in key order, so the
      // Nth referencing column pairs with the Nth referenced column.
      final String sql = "select \"fk_table_name\",\"pk_table_name\",\"fk_name\",\"fk_column_name\",\"pk_column_name\" from table(RESULT_SCAN(LAST_QUERY_ID())) order by \"fk_table_name\",\"fk_name\",\"key_sequence\"";
      try (final SQLStmt statement = new SQLStmt(conn, sql)) {
        // Maps each FK name to its (owning table, referenced table) pair; a second map gathers its
        // column lists.
        final Map<String, Pair<String, String>> tableFKNames = new HashMap<>();
        final Map<String, Pair<List<String>, List<String>>> tableFKCols = new HashMap<>();
        
        statement.executeQuery((rs, status) -> {
          final String physicalTableName = rs.getString("fk_table_name");
          final String physicalRefTableName = rs.getString("pk_table_name");
          if(skipObject(physicalTableName) || skipObject(physicalRefTableName)) {
            return;
          }
          final String tableName = objName(option,physicalTableName);
          final String refTableName = objName(option, physicalRefTableName);
          final String fkName = objName(option,rs.getString("fk_name"));
          // One FK name spans several rows, one per column. A later row that gives the same name
          // with a different table pair throws, because the pairing cannot be split.
          Pair<String, String> tableNames = tableFKNames.get(fkName);
          if (tableNames == null) {
            tableNames = new Pair<>(tableName, refTableName);
            tableFKNames.put(fkName, tableNames);
          } else {
            if (!tableNames.getLeft().equals(tableName) || !tableNames.getRight().equals(refTableName)) {
              throw new RuntimeException("::PG:: Cannot change FK name");
            }
          }
          final String fkColumnName = objName(option,rs.getString("fk_column_name"));
          final String refFkColumnName = objName(option,rs.getString("pk_column_name"));
          
          Pair<List<String>,List<String>> colsName = tableFKCols.get(fkName);
          if (colsName == null) {
            colsName = new Pair<>(new ArrayList<>(),new ArrayList<>());
            tableFKCols.put(fkName,colsName);
          } 
          colsName.getLeft().add(fkColumnName);
          colsName.getRight().add(refFkColumnName);
        });
        // SHOW EXPORTED KEYS is not limited to the chosen schema here. Keys whose owning table was
        // not reverse-engineered are dropped at this point; the referenced table is not checked.
        for (Map.Entry<String, Pair<String, String>> fks : tableFKNames.entrySet()) {
          if (!schema.containsTable(fks.getValue().getLeft())) {
            continue;
          }
          final Pair<List<String>, List<String>> colsName = tableFKCols.get(fks.getKey());
          schema.getTable(fks.getValue().getLeft()).addForeignKey(fks.getKey(),
              colsName.getLeft().toArray(new String[colsName.getLeft().size()]), fks.getValue().getRight(),
              colsName.getRight().toArray(new String[colsName.getRight().size()]));
        }
      }
    }
  }

  @SneakyThrows
  private void reverseViews(final Connection conn, final DBSchema schema, final SchemaReverseOption option) {
   
    // The schema name is quoted the same way as in reverseSourceCodes.
    final String sql = "show views in schema \"" + option.getSchemaName().replace("\"", "\"\"") + "\"";
    try (final SQLStmt stmt = new SQLStmt(conn,sql)) {
      try (final SQLResultSet rs = stmt.executeQuery()) {
        while(rs.next()) {
          final String viewName = rs.getString("name");
          if(skipObject(viewName)) {
            continue;
          }
          // The text column holds the full CREATE statement. Only the query after "view <name> as"
          // is kept.
          String viewDefinition = rs.getString("text");
          // The view name is matched literally through Pattern.quote, with optional quotes and any
          // case. For "create or replace view \"V1\" as select 1", the match ends after "as " and
          // "select 1" is stored. When nothing matches, for example with a schema-qualified name,
          // the whole text is stored.
          final Matcher lookup = Pattern.compile("view\\s+\"?" + Pattern.quote(viewName) + "\"?\\s+as\\s",
              Pattern.CASE_INSENSITIVE).matcher(viewDefinition);
          schema.addView(objName(option, viewName), viewDefinition.substring(lookup.find() ? lookup.end() : 0));
        }
      }
    }
  }

  @SneakyThrows
  private void reverseSequences(final Connection conn, final DBSchema schema, final SchemaReverseOption option) {
    try {
      conn.getMetaData().getDatabaseMajorVersion();

      String sql = """
          SELECT
             seq.sequence_name sequence_name,
             seq."INCREMENT" incr,
             seq.ordered,
             seq.next_value,
             seq.start_value
          FROM information_schema.sequences seq
          WHERE sequence_schema = :CURRENT_SCHEMA
          """;

      try (final SQLStmt stmt = new SQLStmt(conn, sql)) {
        stmt.setParamValue("CURRENT_SCHEMA", option.getSchemaName());
        stmt.executeQuery((rs, status) -> {
          final String dbSeqName = rs.getString("sequence_name");
          if(skipObject(dbSeqName)) {
            return;
          }
          final DBSequence seq = schema.addSequence(objName(option, dbSeqName));
          // Only the exact string "YES" marks a sequence as ordered; any other value, null
          // included, gives false.
          seq.setOrdered("YES".equals(rs.getString("ordered")));
          final long incr = rs.getLong("incr");
          seq.setIncrementBy(BigInteger.valueOf(incr));
          final BigInteger startWith = BigInteger.valueOf(rs.getLong("start_value"));
          seq.setStartWith(startWith);
          // The sequence's next value is what gets recorded as its current value.
          seq.setCurrentValue(BigInteger.valueOf(rs.getLong("next_value")));

        });
      }

    } catch (Exception e) {
      // Any failure, SQL or otherwise, is rethrown wrapped in a RuntimeException.
      throw new RuntimeException(e);
    }
  }

  @SneakyThrows
  private void reverseIndexes(Connection conn, DBSchema schema, SchemaReverseOption option) {
    String currentSchema = option.getSchemaName();

    // Each row is one column of one index. Columns under a primary or foreign key constraint are
    // left out, because only rows with no constraint or with a UNIQUE constraint pass the filter.
    String sql = """
        SELECT
        ind.name,
        ind.index_name,
        ind.table_name,
        ind.is_unique,
        t.comment
        FROM information_schema.index_columns ind
        LEFT JOIN information_schema.table_constraints tc
            ON ind.table_schema = tc.table_schema
                AND ind.table_name = tc.table_name
                AND ind.constraint_name = tc.constraint_name
        LEFT JOIN information_schema.tables t
            ON ind.table_schema = t.table_schema
                AND ind.table_name = t.table_name
        WHERE ind.table_schema = :CURRENT_SCHEMA
            AND (ind.constraint_name is null
            OR tc.constraint_type = 'UNIQUE')
        """;
    try (final SQLStmt stmtTableNames =

			new SQLStmt(conn, sql)) {

      stmtTableNames.setParamValue("CURRENT_SCHEMA", currentSchema);

      stmtTableNames.executeQuery((rs, status) -> {
        final String tableName = rs.getString("table_name");
        final boolean isUnique = "YES".equals(rs.getString("is_unique"));
        final String indexStr = rs.getString("index_name");
        if(skipObject(indexStr) || skipObject(tableName)) {
          return;
        }
        final String tableNameKey = objName(option, tableName);
        final String indexName = objName(option,indexStr);
        // The table must already be registered by reverseTables.
        final DBTable table = schema.getTable(tableNameKey);
        final DBIndex index;
        // Index names are unique across the whole schema. The first row of an index creates it and
        // sets its uniqueness, and later rows only add columns, so is_unique on those rows is
        // ignored.
        if (schema.containsIndex(indexName)) {
          index = schema.getIndex(indexName);
        } else {
          index = table.addIndex(indexName);
          index.setUnique(isUnique);
        }
        final String comment = rs.getString("comment");
        final String dColName = rs.getString("name");
        // The table comment is read as a comma-separated list of "index.column" entries that mark
        // descending columns. For example, "IDX1.COL_A,IDX2.COL_B" makes COL_A descending in IDX1.
        // Entries are not trimmed, so a space after a comma stops that entry from matching.
        final Set<String> descColumns = comment == null ? Collections.emptySet() : Set.copyOf(List.of(comment.split(",")));
        final String columnName = objName(option, dColName);
		final DBIndexColumn schemaColumn = index.addIndexColumn(columnName);
        // The check uses the raw database names, not the objName results, so comment entries must
        // match the physical spelling.
        schemaColumn.setDescending(descColumns.contains(indexStr + "." + dColName));
      });
    }
  }

  /**
   * Loads primary keys the same way as foreign keys, by running SHOW PRIMARY KEYS and then
   * selecting from RESULT_SCAN on the same connection in order of key_sequence.
   */
  @SneakyThrows
  private void reversePKs(Connection conn, DBSchema schema, final SchemaReverseOption option) {
    try (final SQLStmt stmtInit = new SQLStmt(conn, "show primary keys")) {
      stmtInit.execute();
      final String sql = "select \"table_name\",\"constraint_name\",\"column_name\" from table(RESULT_SCAN(LAST_QUERY_ID())) order by \"table_name\",\"constraint_name\",\"key_sequence\"";

      try (final SQLStmt stmtPKCols = new SQLStmt(conn,sql)) {
        final Map<String, String> tablePKNames = new HashMap<>();
        final Map<String, List<String>> tablePKCols = new HashMap<>();
        stmtPKCols.executeQuery((rs, status) -> {
          final String physicalTableName =  (String)rs.getObject("table_name");
          if(skipObject(physicalTableName)) {
            return;
          }
          final String tableName = objName(option, physicalTableName);
          // Keys of tables outside the loaded schema are ignored, which also drops the other
          // schemas that SHOW PRIMARY KEYS lists.
          if(!schema.containsTable(tableName)) {
            return;
          }
          String pkName = objName( option, (String)rs.getObject("constraint_name"));
          // A table whose rows name two different constraints throws, because a table holds only
          // one primary key.
          if (tablePKNames.get(tableName) != null && !tablePKNames.get(tableName).equals(pkName)) {
            throw new RuntimeException("Multiple value for pk name on table " + tableName);
          }
          tablePKNames.put(tableName, pkName);
          String pkColumnName = objName(option, (String)rs.getObject("column_name"));
          final List<String> colsName = tablePKCols.computeIfAbsent(tableName, key -> new ArrayList<>());
          colsName.add(pkColumnName);
        });

        for (String tableName : tablePKNames.keySet()) {
          schema.getTable(tableName).setPrimaryKey(tablePKNames.get(tableName), tablePKCols.get(tableName));
        }
      }
    }
  }

  /**
   * The column name is read by label, while is_nullable is read by position 3, so the select list
   * in reverseTables must keep that order.
   */
  private void addColumn(SQLResultSet rs, SchemaReverseOption option, DBSchema schema, String tableName,
      PhysicalDataType physicalDataType, Integer lenght, Integer scale, Integer precision) {
    /*
     * Columns of the table query: 1 - table_name, 2 - column_name, 3 - is_nullable,
     * 4 - data_type, 5 - character_maximum_length, 6 - numeric_precision,
     * 7 - numeric_scale, 8 - datetime_precision, 9 - comment
     */
    String colName = objName(option,(String)rs.getObject("column_name"));
    DBColumn col = schema.getTable(tableName).addColumn(colName);
    // Only "YES" counts as nullable, so any other value makes the column mandatory.
    boolean nullable = rs.getObject(3, Types.VARCHAR).equals("YES");
    col.setMandatory(!nullable);
    col.setPhysicalDataType(physicalDataType);
    // Length, scale and precision are set only when present, so fields the caller passes as null
    // keep the column's defaults.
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

  @SneakyThrows
  private void reverseTables(Connection conn, DBSchema schema, SchemaReverseOption option) {

    String currentSchema = option.getSchemaName();
    // The WHERE clause on tabs discards columns that have no matching table row, so the LEFT JOIN
    // behaves like an inner join. Views and materialized views are excluded.
    String sql = """
        SELECT
           cols.table_name,
           column_name,
           is_nullable,
           data_type,
           character_maximum_length,
           numeric_precision,
           numeric_scale,
           datetime_precision,
           cols.comment
        FROM information_schema.columns cols
        LEFT JOIN information_schema.tables tabs
           ON cols.table_name = tabs.table_name
             AND cols.table_schema = tabs.table_schema
        WHERE tabs.table_schema = :CURRENT_SCHEMA
          AND tabs.table_type NOT IN ('VIEW', 'MATERIALIZED VIEW')
        """;
    try (final SQLStmt stmtTableNames = new SQLStmt(conn, sql)) {
      stmtTableNames.setParamValue("CURRENT_SCHEMA", currentSchema);

      stmtTableNames.executeQuery((rs, status) -> {
        final String physicalTableName = rs.getString("table_name");
        if(skipObject(physicalTableName)) {
          return;
        }
        final String tableName = objName(option, physicalTableName);
        // Each table has one row per column, so the table is created on its first row, and its
        // physical name is kept next to the objName key.
        if (!schema.containsTable(tableName)) {
          final  DBTable table = schema.addTable(tableName);
          table.setPhysicalTableName(physicalTableName);
        }

        // data_type is read by position 4 and upper-cased so the cases below match whatever case
        // the database returns.
        String datatype = ((String) rs.getObject(4, Types.VARCHAR)).toUpperCase();
        String comment = Objects.requireNonNullElse(rs.getString("comment"),"");
        switch (datatype) {
          case "TEXT", "VARCHAR" -> {
            // The column comment tells which logical type a text column stores
            switch (comment) {
              case "CLOB" -> addColumn(rs, option, schema, tableName, PhysicalDataType.CLOB, null, null, null);
              case "UUID" -> addColumn(rs, option, schema, tableName, PhysicalDataType.UUID, null, null, null);
              default -> addColumn(rs, option, schema, tableName, PhysicalDataType.VARCHAR,
                      getInt(rs, "character_maximum_length"), null, null);
            }
          }
          // Fixed-length character types are mapped to VARCHAR with their maximum length.
          case "CHARACTER", "CHAR" -> addColumn(rs, option, schema, tableName, PhysicalDataType.VARCHAR,
                  getInt(rs, "character_maximum_length"), null, null);
          case "BOOLEAN" -> addColumn(rs, option, schema, tableName, PhysicalDataType.BOOLEAN, null, null, null);
          case "DATE" -> addColumn(rs, option, schema, tableName, PhysicalDataType.DATE, null, null, null);
          // Every timestamp variant becomes TIMESTAMP, with its fractional-second precision from
          // datetime_precision.
          case "TIMESTAMP", "TIMESTAMP_NTZ", "TIMESTAMP_LTZ", "TIMESTAMP_TZ","DATETIME" ->
                  addColumn(rs, option, schema, tableName, PhysicalDataType.TIMESTAMP, null, null, getInt(rs, "datetime_precision"));
          case "BINARY" -> addColumn(rs, option, schema, tableName, PhysicalDataType.BLOB, null, null, null);
          case "BIGINT", "INT", "INTEGER", "SMALLINT", "TINYINT", "BYTEINT" ->
                  addColumn(rs, option, schema, tableName, PhysicalDataType.NUMBER, null, getInt(rs, "numeric_scale"), getInt(rs, "numeric_precision"));
          case "NUMBER", "DECIMAL", "NUMERIC" -> addColumn(rs, option, schema, tableName, PhysicalDataType.NUMBER,
                  null, getInt(rs, "numeric_scale"), getInt(rs, "numeric_precision"));
          // Floating-point types also become NUMBER, with whatever scale and precision
          // information_schema reports, possibly none.
          case "FLOAT", "FLOAT4", "FLOAT8", "DOUBLE", "DOUBLE PRECISION", "REAL" ->
                  addColumn(rs, option, schema, tableName, PhysicalDataType.NUMBER, null, getInt(rs, "numeric_scale"), getInt(rs, "numeric_precision"));
          // A column of an unsupported type is logged and skipped, but its table stays in the
          // schema.
          default -> logger.warn("reverse of {}.{} ignored because of unsupported datatype {}", tableName, rs.getObject("column_name"), datatype);
        }

      });
    }
    // Keys are loaded only after every column row has been processed, because both methods check
    // that the table is already in the schema.
    reversePKs(conn, schema, option);
    reverseForeignKeys(conn, schema, option);
  }

}
