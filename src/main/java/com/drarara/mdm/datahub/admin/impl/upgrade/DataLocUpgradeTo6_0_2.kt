/*
 * Builds the 6.0.2 upgrade plan, which has a single add-columns statement that puts two optional
 * varchar columns on WF_STEP_INSTANCE.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.util.version.Version
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement

/**
 * Adds two user-task columns to WF_STEP_INSTANCE, and nothing fills them for existing rows.
 */
class DataLocUpgradeTo6_0_2 : RestartableDataLocUpgradeScript {

  override fun getToVersion(): Version = Version.parseVersion("6.0.2")

  override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
    val upgradePlanBuilder = upgradeContext.planBuilder()

    val dbType = upgradeContext.dbType

    // Both columns go into one ddlAddColumns call, so the plan holds one statement rather than
    // two. mandatory(false) is set explicitly on each. The widths are 128 characters for the
    // component id and 30 for its type.
    upgradePlanBuilder.add(UpgradeStatement.ddlAddColumns(
        dbType,
        WF_STEP_INSTANCE,
        Column.builder().columnName(USER_TASK_COMPONENT_ID).columnType(ColumnTypeDescriptor.varchar(128)).mandatory(false).build(),
        Column.builder().columnName(USER_TASK_COMPONENT_TYPE).columnType(ColumnTypeDescriptor.varchar(30)).mandatory(false).build()
    )
    )

    return upgradePlanBuilder.buildPlan()
  }

  /**
   * These are kept private to the class, so the same names can be declared elsewhere in the
   * package, as the 6.0.17 file does at top level.
   */
  companion object {

    private val WF_STEP_INSTANCE = "WF_STEP_INSTANCE"

    private val USER_TASK_COMPONENT_ID = "USER_TASK_COMPONENT_ID"

    private val USER_TASK_COMPONENT_TYPE = "USER_TASK_COMPONENT_TYPE"

  }

}
