/*
 * Pivot table view state that the DAO stores as JSON; NONE, with defaultExpanded true and empty
 * maps, is what select returns when nothing matches.
 */
package com.drarara.mdm.dashboard.runtime.domain.prefs.chart

import com.drarara.mdm.dashboard.runtime.domain.prefs.Preferences

data class PivotTablePreferences(
    val defaultExpanded: Boolean,
    val pathsState: Map<String, Boolean>,
    val columnsSize: Map<String, Number> = mapOf()
) : Preferences {

    companion object {
        val NONE = PivotTablePreferences(defaultExpanded = true, pathsState = mapOf(), columnsSize = mapOf())
    }
}
