/*
 * Immutable holder pairing a select statement and an insert-errors statement with id column
 * aliases and an input-name-to-column-alias map.
 */
package com.drarara.mdm.datahub.sqlgen.validate

import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableMap

data class IntegrationJobPluginValidationDescriptor(
    val selectStatement: String,
    val idColumnAliases: ImmutableList<String>,
    val inputNamesColumnAliases: ImmutableMap<String, String>,
    val insertErrorsStatement: String
)
