package com.drarara.platform.setup.dashboard.upgrade

/**
 * One object of a [RawDashboardApp]: its name, its type name (APP_INFO, DATA_SOURCE, QUERY, CHART,
 * DASHBOARD) and its YAML content.
 */
data class RawDashboardObject(
    val objectName: String,
    val objectType: String,
    val content: String,
)
