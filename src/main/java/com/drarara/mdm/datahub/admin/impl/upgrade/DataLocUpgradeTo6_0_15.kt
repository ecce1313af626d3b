/*
 * Plans the step to version 6.0.15, a single statement that drops FAILED_STEP_NAME from
 * WF_WORK_ITEM. The DDL is built for the context's dbType, and the table and column names are
 * inline literals rather than companion constants.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.util.version.Version
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder

class DataLocUpgradeTo6_0_15 : RestartableDataLocUpgradeScript {
  override fun getToVersion(): Version = Version.parseVersion("6.0.15")

  /**
   * Dropping FAILED_STEP_NAME discards whatever WF_WORK_ITEM still holds in it. No statement here
   * copies those values elsewhere first.
   */
  override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
    val upgradePlanBuilder: DataLocationUpgradePlanBuilder = upgradeContext.planBuilder()
    // ------------
    // Table WF_WORK_ITEM
    // ------------
    upgradePlanBuilder.add(
      UpgradeStatement.ddlDropColumns(
        upgradeContext.dbType,
        "WF_WORK_ITEM",
        "FAILED_STEP_NAME"
      )
    )

    // The returned plan only describes the drop; nothing in this method runs it.
    return upgradePlanBuilder.buildPlan()
  }
}
