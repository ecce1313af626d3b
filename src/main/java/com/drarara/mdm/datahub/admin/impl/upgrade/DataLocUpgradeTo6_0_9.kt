/*
 * Upgrades a data location to 6.0.9 by replacing WORK_TYPE and WORK_CONFIG on WF_WORK_ITEM with
 * HANDLER_TYPE and HANDLER_CONFIG, then running one update on the new columns. All statements
 * share one builder, so they run in the order added: add, drop, update.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.util.version.Version
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan

/**
 * Simplify WorkItems database schema
 */
class DataLocUpgradeTo6_0_9: RestartableDataLocUpgradeScript {
    companion object {
        private const val WF_WORK_ITEM = "WF_WORK_ITEM"
    }

    override fun getToVersion(): Version {
        return Version.parseVersion("6.0.9")
    }

    override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
        val workItemsTableUpgradePlanBuilder = upgradeContext.planBuilder()
        // The add comes before the drop, and no statement between them reads WORK_TYPE or
        // WORK_CONFIG, so this plan carries none of their values into the handler columns.
        workItemsTableUpgradePlanBuilder.addAll(
            listOf(
                DataLocationUpgradePlan.UpgradeStatement.ddlAddColumns(
                    upgradeContext.dbType,
                    WF_WORK_ITEM,
                    Column.column("HANDLER_TYPE", ColumnTypeDescriptor.varchar(30)),
                    Column.column("HANDLER_CONFIG", ColumnTypeDescriptor.clob())
                ),
                DataLocationUpgradePlan.UpgradeStatement.ddlDropColumns(
                    upgradeContext.dbType,
                    WF_WORK_ITEM,
                    "WORK_TYPE",
                    "WORK_CONFIG",
                ),
            )
        )
        // Runs last because it names HANDLER_TYPE and HANDLER_CONFIG, which exist only after the
        // add above; rows typed STEP_CONTINUATION end up with no handler config.
        workItemsTableUpgradePlanBuilder.addAll(
            listOf(
                DataLocationUpgradePlan.UpgradeStatement.dml("update ${WF_WORK_ITEM} set HANDLER_CONFIG = null where HANDLER_TYPE = 'STEP_CONTINUATION'")
            )
        )
        return workItemsTableUpgradePlanBuilder.buildPlan()
    }
}
