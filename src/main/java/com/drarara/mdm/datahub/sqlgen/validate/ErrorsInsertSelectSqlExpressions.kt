/*
 * Pairs insert target columns with the select expressions that fill them.
 */
package com.drarara.mdm.datahub.sqlgen.validate

internal data class ErrorsInsertSelectSqlExpressions(
        val insertColumns: List<String>,
        val selectSqlExpressions: List<String>)
