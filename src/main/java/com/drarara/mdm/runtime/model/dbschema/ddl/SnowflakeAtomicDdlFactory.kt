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
import java.math.BigInteger
import java.util.Locale

class SnowflakeAtomicDdlFactory : AtomicDdlFactory {

    override fun createTableDDL(table: IDBTable): List<String> {
        val ddls = mutableListOf<String>()

        val tableName = table.tableName

        // Column definitions (name, data type and nullability), one per line
        val columnsDdl: String = table.columns.joinToString(",\n") {
            "|  ${it.columnName} ${dataTypeDdlPattern(it)}${mandatoryClause(it)}"
        }

        // Build the final DDL with foreign keys and unique constraints
        val pkName = table.primaryKey.primaryKeyName
        val pkColumns = table.primaryKey.columnNames.joinToString(", ")

        val foreignKeys = listOfForeignKeyPartDDL(table.foreignKeys)
        // Unique indexes become unique constraints. Non-unique ones are emitted separately as
        // index clauses.
        val uniqueKeys = listOfUniqueKeyPartDDL(table.indexes.filter { it.isUnique })

        // Every constraint and index is inlined here because the separate PK, FK and index methods
        // return no statements. The list helpers emit a leading ", " only when their list is
        // non-empty, so empty lists add nothing.
        ddls += """
            |create hybrid table $tableName (
            $columnsDdl
            |, constraint $pkName
            |    primary key ($pkColumns)
            |    $foreignKeys
            |    $uniqueKeys
            |${listOfIndexesPartDDL(table.indexes.filter { !it.isUnique })}
            |    )
            """.trimMargin()

        // Store each column's data type name as the column comment
        table.columns.forEach { column ->
            ddls += "comment on column ${column.tableName}.${column.columnName} is '${column.dataType.name}'"
        }

        // Descending index columns are recorded in the table comment
        val descendingCols = table.indexes.flatMap { ind -> ind.indexColumns.filter { c -> c.isDescending} }
        if (descendingCols.isNotEmpty()) {
            // Example: "IDX_A.COL1,IDX_B.COL2". This is emitted only when at least one index
            // column is descending.
            ddls += "comment on table ${table.tableName} is '${descendingCols.joinToString(",") { "${it.indexName}.${it.column.columnName}" }}'"
        }

        return ddls
    }

    override fun dropTableDDL(table: IDBTable): List<String> {
        return listOf("drop table ${table.tableName} cascade")
    }

    //  PK and indexes are defined when creating the table
    override fun createPKDDL(primaryKey: IDBPrimaryKey): List<String> = listOf()

    override fun dropPKDDL(primaryKey: IDBPrimaryKey): List<String> = listOf()

    override fun createColumnDDL(column: IDBColumn): List<String> {
        return listOf("""
            |alter table ${column.tableName}
            |  add ${column.columnName} ${dataTypeDdlPattern(column)}${mandatoryClause(column)}
            |  comment '${column.dataType.name}'
            """.trimMargin())
    }

    override fun alterColumnDDL(columnDiff: DBColumnDiff): List<String> {

        val column = columnDiff.targetObject
        val baseAlterColumnDDL = "alter table ${column.tableName} alter column ${column.columnName}"

        val ddls = mutableListOf<String>()

        if (columnDiff.isDataTypeModified) {
            ddls +=  "$baseAlterColumnDDL TYPE ${dataTypeDdlPattern(column)}"
            // The column comment holds the data type name, so it is rewritten whenever the type
            // changes to keep the two in step.
            ddls +=  "comment on column ${column.tableName}.${column.columnName} is '${column.dataType.name}'"
        }

        if (columnDiff.isMandatoryModified) {
            if (column.isMandatory) {
                ddls +=  "$baseAlterColumnDDL SET NOT NULL"
            } else {
                ddls +=  "$baseAlterColumnDDL DROP NOT NULL"
            }
        }

        return ddls
    }

    override fun dropColumnDDL(column: IDBColumn): List<String> {
        return listOf("""
            |alter table ${column.tableName} drop column ${column.columnName}
            """.trimMargin())
    }

    // Indexes are defined when creating a table
    override fun createIndexDDL(index: IDBIndex): List<String> = listOf()

    override fun dropIndexDDL(index: IDBIndex): List<String> = listOf()

    private fun listOfForeignKeyPartDDL(foreignKeys: List<IDBForeignKey>): String {
        return if (foreignKeys.isEmpty()) "" else ", ${foreignKeys.joinToString(", ") { oneForeignKeyPartDDL(it) }}"
    }

    private fun listOfUniqueKeyPartDDL(indexes: List<IDBIndex>): String {
        return if (indexes.isEmpty()) "" else ", ${indexes.joinToString(", ")  { oneUniqueKeyPartDDL(it) }}"
    }

    private fun listOfIndexesPartDDL(indexes: List<IDBIndex>): String {
        return if (indexes.isEmpty()) "" else ", ${indexes.joinToString(", ")  { oneIndexPartDDL(it) }}"
    }

    private fun oneForeignKeyPartDDL(foreignKey: IDBForeignKey): String {
        val fkName = foreignKey.foreignKeyName
        val colNames = foreignKey.columnNames.joinToString(", ")
        val referredTableName = foreignKey.toTableName
        val referredTablePK = foreignKey.toColumnNames.joinToString(", ")
        return """
            |constraint $fkName
            |    foreign key ($colNames) 
            |      references $referredTableName ($referredTablePK)
        """.trimMargin()
    }


    private fun oneUniqueKeyPartDDL(index: IDBIndex): String {
        val indexName = index.indexName
        val indexColumns = index.indexColumns.joinToString(", ")  { it.column.columnName }
        return """
            |constraint $indexName
            |  unique ($indexColumns)
        """.trimMargin()
    }

    private fun oneIndexPartDDL(index: IDBIndex): String {
        val indexName = index.indexName

        val indexColumns = index.indexColumns.joinToString(", ")  { it.column.columnName }
        return """
            |index $indexName ($indexColumns)
        """.trimMargin()
    }


    override fun createFKDDL(foreignKey: IDBForeignKey): List<String> = listOf()

    override fun dropFKDDL(foreignKey: IDBForeignKey): List<String> = listOf()


    private fun sequenceDdlPart(sequence: IDBSequence): String {
        return if (sequence.isOrdered) " order" else ""
    }

    override fun createSequenceDDL(sequence: IDBSequence): List<String> {
        return listOf("""
            |create sequence ${sequence.sequenceName} start with ${sequence.startWith} increment by ${sequence.incrementBy}${this.sequenceDdlPart(sequence)}
            """.trimMargin())
    }

    /**
     * Unlike create, which omits the flag when the sequence is unordered, alter states "noorder"
     * explicitly so the flag can be switched off.
     */
    private fun sequenceOrderClause(sequenceDiff: DBSequenceDiff) = if (sequenceDiff.targetObject.isOrdered) "order" else "noorder"

    override fun alterSequenceDDL(sequenceDiff: DBSequenceDiff): List<String> {
        val targetDBSequence = sequenceDiff.targetObject

        val ddls = mutableListOf<String>()

        if (sequenceDiff.hasIncrementDiff() || sequenceDiff.hasOrderFlagDiff()) {
            val incrementBy = if (sequenceDiff.hasIncrementDiff()) "increment by ${targetDBSequence.incrementBy}" else ""
            // The order clause is emitted only inside this statement, which is built only when the
            // increment or the order flag differs; a sequence here has no cache to alter.
            val orderFlag = if (sequenceDiff.hasOrderFlagDiff()) this.sequenceOrderClause(sequenceDiff) else ""

            val ddl = """
                |alter sequence ${targetDBSequence.sequenceName} $incrementBy $orderFlag
                """.trimMargin()

            ddls.add(ddl)
        }

        if (sequenceDiff.hasCurrentValueDiff() ) {
            /**
             * Updating a sequence to make the next value from a base value A to a target value B can be expressed as:
             * A) change the increment value to add (B - A)
             * B) read the nextValue
             * C) change the increment value back to the intended increment value
             */
            val newTargetValueIncrement: BigInteger =
                if (sequenceDiff.hasIncrementDiff()) sequenceDiff.targetObject.incrementBy
                else sequenceDiff.originalObject.incrementBy

            // Worked example: current value 100 moving to 150 gives a delta of 50. One nextval
            // call at increment 50 lands on 150, and then the real increment is put back. The
            // three statements must run in this order and without interleaved nextval calls.
            val deltaIncrement = sequenceDiff.targetObject.currentValue.subtract(sequenceDiff.originalObject.currentValue)


            ddls += "alter sequence ${targetDBSequence.sequenceName} increment by $deltaIncrement"
            ddls += "select ${targetDBSequence.sequenceName}.nextval"
            ddls += "alter sequence ${targetDBSequence.sequenceName} increment by $newTargetValueIncrement"
        }

        return ddls
    }

    override fun dropSequenceDDL(sequence: IDBSequence): List<String> {
        return listOf("""
            |drop sequence ${sequence.sequenceName}
            """.trimMargin())
    }

    override fun createViewDDL(view: IDBView): List<String> {
        return listOf("create or replace view ${view.name} as\n${view.code}")
    }

    override fun dropViewDDL(view: IDBView): List<String> {
        return listOf("drop view ${view.name}")
    }

    override fun createSourceCodeDDL(sourceCode: IDBSourceCode): List<String> {

        // TYPE source code is rejected with IllegalStateException before any DDL is built.
        check(sourceCode.type != IDBSourceCode.SourceCodeType.TYPE)

        val ddls = mutableListOf<String>()

        ddls += "create or replace ${sourceCode.type.name} ${sourceCode.code}"


        if (sourceCode.isPublic) {
            throw IllegalStateException("not implemented yet")
        }

        return ddls
    }

    override fun dropSourceCodeDDL(sourceCode: IDBSourceCode): List<String> {
        return listOf("drop ${sourceCode.type.name} ${sourceCode.sourceCodeName}${this.getArgumentsType(sourceCode)}")
    }

    private fun dataTypeDdlPattern(column: IDBColumn): String = column.dataTypeDdlPattern(DBType.SNOWFLAKE)

    private fun mandatoryClause(column: IDBColumn): String {
        // NULL is written explicitly rather than omitted, so every column definition states its
        // nullability.
        return if ( column.isMandatory) " NOT NULL" else " NULL"
    }

    /**
     * Extracts the argument types from the signature in the source code, as "(type1,type2,...)".
     * Default values are ignored and the last word of each argument is taken as its type.
     */
    private fun getArgumentsType(sourceCode: IDBSourceCode): String? {

        val code = sourceCode.code ?: return null

        // Takes the text from the first '(' up to the first word "RETURN" or "RETURNS", in any
        // case, after it, so an argument name such as P_RETURN_CODE does not end the list. If there
        // is no such word, the index is -1 and substring throws.
        var s =  code.substring(code.indexOf('(') + 1, Regex("\\bRETURNS?\\b", RegexOption.IGNORE_CASE).find(code, code.indexOf('(')+1)?.range?.first ?: -1)
        // Cutting at the last ')' drops the closing parenthesis of the argument list but keeps
        // parentheses inside types such as NUMBER(38,0).
        s = s.substring(0, s.lastIndexOf(')'))
        // Split on commas outside single-quoted literals and outside parentheses such as NUMBER(38,0)
        val argsArray = s.split(",(?![^(]*\\))(?=(([^\\']*\\'){2})*[^\\']*$)".toRegex())

        val argsType = mutableListOf<String>()
        argsArray.forEach {
            var onarg = it.trim()
            // DEFAULT is matched in any case. '=' is the fallback marker for a default.
            var index = Regex("\\bDEFAULT\\b").find(onarg.uppercase(Locale.getDefault()))?.range?.first ?: -1
            if (index == -1) {
                index = onarg.indexOf("=")
            }
            if (index>=0) {
                onarg = onarg.substring(0, index)
            }
            // For "f(a NUMBER, b VARCHAR DEFAULT 'x')" this leaves "a NUMBER" and "b VARCHAR",
            // giving "(NUMBER,VARCHAR)". An empty list "f()" yields one empty entry, and the
            // result is still "()".
            val onargArray = onarg.trim().split(" ")
            if (onargArray.size == 1) {
                argsType.add (onargArray[0])
            } else if (onargArray.size > 1) {
                argsType.add (onargArray[onargArray.size-1])
            }
        }

        return "(" + Joiner.on(',').join(argsType) + ")"
    }
}
