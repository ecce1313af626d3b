package com.drarara.mdm.dashboard.runtime.domain.prefs.slicer

import com.drarara.mdm.dashboard.runtime.domain.prefs.PreferencesContext

/**
 * Value Object
 * Slicer Preferences Context
 * Define the scope of the slicer state. Selection state is kept the context of :
 * User/App/Dashboard and Slicer name
 */
data class SlicerPreferencesContext(
    val user: String,
    val appName: String,
    val dashboardName: String,
    val slicerName: String
) : PreferencesContext
