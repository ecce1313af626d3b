/*
 * Upgrades a data location to 6.0.6 by adding ERROR_TYPE and ERROR_MESSAGE to WF_STEP_INSTANCE in
 * one add-columns statement, so a step's error can be kept with the instance.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.util.version.Version
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan

/**
 * Workflow Instance Steps errors are now stored.
 */
class DataLocUpgradeTo6_0_6: RestartableDataLocUpgradeScript {
    companion object {
        private const val WF_STEP_INSTANCE = "WF_STEP_INSTANCE"

        private const val ERROR_TYPE = "ERROR_TYPE"

        private const val ERROR_MESSAGE = "ERROR_MESSAGE"
    }

    override fun getToVersion(): Version {
        return Version.parseVersion("6.0.6")
    }

    override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
        val upgradePlanBuilder = upgradeContext.planBuilder()
        // Both columns go through the vararg form in one call; the message size of 4000 matches
        // EXCEPTION_MSG on work items in 6.0.3, while the type is held to 128.
        upgradePlanBuilder.add(
            DataLocationUpgradePlan.UpgradeStatement.ddlAddColumns(
                upgradeContext.dbType,
                WF_STEP_INSTANCE,
                Column.column(ERROR_TYPE, ColumnTypeDescriptor.varchar(128)),
                Column.column(ERROR_MESSAGE, ColumnTypeDescriptor.varchar(4000))
            )
        )
        return upgradePlanBuilder.buildPlan()
    }
}
