/*
 * Models one dashboard app's display settings, navigation drawer, visibility and the role needed
 * to see it. Jackson builds it through the public constructor, which turns missing or null values
 * into defaults before calling the private primary one, so every instance has a non-null name,
 * drawer and visibility flag.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass

import com.fasterxml.jackson.annotation.JsonCreator
import com.drarara.commons.util.lang.StringWrapper
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.isAuthorized

data class DashboardAppInfo private constructor(
    val name: Name,
    val requiredRole: String?,
    val title: String?,
    val titleColor: String?,
    val avatar: String?,
    val cover: String?,
    val favicon: String?,
    val navigationDrawer: NavigationDrawer,
    val visible: Boolean,
    // Keeps this constructor's signature apart from the public one below
    private val _preventDuplicate: Unit,
) : FirstClassObject<DashboardAppInfo, DashboardAppInfo.Name> {

    /**
     * Example: JSON with no name, drawer or visible field yields Name(NAME_NOT_SET), a drawer over
     * an empty list, and visible = true.
     */
    @JsonCreator
    constructor(
        name: Name? = Name(NAME_NOT_SET),
        requiredRole: String?,
        title: String?,
        titleColor: String?,
        avatar: String?,
        cover: String?,
        favicon: String?,
        navigationDrawer: NavigationDrawer? = NavigationDrawer(emptyList()),
        visible: Boolean? = true,
    ) : this(
        name ?: Name(NAME_NOT_SET),
        requiredRole,
        title,
        titleColor,
        avatar,
        cover,
        favicon,
        navigationDrawer ?: NavigationDrawer(emptyList()),
        visible ?: true,
        Unit,
    )

    data class Name(override val value: String) : StringWrapper

    /**
     * Checks this app's requiredRole against the user's roles through the shared commons helper.
     */
    fun isAuthorized(userRoles: Set<String>): Boolean =
        isAuthorized(requiredRole, userRoles)

    /**
     * Returns a renamed copy; the original instance keeps its name.
     */
    override fun withName(name: Name): DashboardAppInfo =
        copy(name = name)

}
