package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.util.version.Version
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan

/**
 * Work items now accept a step instance ID to identify the enqueued work item.
 */
class DataLocUpgradeTo6_0_7 : RestartableDataLocUpgradeScript {
    companion object {
        private const val WF_WORK_ITEM = "WF_WORK_ITEM"
        private const val STEP_INSTANCE_ID = "STEP_INSTANCE_ID"
    }

    override fun getToVersion(): Version {
        return Version.parseVersion("6.0.7")
    }

    /**
     * Existing work items are not updated by this script.
     */
    override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
        val upgradePlanBuilder = upgradeContext.planBuilder()
        // Like the columns added in 6.0.3, this one is nullable so it can be added to a table
        // that already has rows. number(38, 0) matches the STEP_INSTANCE_ID type used for attachments in
        // 6.0.4.
        upgradePlanBuilder.add(
            DataLocationUpgradePlan.UpgradeStatement.ddlAddColumns(
                upgradeContext.dbType,
                WF_WORK_ITEM,
                Column.column(STEP_INSTANCE_ID, ColumnTypeDescriptor.number(38, 0)))
        )
        return upgradePlanBuilder.buildPlan()
    }
}
