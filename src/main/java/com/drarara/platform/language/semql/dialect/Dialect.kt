package com.drarara.platform.language.semql.dialect

/**
 * What SQL generation from SemQL writes differently on each database.
 */
sealed interface Dialect {

    /** SQL of `left || right` in SemQL. */
    fun concat(left: String, right: String): String = "$left || $right"

    /** SQL of a string literal where its type must be a string type (select items, case results). */
    fun castLiteralToString(literal: String): String = literal
}

object PostgresDialect : Dialect {
    override fun castLiteralToString(literal: String): String = "cast($literal as varchar)"
}

object OracleDialect : Dialect

object SnowflakeDialect : Dialect

object SqlServerDialect : Dialect {
    override fun concat(left: String, right: String): String = "concat($left, $right)"
}
