/*
 * Plans the schema step to version 6.0.10, which adds one column to WF_STEP_INSTANCE.
 * prepareUpgrade takes a builder from the context, adds a single add-column statement built for
 * the context's dbType, and returns the built plan without running any SQL itself.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.util.version.Version
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder

class DataLocUpgradeTo6_0_10 : RestartableDataLocUpgradeScript {
  override fun getToVersion(): Version = Version.parseVersion("6.0.10")

  /**
   * LATEST_SUBMIT_POINT is added as a nullable number(38, 0) with no default. Existing
   * WF_STEP_INSTANCE rows keep NULL, so no data fill or mandatory step follows.
   */
  override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
    val upgradePlanBuilder: DataLocationUpgradePlanBuilder = upgradeContext.planBuilder()
    // ------------
    // Table WF_STEP_INSTANCE
    // ------------
    upgradePlanBuilder.add(
      UpgradeStatement.ddlAddColumns(
        upgradeContext.dbType,
        WF_STEP_INSTANCE,
        Column.column(
          LATEST_SUBMIT_POINT,
          ColumnTypeDescriptor.number(38, 0)
        )
      )
    )

    return upgradePlanBuilder.buildPlan()
  }

  companion object {
    /**
     * Table and column names are plain strings passed straight into the DDL statement, so they
     * must match the database identifiers exactly.
     */
    private val WF_STEP_INSTANCE = "WF_STEP_INSTANCE"

    // Columns
    // WF_STEP_INSTANCE
    private val LATEST_SUBMIT_POINT = "LATEST_SUBMIT_POINT"
  }
}
