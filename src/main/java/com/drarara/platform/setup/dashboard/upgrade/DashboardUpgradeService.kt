package com.drarara.platform.setup.dashboard.upgrade

import com.drarara.commons.util.version.Version
import com.drarara.platform.setup.GlobalVersions

/**
 * Brings an exported dashboard application to the format of this platform version. The object
 * format has not changed between the versions this platform reads, so the objects are kept as they
 * are and only the application's version moves to the current one. An application exported by a
 * newer platform is refused.
 */
class DashboardUpgradeService(
    private val currentVersion: Version = Version.parseVersion(GlobalVersions.buildVersion()),
) {

    fun upgrade(application: RawDashboardApp): UpgradeResult {
        require(application.version <= currentVersion) {
            "Dashboard application ${application.applicationName} was exported by version ${application.version}, newer than $currentVersion"
        }
        return UpgradeResult(application.copy(version = currentVersion), emptyList())
    }
}
