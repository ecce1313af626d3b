package com.drarara.mdm.dashboard.runtime.domain.firstclass

import com.fasterxml.jackson.annotation.JsonCreator
import com.drarara.commons.util.lang.StringWrapper
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.isAuthorized

/**
 * The trailing Unit parameter keeps this constructor's JVM signature distinct from the public one,
 * whose nullable parameter types erase to the same types.
 */
data class Dashboard private constructor(
    val name: Name,
    val label: String,
    val icon: String?,
    val requiredRole: String?,
    val tabs: List<DashboardTab>,
    val parameters: List<DashboardParameter>,
    val globalSlicers: List<GlobalSlicer>,
    private val _preventDuplicate: Unit
) : FirstClassObject<Dashboard, Dashboard.Name> {

    // Missing values fall back to defaults; a missing label falls back to the name.
    @JsonCreator
    constructor(
        name: Name? = Name(NAME_NOT_SET),
        label: String?,
        icon: String?,
        requiredRole: String?,
        tabs: List<DashboardTab>,
        parameters: List<DashboardParameter>? = emptyList(),
        globalSlicers: List<GlobalSlicer>? = emptyList()
    ) : this(
        name ?: Name(NAME_NOT_SET),
        label ?: name?.value ?: NAME_NOT_SET,
        icon,
        requiredRole,
        tabs,
        parameters ?: emptyList(),
        globalSlicers ?: emptyList(),
        Unit
    )

    /**
     * Return true if the user is authorized to access to the dashboard.
     * @param userRoles the set of roles names of the user (must not be null)
     */
    fun isAuthorized(userRoles: Set<String>) =
        isAuthorized(requiredRole, userRoles)

    /**
     * The label follows the new name only while it is still the placeholder, so
     * withName(Name("sales")) then sets the label to "sales". Any other label is kept.
     */
    override fun withName(name: Name) = copy(
        name = name,
        label = if (label == NAME_NOT_SET) name.value else label
    )

    data class Name(override val value: String) : StringWrapper
}
