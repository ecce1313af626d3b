/*
 * Implements AtomicDdlFactory for Oracle by turning schema model objects (tables, keys, columns,
 * indexes, sequences, views, stored code) and their diffs into SQL statement strings. The factory
 * adds no terminating semicolon itself. Most methods return one statement, while sequence diffs
 * and stored code can yield several that must run in the order given. Column type text comes from
 * the column's own Oracle pattern, and the factory holds no state between calls.
 */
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
import java.math.BigInteger

/**
 * DDL Factory for Oracle DDL scripts.
 */
class OracleAtomicDdlFactory : AtomicDdlFactory {

    // Table DDLs

    override fun createTableDDL(table: IDBTable): List<String> {

        val tableName = table.tableName
        val columns = table.columns

        // trimMargin strips everything up to each "|", so each joined column line keeps a
        // two-space indent. For example, two columns ID (mandatory) and NAME give "create table T
        // (", then "  ID <type> NOT NULL," and "  NAME <type>", then ")".
        return listOf("""
            |create table $tableName (
            ${columns.joinToString(",\n") {
                "|  " + it.columnName + " " + dataTypeDdlPattern(it) + createMandatoryClause(it)
            }}
            |)
            """.trimMargin())
    }

    override fun dropTableDDL(table: IDBTable): List<String> {
        // The purge keyword makes the dropped table skip the Oracle recycle bin.
        return listOf("drop table ${table.tableName} purge")
    }

    // PK Constraint DDLs

    override fun createPKDDL(primaryKey: IDBPrimaryKey): List<String> {

        val tableName = primaryKey.tableName
        val primaryKeyName = primaryKey.primaryKeyName
        val columnNames = primaryKey.columnNames

        // Key columns appear comma-separated in the order the primary key lists them.
        return listOf("""
            |alter table $tableName
            |  add constraint $primaryKeyName
            |    primary key (${columnNames.joinToString(", ")})
            """.trimMargin())
    }

    override fun dropPKDDL(primaryKey: IDBPrimaryKey): List<String> {
        return listOf("alter table ${primaryKey.tableName} drop constraint ${primaryKey.primaryKeyName}")
    }

    // FK Constraint DDLs

    override fun createFKDDL(foreignKey: IDBForeignKey): List<String> {

        val tableName = foreignKey.tableName
        val foreignKeyName = foreignKey.foreignKeyName
        val columnNames = foreignKey.columnNames
        val toTableName = foreignKey.toTableName
        val toColumnNames = foreignKey.toColumnNames

        return listOf("""
            |alter table $tableName
            |  add constraint $foreignKeyName
            |    foreign key (${columnNames.joinToString(", ")}) 
            |      references $toTableName (${toColumnNames.joinToString(", ")})
            """.trimMargin())
    }

    override fun dropFKDDL(foreignKey: IDBForeignKey): List<String> {
        return listOf("""
            |alter table ${foreignKey.tableName}
            |  drop constraint ${foreignKey.foreignKeyName}
            """.trimMargin())
    }

    // Column DDLs

    override fun createColumnDDL(column: IDBColumn): List<String> {
        // Uses the same type text and NOT NULL rule as a column inside createTableDDL.
        return listOf("""
            |alter table ${column.tableName}
            |  add ${column.columnName} ${dataTypeDdlPattern(column)}${createMandatoryClause(column)}
            """.trimMargin())
    }

    override fun alterColumnDDL(columnDiff: DBColumnDiff): List<String> {

        // The data type is always restated from the target column, whether or not it changed.
        val column = columnDiff.targetObject

        // " NULL" is written explicitly so that a column made optional loses its NOT NULL. An
        // empty string leaves nullability as it is in the database.
        fun createMandatoryModifyClause(): String {
            return if(columnDiff.isMandatoryModified) {
                if(column.isMandatory) {
                    " NOT NULL"
                } else {
                    " NULL"
                }
            } else {
                ""
            }
        }

        return listOf("""
            |alter table ${column.tableName} modify ${column.columnName} ${dataTypeDdlPattern(column)} ${createMandatoryModifyClause()}
            """.trimMargin())
    }

    override fun dropColumnDDL(column: IDBColumn): List<String> {
        return listOf("""
            |alter table ${column.tableName} drop column ${column.columnName}
            """.trimMargin())
    }

    // Index DDLs

    override fun createIndexDDL(index: IDBIndex): List<String> {

        // An index with columns A and B, where B is descending, renders as "create unique index IX
        // on T (A, B DESC)".
        val uniqueClause = if(index.isUnique) "unique" else ""
        val indexName = index.indexName
        val tableName = index.tableName
        val indexColumns = index.indexColumns

        return listOf("""
            |create $uniqueClause index $indexName
            |  on $tableName (${indexColumns.joinToString(", ") {
                    it.column.columnName + if(it.isDescending) " DESC" else "" }
            })
            """.trimMargin())
    }

    override fun dropIndexDDL(index: IDBIndex): List<String> {
        return listOf("""
            |drop index ${index.indexName}
            """.trimMargin())
    }

    // Sequence DDLs

    override fun createSequenceDDL(sequence: IDBSequence): List<String> {

        val orderClause = if(sequence.isOrdered) { " ORDER"} else { "" }
        // A null cache adds no clause. A cache of 1 or less gives " NOCACHE" and 50 gives " CACHE
        // 50". longValueExact throws ArithmeticException if the cache does not fit in a long.
        val cacheClause = sequence.cache?.let {
            if(it.longValueExact() <= 1) {
                " NOCACHE"
            } else {
                " CACHE $it"
            }
        } ?: ""

        return listOf("""
            |create sequence ${sequence.sequenceName} start with ${sequence.startWith} increment by ${sequence.incrementBy}$orderClause$cacheClause
            """.trimMargin())
    }

    override fun alterSequenceDDL(sequenceDiff: DBSequenceDiff): List<String> {

        val targetSequence = sequenceDiff.targetObject
        val statements = mutableListOf<String>()

        // Only one alter is issued for cache, increment and order changes together. Clauses with
        // no change leave blank gaps, for example "alter sequence S increment by 5  NOORDER".
        if( sequenceDiff.hasCacheDiff()
            || sequenceDiff.hasIncrementDiff()
            || sequenceDiff.hasOrderFlagDiff()
        ) {

            val cacheClause = if(sequenceDiff.hasCacheDiff()) {
                sequenceCacheClause(targetSequence)
            } else {
                ""
            }

            val orderClause = if(sequenceDiff.hasOrderFlagDiff()) {
                sequenceOrderClause(sequenceDiff)
            } else {
                ""
            }

            val incrementByClause: String = if(sequenceDiff.hasIncrementDiff()) {
                "increment by ${targetSequence.incrementBy}"
            } else {
                ""
            }

            statements.add("alter sequence ${targetSequence.sequenceName} $incrementByClause $cacheClause $orderClause")
        }

        if(sequenceDiff.hasCurrentValueDiff()) {

            // We have to increment the sequence directly via alter sequence and a select next val
            // statements, then restore the increment.

            val previousIncrement = if(sequenceDiff.hasIncrementDiff()) {
                // The increment has been changed too, so we have to compute the corresponding
                // target increment to the current value.
                sequenceDiff.targetObject.incrementBy
            } else {
                // The first alter above has already applied any new increment, so the restore must
                // use the target value rather than the original one.
                sequenceDiff.originalObject.incrementBy
            }

            val currentValue = sequenceDiff.targetObject.currentValue
            val originalCurrentValue = sequenceDiff.originalObject.currentValue

            // The sequence is moved by the difference of the current values. Original 100 and
            // target 150 with increment 1 give "increment by 50", then one nextval fetch that
            // advances to 150, then "increment by 1".
            val delta = (currentValue - originalCurrentValue)

            statements.add("alter sequence ${targetSequence.sequenceName} increment by $delta")
            statements.add("select ${targetSequence.sequenceName}.nextval from dual")
            statements.add("alter sequence ${targetSequence.sequenceName} increment by $previousIncrement")
        }

        return statements
    }

    /**
     * A missing cache counts as DEFAULT_SEQUENCE_CACHE_SIZE, so it yields "CACHE 20". Unlike
     * createSequenceDDL, only exactly 1 maps to NOCACHE here.
     */
    private fun sequenceCacheClause(targetSequence: IDBSequence): String =
        if ((targetSequence.cache ?: DEFAULT_SEQUENCE_CACHE_SIZE.toBigInteger()) == BigInteger.ONE) "NOCACHE" else "CACHE ${targetSequence.cache ?: DEFAULT_SEQUENCE_CACHE_SIZE}"

    /**
     * NOORDER is written out so that an alter can switch ordering off, not just on.
     */
    private fun sequenceOrderClause(sequenceDiff: DBSequenceDiff): String =
        if (sequenceDiff.targetObject.isOrdered) "ORDER" else "NOORDER"

    override fun dropSequenceDDL(sequence: IDBSequence): List<String> {
        return listOf("""
            |drop sequence ${sequence.sequenceName}
            """.trimMargin())
    }

    // View DDLs

    override fun createViewDDL(view: IDBView): List<String> {
        return listOf("create or replace view ${view.name} as\n${view.code}")
    }

    override fun dropViewDDL(view: IDBView): List<String> {
        return listOf("drop view ${view.name}")
    }

    // Source code

    override fun createSourceCodeDDL(sourceCode: IDBSourceCode): List<String> {

        val statements = mutableListOf<String>()

        // Only "create or replace " is prefixed, so the stored code text must itself begin with
        // the object kind and name.
        statements.add("create or replace ${sourceCode.code}")

        // Every kind except TYPE is followed by an explicit compile. A package body is compiled as
        // "alter PACKAGE <name> compile".
        val needsCompile = ( IDBSourceCode.SourceCodeType.TYPE != sourceCode.type )

        if(needsCompile) {
            statements.add("alter ${ddlCodeType(sourceCode.type)} ${sourceCode.sourceCodeName} compile")
        }

        // Public code additionally gets execute granted to every user.
        if(sourceCode.isPublic) {
            statements.add("grant execute on ${sourceCode.sourceCodeName} to public")
        }

        return statements
    }

    /**
     * This when is exhaustive over the enum, so adding a SourceCodeType constant makes it fail to
     * compile until it is mapped here.
     */
    private fun ddlCodeType(sourceCodeType: IDBSourceCode.SourceCodeType) = when (sourceCodeType) {
        IDBSourceCode.SourceCodeType.PACKAGE, IDBSourceCode.SourceCodeType.PACKAGE_BODY -> "PACKAGE"
        IDBSourceCode.SourceCodeType.FUNCTION -> "FUNCTION"
        IDBSourceCode.SourceCodeType.PROCEDURE -> "PROCEDURE"
        IDBSourceCode.SourceCodeType.TYPE -> "TYPE"
    }

    override fun dropSourceCodeDDL(sourceCode: IDBSourceCode): List<String> {

        // A package body yields no statements. Dropping the package with "drop PACKAGE" removes
        // its body as well in Oracle.
        return if (sourceCode.type == IDBSourceCode.SourceCodeType.PACKAGE_BODY) {
            emptyList()
        } else {
            listOf("drop ${ddlCodeType(sourceCode.type)} ${sourceCode.sourceCodeName}")
        }
    }

    // Data types

    private fun dataTypeDdlPattern(column: IDBColumn): String {
        // The column produces its own Oracle type text, so this factory does no type mapping
        // itself.
        return column.dataTypeDdlPattern(DBType.ORACLE)
    }

    // Modifiers

    private fun createMandatoryClause(column: IDBColumn): String {
        // The leading space lets the clause be appended directly after the type text.
        return if(column.isMandatory) {
            " NOT NULL"
        } else {
            ""
        }
    }

    companion object {
        /**
         * Only the alter path uses this default; createSequenceDDL emits no cache clause when
         * cache is null.
         */
        private const val DEFAULT_SEQUENCE_CACHE_SIZE = 20
    }
}
