/*
 * Pairs the stored application name with the upgrade outcome of an import.
 */
package com.drarara.mdm.dashboard.builder.core.impexp

import com.drarara.platform.setup.dashboard.upgrade.UpgradeResult

class ImportResult(val applicationName : String, val upgradeResult : UpgradeResult)
