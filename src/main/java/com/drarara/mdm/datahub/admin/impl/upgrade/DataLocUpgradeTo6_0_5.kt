/*
 * Upgrades a data location to 6.0.5 with a single statement that removes the mandatory flag from
 * START_DATE in WF_STEP_INSTANCE, so a step instance can be stored without a start date.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.util.version.Version
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan

/**
 * Make the start date of step instances nullable.
 */
class DataLocUpgradeTo6_0_5: RestartableDataLocUpgradeScript {
    companion object {
        private const val WF_STEP_INSTANCE = "WF_STEP_INSTANCE"

        private const val START_DATE = "START_DATE"
    }

    override fun getToVersion(): Version {
        return Version.parseVersion("6.0.5")
    }

    override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
        val upgradePlanBuilder = upgradeContext.planBuilder()
        // ddlSetColumnNullable receives a full column descriptor rather than a bare name, so the
        // timestamp type is restated along with mandatory(false).
        upgradePlanBuilder.add(
            DataLocationUpgradePlan.UpgradeStatement.ddlSetColumnNullable(
                upgradeContext.dbType,
                WF_STEP_INSTANCE,
                Column.builder()
                    .columnName(START_DATE)
                    .columnType(ColumnTypeDescriptor.timestamp())
                    .mandatory(false)
                    .build()
            )
        )
        return upgradePlanBuilder.buildPlan()
    }
}
