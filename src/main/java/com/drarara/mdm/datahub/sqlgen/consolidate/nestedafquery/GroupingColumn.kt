/*
 * Names the attribute grouped on and the alias it is selected as.
 */
package com.drarara.mdm.datahub.sqlgen.consolidate.nestedafquery

data class GroupingColumn(val selectAlias: String, val sourceAttributeName: String)
