/*
 * Builds a data-only plan for 6.0.12 that rewrites two STEP_TYPE codes in WF_STEP_INSTANCE,
 * mapping WF_START_EVT to START_EVT and WF_END_EVT to END_EVT. No schema changes are made.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.util.version.Version
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder

class DataLocUpgradeTo6_0_12 : RestartableDataLocUpgradeScript {
  override fun getToVersion(): Version = Version.parseVersion("6.0.12")

  /**
   * Rows with any other STEP_TYPE are left alone. A second run matches no rows, because the old
   * codes are gone after the first run.
   */
  override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
    val upgradePlanBuilder: DataLocationUpgradePlanBuilder = upgradeContext.planBuilder()
    // ------------
    // Table WF_STEP_INSTANCE
    // ------------
    upgradePlanBuilder.addAll(
      listOf(
        UpgradeStatement.dml(
          "update WF_STEP_INSTANCE set STEP_TYPE = 'START_EVT' " +
              "where STEP_TYPE = 'WF_START_EVT'"
        ),
        UpgradeStatement.dml(
          "update WF_STEP_INSTANCE set STEP_TYPE = 'END_EVT' " +
              "where STEP_TYPE = 'WF_END_EVT'"
        )
      )
    )
    return upgradePlanBuilder.buildPlan()
  }

  /**
   * The SQL above spells out its literals inline rather than reading these constants.
   */
  companion object {
    private val WF_STEP_INSTANCE = "WF_STEP_INSTANCE"
    private val STEP_TYPE = "STEP_TYPE"
    private val START_STEP_TYPE = "START_EVT"
    private val END_STEP_TYPE = "END_EVT"
    private val WF_START_STEP_TYPE = "WF_START_EVT"
    private val WF_END_STEP_TYPE = "WF_END_EVT"
  }
}
