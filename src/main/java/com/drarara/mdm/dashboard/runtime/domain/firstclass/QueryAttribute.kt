/*
 * Holds a query attribute's data type, optional label and loosely typed format, and turns that
 * format into a typed NumberFormat when the attribute is a number.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass

import com.drarara.commons.util.lang.StringWrapper

data class QueryAttribute(
    val dataType: DashboardDataType,
    val label: String? = null,

    val format: Any? = null
) {

    data class Name(override val value: String) : StringWrapper

    data class NumberFormat(
        val decimalSeparator: String? = null,
        val multiplyBy: Double? = null
    )

    fun format(): Any? =
        if (dataType == DashboardDataType.NUMBER) {
            (format as Map<*, *>?)?.let {
                val useUserSeparators = (it["useUserSeparators"] as? Boolean) ?: true
                // User separators win by default, so the stored separator is dropped to null
                // unless the map sets useUserSeparators to false.
                val decimalSeparator = if(useUserSeparators) null else it["decimalSeparator"] as? String
                val multiplyBy = (it["multiplyBy"] as? Number)?.toDouble()
                NumberFormat(
                        decimalSeparator = decimalSeparator,
                        multiplyBy = multiplyBy
                )
            }
        } else {
            format
        }

}
