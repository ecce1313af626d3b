/*
 * Describes a navigation drawer as ordered groups of items. Each item points to a dashboard by
 * name and can carry display colours, an icon and arguments passed to that dashboard.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass

import com.fasterxml.jackson.annotation.JsonCreator

data class NavigationDrawer(
    val groups: List<Group>
) {
    data class Group(
        val label: String,
        val showDivider: Boolean?,
        val items: List<Item> = emptyList()
    ) {
        /**
         * Jackson builds a group through this two-argument constructor, and the group's item list
         * starts empty.
         */
        @JsonCreator
        constructor(label: String, showDivider: Boolean?) : this(label, showDivider, emptyList())

        data class Item (
            val label: String?,
            val dashboard: Dashboard.Name,
            val color: String?,
            val icon: String?,
            val iconColor: String?,
            val dashboardArguments: List<DashboardArgument>?
        ) {
            // The value is typed Any, so an argument can hold any kind of deserialized value.
            data class DashboardArgument(
                val parameter: String,
                val value: Any
            )
        }
    }
}
