package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.util.version.Version
import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException

/**
 * Upgrade steps that DataLocationSchemaUpgradeService lists but whose schema changes are not in this
 * build. Each one keeps its place in the version chain (so the expected data location version and the
 * order check stay right); upgrading a data location across one of them fails instead of stamping a version
 * whose schema changes were never applied. New data locations are created at the expected version and never
 * run them.
 */
abstract class UnavailableDataLocUpgradeScript(version: String) : NonRestartableDataLocUpgradeScript {

    private val toVersion: Version = Version.parseVersion(version)

    override fun getToVersion(): Version = toVersion

    override fun upgrade(upgradeContext: NonRestartableDataLocUpgradeContext) {
        throw DataLocationUpgradeException(upgradeContext.dataLocation.name, toVersion,
            "the schema changes of this upgrade step are not available in this build", null)
    }
}

internal class DataLocUpgradeTo3_2_0 : UnavailableDataLocUpgradeScript("3.2.0")
internal class DataLocUpgradeTo4_0_1 : UnavailableDataLocUpgradeScript("4.0.1")
internal class DataLocUpgradeTo4_0_9 : UnavailableDataLocUpgradeScript("4.0.9")
internal class DataLocUpgradeTo4_0_10 : UnavailableDataLocUpgradeScript("4.0.10")
internal class DataLocUpgradeTo4_0_11 : UnavailableDataLocUpgradeScript("4.0.11")
internal class DataLocUpgradeTo4_0_12 : UnavailableDataLocUpgradeScript("4.0.12")
internal class DataLocUpgradeTo4_0_13 : UnavailableDataLocUpgradeScript("4.0.13")
internal class DataLocUpgradeTo4_0_14 : UnavailableDataLocUpgradeScript("4.0.14")
internal class DataLocUpgradeTo4_2_0 : UnavailableDataLocUpgradeScript("4.2.0")
internal class DataLocUpgradeTo4_2_1 : UnavailableDataLocUpgradeScript("4.2.1")
internal class DataLocUpgradeTo4_2_2 : UnavailableDataLocUpgradeScript("4.2.2")
internal class DataLocUpgradeTo4_2_3 : UnavailableDataLocUpgradeScript("4.2.3")
internal class DataLocUpgradeTo4_3_2 : UnavailableDataLocUpgradeScript("4.3.2")
internal class DataLocUpgradeTo4_3_3 : UnavailableDataLocUpgradeScript("4.3.3")
internal class DataLocUpgradeTo4_3_4 : UnavailableDataLocUpgradeScript("4.3.4")
internal class DataLocUpgradeTo4_3_5 : UnavailableDataLocUpgradeScript("4.3.5")
internal class DataLocUpgradeTo4_3_6 : UnavailableDataLocUpgradeScript("4.3.6")
internal class DataLocUpgradeTo4_3_11 : UnavailableDataLocUpgradeScript("4.3.11")
internal class DataLocUpgradeTo4_3_12 : UnavailableDataLocUpgradeScript("4.3.12")
internal class DataLocUpgradeTo4_3_13 : UnavailableDataLocUpgradeScript("4.3.13")
internal class DataLocUpgradeTo5_1_3 : UnavailableDataLocUpgradeScript("5.1.3")
internal class DataLocUpgradeTo6_0_22 : UnavailableDataLocUpgradeScript("6.0.22")
