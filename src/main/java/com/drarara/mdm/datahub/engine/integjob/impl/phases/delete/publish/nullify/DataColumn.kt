/*
 * Holds a column name together with its srcFlagAlias value.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.delete.publish.nullify

internal data class DataColumn(val columnName: String, val srcFlagAlias: String)
