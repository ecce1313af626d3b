/*
 * Identifies whose drilldown state is meant: one user on one chart of one dashboard within an app.
 */
package com.drarara.mdm.dashboard.runtime.domain.prefs.drilldown

import com.drarara.mdm.dashboard.runtime.domain.prefs.PreferencesContext

data class DrilldownPreferencesContext(val user: String,
                                       val appName: String,
                                       val dashboardName: String,
                                       val chartName: String) : PreferencesContext
