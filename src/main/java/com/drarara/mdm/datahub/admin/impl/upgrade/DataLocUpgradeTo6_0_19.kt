/*
 * Builds a one-statement upgrade plan for 6.0.19 whose only step adds a numeric START_BATCH_ID
 * column to WF_WORKFLOW_INSTANCE; no data is copied or changed.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.util.version.Version
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column.column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement

/**
 * Top-level and private, so these names are visible only inside this file.
 */
private val WF_WORKFLOW_INSTANCE: String = "WF_WORKFLOW_INSTANCE"

private val START_BATCH_ID: String = "START_BATCH_ID"

/**
 * Adds START_BATCH_ID to WF_WORKFLOW_INSTANCE. Nothing fills it, so existing workflow instances
 * keep no value there.
 */
class DataLocUpgradeTo6_0_19 : RestartableDataLocUpgradeScript {

  override fun getToVersion(): Version = Version.parseVersion("6.0.19")

  override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
    val upgradePlanBuilder = upgradeContext.planBuilder()

    // number(38, 0) holds whole numbers of up to 38 digits. Unlike the required columns in the
    // 6.0.16 script, this column is built without withMandatory.
    upgradePlanBuilder.add(
        UpgradeStatement.ddlAddColumns(
            upgradeContext.dbType,
            WF_WORKFLOW_INSTANCE,
            column(
                START_BATCH_ID,
                ColumnTypeDescriptor.number(38, 0)
            )
        )
    )

    return upgradePlanBuilder.buildPlan()
  }


}
