/*
 * Models a dashboard parameter as a name plus links that tie query attributes to named charts,
 * built through a Jackson creator that turns a null link list into an empty one.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass

import com.fasterxml.jackson.annotation.JsonCreator
import com.drarara.commons.util.lang.StringWrapper

// The extra Unit parameter keeps the primary constructor's signature distinct from the public one
data class DashboardParameter
private constructor(val name: Name,
                    val appliesTo: List<ParameterChartLink>,
                    private val _preventDuplicate: Unit) {

    // Jackson deserializes through this constructor, so a missing or null appliesTo becomes an
    // empty list and the property is never null afterwards.
    @JsonCreator
    constructor(name: Name,
                appliesTo: List<ParameterChartLink>? = emptyList()) : this(name, appliesTo ?: emptyList(), Unit)

    data class ParameterChartLink(val queryAttribute: QueryAttribute.Name, val dashboardChartName: String)

    data class Name(override val value: String) : StringWrapper
}
