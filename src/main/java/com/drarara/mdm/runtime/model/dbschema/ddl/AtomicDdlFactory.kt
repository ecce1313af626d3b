package com.drarara.mdm.runtime.model.dbschema.ddl

import com.drarara.commons.sql.meta.DBType
import com.drarara.mdm.runtime.model.dbschema.IDBColumn
import com.drarara.mdm.runtime.model.dbschema.IDBForeignKey
import com.drarara.mdm.runtime.model.dbschema.IDBIndex
import com.drarara.mdm.runtime.model.dbschema.IDBPrimaryKey
import com.drarara.mdm.runtime.model.dbschema.IDBSequence
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode
import com.drarara.mdm.runtime.model.dbschema.IDBTable
import com.drarara.mdm.runtime.model.dbschema.IDBView
import com.drarara.mdm.runtime.model.dbschema.diffing.DBColumnDiff
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSequenceDiff

/**
 * This factory is to be used for all atomic modifications that can be made to the database.
 */
interface AtomicDdlFactory {
  /** @return ddl to create a table */
  fun createTableDDL(table: IDBTable): List<String>

  /** @return ddl to create a column */
  fun createColumnDDL(column: IDBColumn): List<String>

  /** @return ddl to drop a column */
  fun dropColumnDDL(column: IDBColumn): List<String>

  /** @return ddl to alter a column */
  fun alterColumnDDL(columnDiff: DBColumnDiff): List<String>

  /** @return ddl to alter a sequence */
  fun alterSequenceDDL(sequenceDiff: DBSequenceDiff): List<String>

  /** @return ddl to create a primary key */
  fun createPKDDL(primaryKey: IDBPrimaryKey): List<String>

  /** @return ddl to create a foreign key */
  fun createFKDDL(foreignKey: IDBForeignKey): List<String>

  /** @return ddl to create an index */
  fun createIndexDDL(index: IDBIndex): List<String>

  /** @return ddl to create a sequence */
  fun createSequenceDDL(sequence: IDBSequence): List<String>

  /** @return ddl to drop a table */
  fun dropTableDDL(table: IDBTable): List<String>

  /** @return ddl to drop a primary key */
  fun dropPKDDL(primaryKey: IDBPrimaryKey): List<String>

  /** @return ddl to drop a foreign key */
  fun dropFKDDL(foreignKey: IDBForeignKey): List<String>

  /** @return ddl to drop an index */
  fun dropIndexDDL(index: IDBIndex): List<String>

  /** @return ddl to drop a sequence */
  fun dropSequenceDDL(sequence: IDBSequence): List<String>

  /** @return ddl to create a source code */
  fun createSourceCodeDDL(sourceCode: IDBSourceCode): List<String>

  /** @return ddl to drop a source code */
  fun dropSourceCodeDDL(sourceCode: IDBSourceCode): List<String>

  /** @return ddl to create a view */
  fun createViewDDL(view: IDBView): List<String>

  /** @return ddl to drop a view */
  fun dropViewDDL(view: IDBView): List<String>

  /**
   * Every method here returns a list of statements, so a single atomic change can span more than
   * one DDL statement.
   */
  companion object {
    // Each call builds a new factory instance; nothing is shared between callers.
    fun forDbType(dbType: DBType): AtomicDdlFactory {
      // Only Oracle, PostgreSQL, SQL Server and Snowflake are mapped. Any other DBType throws
      // IllegalArgumentException, since there is no default dialect to fall back on.
      return when (dbType) {
        DBType.ORACLE -> OracleAtomicDdlFactory()
        DBType.POSTGRESQL -> PostgresAtomicDdlFactory()
        DBType.SQLSERVER -> SqlServerAtomicDdlFactory()
        DBType.SNOWFLAKE -> SnowflakeAtomicDdlFactory()
        else -> throw IllegalArgumentException("Unsupported DBType: $dbType")
      }
    }
  }
}
