/*
 * Replaces WF_STEP_INSTANCE.LATEST_SUBMIT_POINT with GD_SNAPSHOT_DATASET_LOAD_ID. It adds the new
 * column, copies every row's value across, then drops the old column, all queued in that order in
 * one plan.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.util.version.Version
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement

private val WF_STEP_INSTANCE: String = "WF_STEP_INSTANCE"

private val GD_SNAPSHOT_DATASET_LOAD_ID: String = "GD_SNAPSHOT_DATASET_LOAD_ID"

private val LATEST_SUBMIT_POINT: String = "LATEST_SUBMIT_POINT"

class DataLocUpgradeTo6_0_17:RestartableDataLocUpgradeScript {
    override fun getToVersion(): Version = Version.parseVersion("6.0.17")
    override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
        val upgradePlanBuilder = upgradeContext.planBuilder()

        // Left optional, so adding it to a table that already has rows needs no default value.
        val col = Column.column(
            GD_SNAPSHOT_DATASET_LOAD_ID,
            ColumnTypeDescriptor.number(38, 0)
        )

        val replaceLatestSubmit = UpgradeStatement.ddlAddColumns(
            upgradeContext.dbType,
            WF_STEP_INSTANCE,
            col
        )

        // Has no where clause, so every row is copied, including rows where the old column is
        // null.
        val cpyLatestSubmit = UpgradeStatement.dml("update $WF_STEP_INSTANCE set $GD_SNAPSHOT_DATASET_LOAD_ID = $LATEST_SUBMIT_POINT")

        val dropOldCol = UpgradeStatement.ddlDropColumns(
            upgradeContext.dbType,
            WF_STEP_INSTANCE,
            LATEST_SUBMIT_POINT
        )
        // The order matters: the copy needs the new column to exist and the old one not yet
        // dropped.
        upgradePlanBuilder.addAll(listOf(replaceLatestSubmit, cpyLatestSubmit, dropOldCol))
        return upgradePlanBuilder.buildPlan()
    }

}
