package com.drarara.mdm.dashboard.builder.core

/**
 * the dashboard profile
 * - dashboardManager: whether the profile has the dashboard manager role
 */
data class DashboardProfile(val dashboardManager : Boolean)
