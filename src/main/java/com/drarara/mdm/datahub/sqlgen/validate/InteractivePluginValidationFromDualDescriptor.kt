/*
 * Immutable holder for a select statement, its input-name-to-column-alias map and its named bound
 * expressions.
 */
package com.drarara.mdm.datahub.sqlgen.validate

import com.google.common.collect.ImmutableMap

data class InteractivePluginValidationFromDualDescriptor(
    val selectStatement: String,
    val inputNameColumnAliasMap: ImmutableMap<String, String>,
    val boundExpressions: ImmutableMap<String, String>
)
