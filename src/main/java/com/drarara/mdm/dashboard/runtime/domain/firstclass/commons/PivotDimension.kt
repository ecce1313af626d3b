/*
 * Contract for a pivot dimension: its own typed name plus the name of the query attribute it
 * refers to.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass.commons

import com.drarara.commons.util.lang.StringWrapper
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute

interface PivotDimension {

    data class Name(override val value: String) : StringWrapper

    val name: Name

    val attribute: QueryAttribute.Name
}
