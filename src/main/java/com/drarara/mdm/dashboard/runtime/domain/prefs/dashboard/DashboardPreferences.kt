/*
 * Jackson-mapped user preferences for one dashboard, stored as JSON, holding only the side
 * navigation state.
 */
package com.drarara.mdm.dashboard.runtime.domain.prefs.dashboard

import com.fasterxml.jackson.annotation.JsonProperty
import com.drarara.mdm.dashboard.runtime.domain.prefs.Preferences

data class DashboardPreferences(
        @JsonProperty("sidenav") val sidenav: Sidenav) : Preferences {

    data class Sidenav(
            @JsonProperty("open") val open: Boolean,
            @JsonProperty("expandedSections") val expandedSections: List<String>)

    companion object {
        /**
         * Fallback when nothing is stored: the side navigation is closed and no sections are
         * expanded.
         */
        val NONE: DashboardPreferences = DashboardPreferences(Sidenav(
                open = false,
                expandedSections = emptyList()))
    }

}
