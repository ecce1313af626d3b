/*
 * Pairs a SQL fragment with its alias, rendered as "sql AS alias".
 */
package com.drarara.mdm.datahub.sqlgen.consolidate.nestedafquery

data class AliasedSql(
    val sql: String,
    val alias: String
) {
    fun toSql() = "$sql AS $alias"
}
