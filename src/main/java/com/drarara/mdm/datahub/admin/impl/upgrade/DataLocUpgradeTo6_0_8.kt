/*
 * Upgrades a data location to 6.0.8 with one statement that adds NEXT_TASK_ASSIGNEE, a
 * varchar(128) column, to WF_STEP_INSTANCE.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.util.version.Version
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan

/**
 * Step instances now store the assignee of the next task.
 */
class DataLocUpgradeTo6_0_8 : RestartableDataLocUpgradeScript {
    companion object {
        private const val WF_STEP_INSTANCE = "WF_STEP_INSTANCE"

        private const val NEXT_TASK_ASSIGNEE = "NEXT_TASK_ASSIGNEE"
    }

    override fun getToVersion(): Version {
        return Version.parseVersion("6.0.8")
    }

    override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
        val upgradePlanBuilder = upgradeContext.planBuilder()
        // The plan writes no values into the new column, so rows already in WF_STEP_INSTANCE get
        // no assignee from this upgrade; the size of 128 matches FAILED_STEP_NAME and ERROR_TYPE.
        upgradePlanBuilder.add(
            DataLocationUpgradePlan.UpgradeStatement.ddlAddColumns(
                upgradeContext.dbType,
                WF_STEP_INSTANCE,
                Column.column(NEXT_TASK_ASSIGNEE, ColumnTypeDescriptor.varchar(128))
            )
        )
        return upgradePlanBuilder.buildPlan()
    }
}
