/*
 * Key of one stored preferences row: the user, application and dashboard names.
 */
package com.drarara.mdm.dashboard.runtime.domain.prefs.dashboard

import com.drarara.mdm.dashboard.runtime.domain.prefs.PreferencesContext

data class DashboardPreferencesContext(
        val user: String,
        val appName: String,
        val dashboardName: String) : PreferencesContext
