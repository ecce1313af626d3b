/*
 * Helpers shared by the DML builders. They decide whether a source is a bare table name or must be
 * wrapped as a parenthesized subquery, and they pick alias and MERGE terminator syntax for each
 * database type, throwing IllegalArgumentException for UNKNOWN.
 */
package com.drarara.mdm.datahub.sqlgen.dml

import com.drarara.commons.sql.meta.DBType

internal fun wrapInlineSelect(source :String) : String{
    val isTableName = isIdentifier(source)
    return if(isTableName) {
        source
    } else {
        """
            |(
            ${source.prependIndent("|  ")}
            |)
        """.trimMargin()
    }
}

/**
 * The whole string must be word characters, so select text or a dotted name such as a.b returns
 * false and gets wrapped.
 */
internal fun isIdentifier(string: String): Boolean = string.matches(Regex("\\w[\\w_]*"))

internal fun columnAlias(dbType: DBType, alias: String): String = when (dbType) {
    DBType.ORACLE, DBType.SQLSERVER, DBType.POSTGRESQL, DBType.SNOWFLAKE -> "as $alias"
    DBType.UNKNOWN -> throw unknownDbTypeNotSupportedForIntegJobGenerationException()
}

internal fun tableAlias(dbType: DBType, alias: String): String = when (dbType) {
    // Oracle and Snowflake get the bare alias, while SQL Server and PostgreSQL get the as keyword.
    DBType.ORACLE, DBType.SNOWFLAKE-> alias
    DBType.SQLSERVER, DBType.POSTGRESQL -> "as $alias"
    DBType.UNKNOWN -> throw unknownDbTypeNotSupportedForIntegJobGenerationException()
}

internal fun mergeTerminator(dbType: DBType): String {
    return when (dbType) {
        DBType.ORACLE, DBType.SNOWFLAKE -> ""
        DBType.SQLSERVER -> ";"
        DBType.POSTGRESQL -> throw IllegalArgumentException()
        DBType.UNKNOWN -> throw unknownDbTypeNotSupportedForIntegJobGenerationException()
    }
}

internal fun unknownDbTypeNotSupportedForIntegJobGenerationException(): IllegalArgumentException {
    return IllegalArgumentException("DbType: ${DBType.UNKNOWN} is not supported")
}

@JvmName("wrapInlineSelectExt")
internal fun String.wrapInlineSelect(): String = wrapInlineSelect(this)

@JvmName("isIdentifierExt")
internal fun String.isIdentifier(): Boolean = isIdentifier(this)
