/*
 * Pairs an output column alias with the source of its values.
 */
package com.drarara.mdm.datahub.sqlgen.consolidate.nestedafquery

data class DataColumnDescriptor(
    val selectAlias: String,
    val source: ColumnSource
)
