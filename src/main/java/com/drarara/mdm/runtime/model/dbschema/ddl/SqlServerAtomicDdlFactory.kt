/*
 * Builds SQL Server DDL statements from schema model objects and returns each result as a list of
 * statement strings. Each public method reads properties of one table, key, column, index,
 * sequence, view or source-code object and puts them into a statement template. Column statements
 * share dataTypeDdlPattern and mandatoryClause, so create table, add column and alter column
 * render types and nullability the same way. Multi-line statements are raw strings whose "|"
 * margins are stripped by trimMargin. No state is kept, so calls can come in any order.
 */
package com.drarara.mdm.runtime.model.dbschema.ddl

import com.google.common.base.Joiner
import com.drarara.commons.sql.meta.DBType
import com.drarara.mdm.runtime.model.dbschema.IDBColumn
import com.drarara.mdm.runtime.model.dbschema.IDBForeignKey
import com.drarara.mdm.runtime.model.dbschema.IDBIndex
import com.drarara.mdm.runtime.model.dbschema.IDBIndexColumn
import com.drarara.mdm.runtime.model.dbschema.IDBPrimaryKey
import com.drarara.mdm.runtime.model.dbschema.IDBSequence
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode
import com.drarara.mdm.runtime.model.dbschema.IDBTable
import com.drarara.mdm.runtime.model.dbschema.IDBView
import com.drarara.mdm.runtime.model.dbschema.diffing.DBColumnDiff
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSequenceDiff

import java.util.ArrayList
import java.util.Locale

/*
 * Generates atomic SQL for SQL SERVER databases
 */
class SqlServerAtomicDdlFactory : AtomicDdlFactory {

    override fun createTableDDL(table: IDBTable): List<String> {
        val tableName = table.tableName
        val columns = table.columns
        // Each column line starts with "|", so trimMargin below strips the margin of every
        // interpolated column line too. For example, a mandatory id int column becomes "  id int
        // NOT NULL".
        val columnsDDL = columns.joinToString(",\n") { columnDdlLine(it) }

        return listOf("""
            |create table $tableName (
            $columnsDDL
            |)
            """.trimMargin())
    }

    override fun dropTableDDL(table: IDBTable): List<String> {
        return listOf("""drop table ${table.tableName}""")
    }

    override fun createPKDDL(primaryKey: IDBPrimaryKey): List<String> {
        val tableName = primaryKey.tableName
        val primaryKeyName = primaryKey.primaryKeyName
        val columnNames = primaryKey.columnNames.joinToString(", ")

        return listOf("""
            |alter table $tableName
            |  add constraint $primaryKeyName
            |    primary key ($columnNames)
            """.trimMargin())
    }

    override fun dropPKDDL(primaryKey: IDBPrimaryKey): List<String> {
        return listOf("alter table ${primaryKey.tableName} drop constraint ${primaryKey.primaryKeyName}")
    }

    override fun createColumnDDL(column: IDBColumn): List<String> {
        return listOf("""
            |alter table ${column.tableName}
            |  add ${column.columnName} ${dataTypeDdlPattern(column)} ${mandatoryClause(column)}
            """.trimMargin())
    }

    override fun alterColumnDDL(columnDiff: DBColumnDiff): List<String> {
        val column = columnDiff.targetObject
        val tableName = column.tableName
        val columnName = column.columnName

        // The statement redefines the column from the diff's target object, restating both its
        // type and its nullability, whichever property changed.
        return listOf("alter table $tableName alter column $columnName ${dataTypeDdlPattern(column)} ${mandatoryClause(column)}")
    }

    override fun dropColumnDDL(column: IDBColumn): List<String> {
        return listOf("""
            |alter table ${column.tableName} drop column ${column.columnName}
            """.trimMargin())
    }

    override fun createIndexDDL(index: IDBIndex): List<String> {
        // For a non-unique index the empty clause leaves two spaces in "create  index", which is
        // still valid SQL.
        val uniqueClause = if (index.isUnique) "unique" else ""
        val indexName = index.indexName
        val tableName = index.tableName
        val indexColumns = index.indexColumns.joinToString(", ") { indexColumnDdl(it) }

        return listOf("""
            |create $uniqueClause index $indexName
            |  on $tableName ($indexColumns)
            """.trimMargin())
    }

    override fun dropIndexDDL(index: IDBIndex): List<String> {
        return listOf("""
            |drop index ${index.indexName} on ${index.tableName}
            """.trimMargin())
    }

    override fun createFKDDL(foreignKey: IDBForeignKey): List<String> {
        val tableName = foreignKey.tableName
        val foreignKeyName = foreignKey.foreignKeyName
        val columnNames = foreignKey.columnNames.joinToString(", ")
        val toTableName = foreignKey.toTableName
        val toColumnNames = foreignKey.toColumnNames.joinToString(", ")

        return listOf("""
            |alter table $tableName
            |  add constraint $foreignKeyName
            |    foreign key ($columnNames) 
            |      references $toTableName ($toColumnNames)
            """.trimMargin())
    }

    override fun dropFKDDL(foreignKey: IDBForeignKey): List<String> {
        return listOf("""
            |alter table ${foreignKey.tableName}
            |  drop constraint ${foreignKey.foreignKeyName}
            """.trimMargin())
    }

    override fun createSequenceDDL(sequence: IDBSequence): List<String> {
        return listOf("""
            |create sequence ${sequence.sequenceName} start with ${sequence.startWith} increment by ${sequence.incrementBy}${cacheClause(sequence)}
            """.trimMargin())
    }

    /**
     * Returns "" for a null cache, " NO CACHE" for values of 1 or less, and otherwise " CACHE n".
     * For example, 20 gives " CACHE 20". The leading space lets callers append the result
     * directly. longValueExact throws if the value does not fit a long exactly.
     */
    private fun cacheClause(sequence: IDBSequence): String {
        return sequence.cache?.let {
            if (it.longValueExact() <= 1) {
                " NO CACHE"
            } else {
                " CACHE $it"
            }
        } ?: ""
    }

    override fun alterSequenceDDL(sequenceDiff: DBSequenceDiff): List<String> {
        val sequence = sequenceDiff.targetObject
        // Only the properties the diff flags are emitted. Unflagged clauses become empty strings,
        // which leaves extra spaces that SQL Server ignores.
        val incrementByClause = if (sequenceDiff.hasIncrementDiff()) {
            "increment by ${sequence.incrementBy}"
        } else {
            ""
        }
        val restartClause = if (sequenceDiff.hasCurrentValueDiff()) {
            "restart with ${sequence.currentValue}"
        } else {
            ""
        }
        val cacheClauseText = if (sequenceDiff.hasCacheDiff()) {
            // A cache change to a null cache yields a bare " CACHE" rather than an empty clause,
            // so the alteration is still expressed.
            cacheClause(sequence).ifEmpty { " CACHE" }
        } else {
            ""
        }

        return listOf("""
            |alter sequence ${sequence.sequenceName} $restartClause $incrementByClause $cacheClauseText 
            """.trimMargin())
    }

    override fun dropSequenceDDL(sequence: IDBSequence): List<String> {
        return listOf("""
            |drop sequence ${sequence.sequenceName}
            """.trimMargin())
    }

    override fun createViewDDL(view: IDBView): List<String> {
        return listOf("create or alter view ${view.name} as\n${view.code}")
    }

    override fun dropViewDDL(view: IDBView): List<String> {
        return listOf("drop view ${view.name}")
    }

    /**
     * The code text is expected to begin after the create keyword, for example with "procedure
     * name ...". TYPE objects get plain create because "create or alter" is not used for them. All
     * other kinds use "create or alter" and add an execute grant when public.
     */
    override fun createSourceCodeDDL(sourceCode: IDBSourceCode): List<String> {
        if (sourceCode.type == IDBSourceCode.SourceCodeType.TYPE) {
            return listOf("create ${sourceCode.code}")
        } else {
            val statements = ArrayList<String>()
            statements.add("create or alter ${sourceCode.code}")
            if (sourceCode.isPublic) {
                statements.add("grant execute on ${sourceCode.sourceCodeName} to public")
            }
            return statements
        }
    }

    override fun dropSourceCodeDDL(sourceCode: IDBSourceCode): List<String> {
        // The type enum is rendered through its string form, and the name used here is
        // physicalName, not the sourceCodeName used by the grant.
        return listOf("drop ${sourceCode.type} ${sourceCode.physicalName}")
    }

    private fun dataTypeDdlPattern(column: IDBColumn): String {
        return column.dataTypeDdlPattern(DBType.SQLSERVER)
    }

    /**
     * The nullability keyword is always explicit, so alter column also resets nullability to match
     * the model.
     */
    private fun mandatoryClause(column: IDBColumn) = if (column.isMandatory) "NOT NULL" else "NULL"


    /**
     * Returns null when the code is null. Otherwise it takes the text between the first "(" and
     * the next ")"; with no "(" the scan starts at index 0, and with no ")" substring throws.
     */
    private fun getArgumentsType(sourceCode: IDBSourceCode): String? {
        val code: String = sourceCode.code ?: return null
        val firstPar = code.indexOf('(') + 1
        val arglist: String = code.substring(firstPar, code.indexOf(')', firstPar))
        // split on commas that are not inside single-quoted literals
        val argsArray: List<String> = arglist.split(",(?=(([^\\'']*\\'){2})*[^\\'']*\$)".toRegex())
        val argsType: MutableList<String> = ArrayList()
        for (rawArg in argsArray) {
            var arg: String = rawArg.trim()
            // A DEFAULT keyword, matched case-insensitively, takes precedence. Only if it is
            // absent is "=" treated as the start of a default, and everything from that point is
            // cut off.
            var def = arg.uppercase(Locale.ROOT).indexOf("DEFAULT")
            if (def == -1)
                def = arg.indexOf("=")
            if (def >= 0)
                arg = arg.substring(0, def)
            if (arg.contains("timestamp without time zone")) {
                argsType.add("timestamp without time zone")
                continue
            }
            if (arg.contains("timestamp with time zone")) {
                argsType.add("timestamp with time zone")
                continue
            }
            // The type is taken as the last space-separated token. For example, "@a int = 5, @b
            // datetime" yields "(int,datetime)".
            val onargArray: List<String> = arg.trim().split(" ")
            if (onargArray.size == 1)
                argsType.add(onargArray[0])
            else if (onargArray.size > 1)
                argsType.add(onargArray[onargArray.size - 1])
        }
        return "(" + Joiner.on(',').join(argsType) + ")"
    }

    private fun columnDdlLine(column: IDBColumn): String {
        val columnName = column.columnName
        return "|  $columnName ${dataTypeDdlPattern(column)} ${mandatoryClause(column)}"
    }

    /**
     * Only descending columns get a keyword; ascending ones rely on the default order. For
     * example, a descending created_at column renders as "created_at DESC".
     */
    private fun indexColumnDdl(it: IDBIndexColumn) = it.column.columnName + if (it.isDescending) " DESC" else ""
}
