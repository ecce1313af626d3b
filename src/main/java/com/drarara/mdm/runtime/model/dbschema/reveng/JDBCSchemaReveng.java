/*
 * Reverse-engineers a database schema from plain JDBC metadata into a DBSchema model.
 * reverseSchema opens one connection and runs three passes in a fixed order: tables with their
 * columns, then primary keys, then indexes. The order matters because the key and index passes
 * iterate the tables already added, and the index pass compares each index name with the table's
 * primary key name to leave out the key's own index. Catalog, schema, table and column patterns
 * are all null, so every table the metadata reports is read, minus those skipObject rejects.
 */
package com.drarara.mdm.runtime.model.dbschema.reveng;

import com.google.common.collect.Iterables;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
import com.drarara.mdm.runtime.model.dbschema.impl.DBColumn;
import com.drarara.mdm.runtime.model.dbschema.impl.DBIndex;
import com.drarara.mdm.runtime.model.dbschema.impl.DBIndexColumn;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.DBTable;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

public class JDBCSchemaReveng extends AbstractSchemaReveng {

  private DataSource mDataSource;

  public JDBCSchemaReveng(final DataSource pDataSource) {
    super(pDataSource);
    mDataSource = pDataSource;
  }

  @Override
  public IDBSchema reverseSchema(ISemProgressMonitor pMonitor, SchemaReverseOption pOption) {
    final Connection conn = SQLUtils.getConnection(mDataSource);
    try {
      final DBSchema dbSchema = new DBSchema();
      final String catalog = null;
      final String schemaPattern = null;
      final String tableNamePattern = null;
      final String columnNamePattern = null;
      final DatabaseMetaData meta = conn.getMetaData();
      reverseTables(conn, dbSchema, catalog, schemaPattern, tableNamePattern, columnNamePattern,
          meta);
      reversPKColumns(conn, meta, dbSchema, catalog, schemaPattern);
      reverseIndexes(conn, meta, dbSchema, catalog, schemaPattern);
      return dbSchema;
    } catch (SQLException ex) {
      // Wrapped unchecked; the finally block still closes the connection.
      throw new RuntimeException(ex);
    } finally {
      SQLUtils.close(conn);
    }
  }


  /**
   * Adds indexes to their tables, one metadata query per table. Each getIndexInfo row describes
   * one column of one index, so a multi-column index arrives as several rows with the same
   * INDEX_NAME; the first row creates the index and sets uniqueness, later rows only append
   * columns. unique=false asks for all indexes and approximate=true allows cached statistics.
   */
  private void reverseIndexes(final Connection pConn, final DatabaseMetaData pMeta,
      final DBSchema schema, final String pCatalog, final String pSchemaPattern) {

    for (String tableName : Iterables.transform(schema.getTables(), DBTable::getPhysicalTableName)) {
      ResultSet rsInfo = null;
      try {
        rsInfo = pMeta.getIndexInfo(pCatalog, pSchemaPattern, tableName, false, true);

        while (rsInfo.next()) {
          final short type = rsInfo.getShort("TYPE");
          // Statistic rows describe the table rather than an index, and JDBC gives them a null
          // INDEX_NAME.
          if (type != DatabaseMetaData.tableIndexStatistic) {
            final String indexName = rsInfo.getString("INDEX_NAME");
            if (!skipObject(indexName)) {
              final DBTable table = schema.getTable(tableName);
              if (!indexName.equals(table.getPkName())) { // Skip the index backing the primary key.
                final DBIndex index;
                // Lookup is schema-wide, so rows (IX_A, COL1) and (IX_A, COL2) yield one index
                // IX_A with two columns, in the ordinal order JDBC returns them.
                if (schema.containsIndex(indexName)) {
                  index = schema.getIndex(indexName);
                } else {
                  index = table.addIndex(indexName);
                  index.setUnique(!rsInfo.getBoolean("NON_UNIQUE"));
                }
                final String columnName = rsInfo.getString("COLUMN_NAME");
                final DBIndexColumn indexColumn = index.addIndexColumn(columnName);
                // ASC_OR_DESC is A, D, or null when sort order is unsupported; only D marks the
                // column descending.
                indexColumn.setDescending("D".equals(rsInfo.getString("ASC_OR_DESC")));
              }
            }
          }
        }
      } catch (SQLException e) {
        throw new RuntimeException(e);
      } finally {
        if (rsInfo != null) {
          try {
            rsInfo.close();
          } catch (SQLException e) {
            throw new RuntimeException(e);
          }
        }
      }
    }
  }

  /**
   * Reads each table's primary key columns and records them under one key name. A row with a null
   * PK_NAME, or a name differing from the first row's, aborts with a RuntimeException. Tables that
   * return no key rows get no primary key.
   */
  private void reversPKColumns(final Connection pConn, final DatabaseMetaData pMeta,
      final DBSchema pDbSchema, final String pCatalog, final String pSchemaPattern)
      throws SQLException {
    for (DBTable table : pDbSchema.getTables()) {

      ResultSet rs = pMeta.getPrimaryKeys(pCatalog, pSchemaPattern, table.getTableName());
      // Columns are collected in result order, which JDBC defines as by COLUMN_NAME rather than
      // KEY_SEQ.
      List<String> colNames = new ArrayList<>();
      String pkName = null;
      try {
      while (rs.next()) {
        String readPKName = (String) rs.getObject("PK_NAME");

        if (readPKName == null) {
          throw new RuntimeException("Null PkName for table " + table.getTableName());
        }
        if (pkName == null) {
          pkName = readPKName;
        } else if (!pkName.equals(readPKName)) {
          throw new RuntimeException("Varying PkName for table " + table.getTableName());
        }

        String colName = (String) rs.getObject("COLUMN_NAME");
        colNames.add(colName);
      }
      } finally {
        // Closed in finally so the result set is released even when a key-name check throws.
        rs.close();
      }
      if (pkName != null) {
        table.setPrimaryKey(pkName, colNames);
      }
    }
  }

  /**
   * The first pass adds every TABLE-typed object that skipObject accepts; the second reads all
   * columns and keeps only those of added tables, so columns of skipped tables and of views are
   * dropped.
   */
  protected void reverseTables(final Connection conn, final DBSchema dbSchema, final String catalog,
      final String schemaPattern, final String tableNamePattern, final String columnNamePattern,
      final DatabaseMetaData meta) throws SQLException {
    ResultSet tableRs =
        meta.getTables(catalog, schemaPattern, tableNamePattern, new String[] {"TABLE"});
    try {
      while (tableRs.next()) {
        String tn = tableRs.getString("TABLE_NAME");
        if (!skipObject(tn)) {
          DBTable table = dbSchema.addTable(tn);
          String description = tableRs.getString("REMARKS");
          table.setDescription(description);
        }
      }
    } finally {
      tableRs.close();
    }

    final ResultSet columnRs =
        conn.getMetaData().getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
    try {
      while (columnRs.next()) {
        String tableName = columnRs.getString("TABLE_NAME");
        if (dbSchema.containsTable(tableName)) {
          DBTable table = dbSchema.getTable(tableName);
          String columnName = columnRs.getString("COLUMN_NAME");
          DBColumn column = table.addColumn(columnName);
          final int type = columnRs.getInt("DATA_TYPE");
          final int columnSize = columnRs.getInt("COLUMN_SIZE");
          // Maps JDBC type codes to the model's physical types; numeric codes and any code not
          // listed fall to the default BLOB.
          switch (type) {
            case Types.LONGNVARCHAR:
            case Types.LONGVARCHAR:
            case Types.CLOB:
              column.setPhysicalDataType(PhysicalDataType.CLOB);
              break;
            case Types.NCHAR:
            case Types.CHAR:
              // Single-character columns are treated as booleans
              if (columnSize == 1) {
                column.setPhysicalDataType(PhysicalDataType.BOOLEAN);
              } else {
                // Example: CHAR(1) becomes BOOLEAN, while CHAR(10) becomes VARCHAR.
                column.setPhysicalDataType(PhysicalDataType.VARCHAR);
              }
              break;
            case Types.NVARCHAR:
            case Types.VARCHAR:
              column.setPhysicalDataType(PhysicalDataType.VARCHAR);
              break;
            case Types.LONGVARBINARY:
            case Types.VARBINARY:
            case Types.BINARY:
            case Types.BLOB:
              column.setPhysicalDataType(PhysicalDataType.BLOB);
              break;
            case Types.DATE:
              column.setPhysicalDataType(PhysicalDataType.DATE);
              break;
            case Types.TIME:
            case Types.TIMESTAMP:
              column.setPhysicalDataType(PhysicalDataType.TIMESTAMP);
              break;
            default:
              column.setPhysicalDataType(PhysicalDataType.BLOB);
              break;
          }
          // Non-VARCHAR columns take COLUMN_SIZE as length; VARCHAR length is set further down
          // from CHAR_OCTET_LENGTH, a byte count.
          if (column.getDataType() != PhysicalDataType.VARCHAR) {
            column.setLength(columnSize);
          }

          final int decimalDigits = columnRs.getInt("DECIMAL_DIGITS");

          // wasNull separates a real 0 from SQL NULL, since getInt returns 0 for both.
          if (!columnRs.wasNull()) {
            column.setScale(decimalDigits);
          }
          final int numPrecRadix = columnRs.getInt("NUM_PREC_RADIX");
          // Precision is taken from COLUMN_SIZE, and only when NUM_PREC_RADIX is non-null.
          if (!columnRs.wasNull()) {
            column.setPrecision(columnSize);
          }
          int numAllowed = columnRs.getInt("NULLABLE");
          // Only columnNoNulls marks a column mandatory; columnNullableUnknown counts as optional.
          column.setMandatory(numAllowed == DatabaseMetaData.columnNoNulls);
          String description = columnRs.getString("REMARKS");
          column.setDescription(description);
          final int charOctectLength = columnRs.getInt("CHAR_OCTET_LENGTH");
          if (column.getDataType() == PhysicalDataType.VARCHAR) {
            column.setLength(charOctectLength);
          }
        }
      }
    } finally {
      columnRs.close();
    }

  }
}
