/*
 * Models a named dashboard tab with an optional label and the list of dashboard elements shown in
 * it.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass

import com.fasterxml.jackson.annotation.JsonCreator
import com.drarara.commons.util.lang.StringWrapper

data class DashboardTab private constructor(
    val name: Name,
    val label : String?,
    val content: List<DashboardElement>,
    // Keeps the primary constructor's signature apart from the Jackson one
    private val _preventDuplicate: Unit
) {
    /**
     * Jackson builds tabs through this constructor. An absent or null content becomes an empty
     * list, so the content property is never null.
     */
    @JsonCreator
    constructor(
        name: Name,
        label: String?,
        content: List<DashboardElement>? = emptyList()
    ) : this(name, label, content ?: emptyList(), Unit)

    data class Name(override val value: String) : StringWrapper
}
