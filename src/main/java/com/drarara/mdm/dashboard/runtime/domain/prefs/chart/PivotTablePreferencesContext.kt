/*
 * Key for one chart's stored pivot state; all four fields must match in the DAO's where clause.
 */
package com.drarara.mdm.dashboard.runtime.domain.prefs.chart

import com.drarara.mdm.dashboard.runtime.domain.prefs.PreferencesContext

data class PivotTablePreferencesContext(
    val user: String,
    val appName: String,
    val dashboardName: String,
    val chartName: String
) : PreferencesContext
