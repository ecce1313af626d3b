package com.drarara.mdm.datahub.sqlgen.validate

/**
 * Select statement to be generated from the "dual" table with its bound values
 * (aka statement parameters).
 *
 * @property sql SQL select statement.
 * @property boundExpressions Binding name/value pairs of the select statement.
 */
data class SelectFromDual(val sql: String, val boundExpressions: Map<String, String>)
