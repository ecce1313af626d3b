/*
 * Defines where consolidated data comes from: its key attributes, attribute checks, attribute
 * types, and select SQL for attributes with aliases.
 */
package com.drarara.mdm.datahub.sqlgen.consolidate.nestedafquery

import com.drarara.mdm.runtime.model.common.DataTypeInfo

interface ConsolidationSource {
    val pkAttributeNames: List<String>

    fun hasAttribute(attrName: String): Boolean

    @Throws(IllegalArgumentException::class)
    fun getAttributeDataTypeInfo(attrName: String): DataTypeInfo

    @Throws(IllegalArgumentException::class)
    fun buildSelect(attributesWithAlias: Map<String, String>): String
}
