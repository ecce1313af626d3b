package com.drarara.platform.setup.dashboard.upgrade

import com.drarara.commons.util.version.Version

/**
 * A dashboard application as read from an export, before its objects are parsed: the version of
 * the platform that exported it and the YAML text of each object.
 */
data class RawDashboardApp(
    val applicationName: String,
    val version: Version,
    val objects: List<RawDashboardObject> = emptyList(),
)
