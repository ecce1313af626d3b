/*
 * Turns schema model objects (tables, keys, columns, indexes, sequences, views, functions and
 * types) into PostgreSQL DDL strings for the AtomicDdlFactory contract. Each public method returns
 * a list of statements, so one change can expand to several statements that must run in list
 * order, or to an empty list when a diff needs nothing. The column model produces the column type
 * text for DBType.POSTGRESQL, and nullability is always written out. Grants and drops of functions
 * need the argument-type signature, which getArgumentsType parses from the function source with
 * help from closingParIndex. The class keeps no state between calls.
 */
package com.drarara.mdm.runtime.model.dbschema.ddl

import com.drarara.commons.sql.meta.AbstractDialect
import com.drarara.commons.sql.meta.DBType
import com.drarara.mdm.runtime.model.dbschema.IDBColumn
import com.drarara.mdm.runtime.model.dbschema.IDBForeignKey
import com.drarara.mdm.runtime.model.dbschema.IDBIndex
import com.drarara.mdm.runtime.model.dbschema.IDBIndexColumn
import com.drarara.mdm.runtime.model.dbschema.IDBPrimaryKey
import com.drarara.mdm.runtime.model.dbschema.IDBSequence
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode.SourceCodeType
import com.drarara.mdm.runtime.model.dbschema.IDBTable
import com.drarara.mdm.runtime.model.dbschema.IDBView
import com.drarara.mdm.runtime.model.dbschema.diffing.DBColumnDiff
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSequenceDiff

import java.util.Locale

class PostgresAtomicDdlFactory : AtomicDdlFactory {

    /**
     * Builds one statement that lists the columns in model order, each with its type and an
     * explicit NULL or NOT NULL. Keys and indexes are not included and come from their own create
     * methods. Each joined column line carries its own "|" margin, so trimMargin strips the
     * indentation evenly. For example, columns id and name give "create table t (", "  id ... NOT
     * NULL,", "  name ... NULL", ")".
     */
    override fun createTableDDL(table: IDBTable): List<String> {
        val tableName = table.tableName
        val columns = table.columns;
        return listOf("""
            |create table $tableName (
            ${columns.joinToString(",\n") { column -> "|  ${column.columnName} ${dataTypeDdlPattern(column)}${mandatoryClause(column)}" }}
            |)
            """.trimMargin())
    }

    override fun dropTableDDL(table: IDBTable): List<String> {
        return listOf("drop table ${table.tableName}")
    }

    override fun createPKDDL(primaryKey: IDBPrimaryKey): List<String> {
        val tableName = primaryKey.tableName
        val pkName = primaryKey.primaryKeyName
        val pkColumns = primaryKey.columnNames

        return listOf("""
            |alter table ${tableName}
            |  add constraint ${pkName}
            |    primary key (${pkColumns.joinToString(", ")})
            """.trimMargin())
    }

    override fun dropPKDDL(primaryKey: IDBPrimaryKey): List<String> {
        return listOf("alter table ${primaryKey.tableName} drop constraint ${primaryKey.primaryKeyName}")
    }

    override fun createColumnDDL(column: IDBColumn): List<String> {
        return listOf("""
          |alter table ${column.tableName}
          |  add ${column.columnName} ${this.dataTypeDdlPattern(column)}${this.mandatoryClause(column)}
          """.trimMargin());
    }

    /**
     * Reads only the target side of the diff and emits zero, one or two statements: a TYPE change
     * first, then SET or DROP NOT NULL. When neither flag is set, the list is empty.
     */
    override fun alterColumnDDL(columnDiff: DBColumnDiff): List<String> {
        val column = columnDiff.targetObject
        val modifyPrefix = "alter table ${column.tableName} alter column ${column.columnName}"
        val statements = ArrayList<String>()
        if (columnDiff.isDataTypeModified) {
            statements.add("${modifyPrefix} TYPE ${this.dataTypeDdlPattern(column)}")
        }
        if (columnDiff.isMandatoryModified) {
            if (column.isMandatory) {
                statements.add("${modifyPrefix} SET NOT NULL")
            }
            else {
                statements.add("${modifyPrefix} DROP NOT NULL")
            }
        }
        return statements
    }

    override fun dropColumnDDL(column: IDBColumn): List<String> {
        return listOf("""
          |alter table ${column.tableName} drop column ${column.columnName}
          """.trimMargin())
    }

    override fun createIndexDDL(index: IDBIndex): List<String> {
        // A non-unique index puts an empty string where the unique keyword would go.
        val unique = if (index.isUnique) "unique" else ""
        val indexName = index.indexName
        val indexTable = index.tableName
        val indexColumns = index.indexColumns

        // Columns keep their model order and each one gets " DESC" when it is descending, for
        // example "(a, b DESC)".
        return listOf("""
          |create ${unique} index ${indexName}
          |  on $indexTable (${indexColumns.joinToString(", ") { this.createIndexColumnDdl(it) }})
          """.trimMargin())
    }

    override fun dropIndexDDL(index: IDBIndex): List<String> {
        return listOf("drop index ${index.indexName}".trimMargin())
    }

    override fun createFKDDL(foreignKey: IDBForeignKey): List<String> {
        val tableName = foreignKey.tableName
        val fkName = foreignKey.foreignKeyName
        val columnNames = foreignKey.columnNames
        val columnList = columnNames.joinToString(", ")
        val toTableName = foreignKey.toTableName
        val toColumnNames = foreignKey.toColumnNames


        // Referenced columns pair with columnNames by position, so both lists must have the same
        // order and length.
        return listOf("""
          |alter table ${tableName}
          |  add constraint ${fkName}
          |    foreign key (${columnList}) 
          |      references ${toTableName} (${toColumnNames.joinToString(", ")})
          """.trimMargin())
    }

    override fun dropFKDDL(foreignKey: IDBForeignKey): List<String> {
        return listOf("""
          |alter table ${foreignKey.tableName}
          |  drop constraint ${foreignKey.foreignKeyName}
          """.trimMargin())
    }

    override fun createSequenceDDL(sequence: IDBSequence): List<String> {
        val sequenceName = sequence.sequenceName
        val startWith = sequence.startWith
        val incrementBy = sequence.incrementBy
        val cache = sequence.cache

        // A null cache leaves the CACHE clause out, so the database default applies.
        val cacheClause = if(cache == null) "" else " CACHE $cache"

        return listOf("""
          |create sequence $sequenceName start with $startWith increment by $incrementBy${cacheClause}
          """.trimMargin())
    }

    override fun alterSequenceDDL(sequenceDiff: DBSequenceDiff): List<String> {
        val sequence = sequenceDiff.targetObject
        val statements = ArrayList<String>()

        // Alters only when the increment changed, or when the cache changed to a non-null value. A
        // cache that changes to null produces no alter statement.
        if (sequenceDiff.hasIncrementDiff() || (sequenceDiff.hasCacheDiff() && sequence.cache != null)) {
            val cache = sequence.cache
            val cacheClause = if (cache == null) "" else " CACHE $cache"
            // When only the cache changed, the increment part is empty and the result is like
            // "alter sequence s  CACHE 20".
            val incrementBy = if(sequenceDiff.hasIncrementDiff()) "increment by ${sequence.incrementBy}" else ""
            statements.add("""
                |alter sequence ${sequence.sequenceName} $incrementBy $cacheClause
                """.trimMargin()
            )
        }
        if ( sequenceDiff.hasCurrentValueDiff()) {
            // setval takes the sequence name as text, so the name is passed as a string literal.
            // This statement comes after any alter statement in the list.
            statements.add("select setval(${AbstractDialect.toIsoStringLiteral(sequence.sequenceName)}, ${sequenceDiff.targetObject.currentValue})")
        }
        return statements
    }

    override fun dropSequenceDDL(sequence: IDBSequence): List<String> {
        return listOf("""
          |drop sequence ${sequence.sequenceName}
          """.trimMargin())
    }

    override fun createViewDDL(view: IDBView): List<String> {
        val viewName = view.name
        val viewHash = view.hash

        // The three statements run in this order: drop if present, create, then comment.
        // Recreating therefore works whether or not the view exists. The hash is stored in the
        // view comment; a null hash sets the comment to null, which removes it.
        return listOf(
                "drop view if exists $viewName",
                "create view $viewName as\n${view.code}",
                "comment on view $viewName is ${if (viewHash != null) "'Drarara View: hash=${viewHash}'" else  "null"}"
        )
    }

    override fun dropViewDDL(view: IDBView): List<String> {
        return listOf("drop view ${view.name}")
    }

    override fun createSourceCodeDDL(sourceCode: IDBSourceCode): List<String> {
        // For a TYPE, the code holds the whole definition after "create type". Anything else is
        // treated as a function and written with create or replace.
        if (sourceCode.type == SourceCodeType.TYPE) {
            return listOf("create type ${sourceCode.code}")
        }
        else {
            val statements = ArrayList<String>()
            statements.add("create or replace function ${sourceCode.code}")
            if (sourceCode.isPublic) {
                // PostgreSQL identifies a function by its name plus argument types, so the grant
                // appends the signature parsed from the source, for example "f(integer,character
                // varying)".
                statements.add("grant execute on function ${sourceCode.sourceCodeName}${this.getArgumentsType(sourceCode)} to public")
            }
            return statements
        }
    }

    override fun dropSourceCodeDDL(sourceCode: IDBSourceCode): List<String> {
        if (sourceCode.type == SourceCodeType.TYPE) {
            return listOf("drop type ${sourceCode.sourceCodeName}")
        }
        else {
            // Dropping a function also needs the parsed signature, for the same reason as the
            // grant.
            return listOf("drop function ${sourceCode.sourceCodeName}${this.getArgumentsType(sourceCode)}")
        }
    }


    private fun dataTypeDdlPattern(column: IDBColumn): String {
        return column.dataTypeDdlPattern(DBType.POSTGRESQL)
    }

    private fun mandatoryClause(column: IDBColumn): String {
        // NULL is written explicitly rather than left out, so the clause text is never empty.
        return if ( column.isMandatory ) " NOT NULL" else " NULL"
    }

    private fun createIndexColumnDdl(indexColumn: IDBIndexColumn): String {
        return indexColumn.column.columnName + (if (indexColumn.isDescending) " DESC" else "")
    }

    /**
     * Parses the code of the function or procedure to extract the arguments type.
     */
    private fun getArgumentsType(sourceCode: IDBSourceCode): String? {
        val code = sourceCode.code
        if (code == null ) {
            return null
        }
        // Takes the text after the first '(' up to the parenthesis that closes it. For example,
        // "f(a integer, b character varying DEFAULT 'x,y') returns ..." gives "a integer, b
        // character varying DEFAULT 'x,y'".
        val firstPar = code.indexOf('(', 0) + 1
        val lastPar = closingParIndex(code, firstPar)
        val arglist = code.substring(firstPar, lastPar)
        //Split arguments and remove arguments default values
        val argsArray = arglist.split(",(?![^(]*\\))(?=(([^\\']*\\'){2})*[^\\']*$)".toRegex()).toTypedArray() //un split avec une virgule mais pas dans des quotes
        val argsType = ArrayList<String>()
        for (onarg in argsArray) {

            var argument = onarg.trim()
            // DEFAULT is matched as a whole word, case-insensitively, by uppercasing with
            // Locale.ROOT; otherwise the first '=' is used. For example, "b character varying
            // DEFAULT 'x,y'" is cut to "b character varying ".
            var posdef = Regex("\\bDEFAULT\\b").find(argument.uppercase(Locale.ROOT))?.range?.first ?: -1
            if (posdef == -1) posdef = argument.indexOf("=", 0)
            if (posdef >= 0) {
                argument = argument.substring(0, posdef)
            }

            //Depending on the database, the arguments types are of the form
            //<argument name> <argument type> <'DEFAULT' or '=' > <DEFAULT_VALUE>
            //<argument type> (when the argument name is not placed)
            //timestamp withtout timezone which need 'parsing'
            if (argument.contains("timestamp without time zone")) argsType.add("timestamp without time zone") else if (argument.contains("timestamp with time zone")) argsType.add("timestamp with time zone") else if (argument.contains("character varying")) argsType.add("character varying") else if (argument.contains("double precision")) argsType.add("double precision") else {
                // Multi-word types are checked first because a space split would keep only their
                // last word. Otherwise the last token is taken as the type: "a integer" gives
                // "integer", and a bare "integer" stays "integer".
                val onargArray = argument.trim().split(" ")
                if (onargArray.size == 1) argsType.add(onargArray[0]) else if (onargArray.size > 1) argsType.add(onargArray[onargArray.size - 1])
            }
        }
        // Types are joined with a comma and no space, so the result looks like "(integer,character
        // varying)".
        return "(" + argsType.joinToString(",") + ")"
    }

    private fun closingParIndex(code: String, from: Int): Int {
        // Scans from just after the opening parenthesis and tracks nesting depth. Each single
        // quote toggles the quote state, so parentheses inside literals are ignored. It returns
        // the index of the ')' reached at depth zero, or -1. For example, in "a numeric(10,2))"
        // the first ')' brings depth from 1 back to 0, and the second ')' is returned.
        var depth = 0
        var inQuote = false
        for (i in from until code.length) {
            val c = code[i]
            if (c == '\'') inQuote = !inQuote
            else if (!inQuote && c == '(') depth++
            else if (!inQuote && c == ')') {
                if (depth == 0) return i
                depth--
            }
        }
        return -1
    }

}
