/*
 * Builds the 6.0.13 plan that creates WF_USER_NOTIFICATION_SETTINGS, which holds one row per
 * application and user with two notification flags. It then gives the table a composite primary
 * key under a custom name. Both statements go into a single addAll call, with the table created
 * before the key that depends on it.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.util.version.Version
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder

class DataLocUpgradeTo6_0_13 : RestartableDataLocUpgradeScript {
  override fun getToVersion(): Version = Version.parseVersion("6.0.13")

  /**
   * ddlCreatePkWithCustomName takes the constraint name before the column names, unlike
   * ddlCreatePk in the 6.0.11 script.
   */
  override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
    val upgradePlanBuilder: DataLocationUpgradePlanBuilder = upgradeContext.planBuilder()
    // ------------
    // Table WF_USER_NOTIFICATION_SETTINGS
    // ------------
    upgradePlanBuilder.addAll(
      listOf(
        UpgradeStatement.ddlCreateTable(
          upgradeContext.dbType,
          WF_USER_NOTIFICATION_SETTINGS,
          listOf(
            APPLICATION_NAME_COLUMN,
            USERNAME_COLUMN,
            ENABLE_CANDIDATE_NOTIFICATIONS_COLUMN,
            ENABLE_ASSIGNEE_NOTIFICATIONS_COLUMN
          )
        ),
        UpgradeStatement.ddlCreatePkWithCustomName(
          WF_USER_NOTIFICATION_SETTINGS,
          PKWF_USER_NOTIF_SETTINGS,
          APPLICATION_NAME_COLUMN.columnName(),
          USERNAME_COLUMN.columnName()
        )
      )
    )

    return upgradePlanBuilder.buildPlan()
  }

  /**
   * All four columns are defined as mandatory. The boolean flags have no default here, so every
   * insert must supply both of them.
   */
  companion object {
    // Tables
    private val WF_USER_NOTIFICATION_SETTINGS = "WF_USER_NOTIFICATION_SETTINGS"

    // Pks
    private val PKWF_USER_NOTIF_SETTINGS = "PKWF_USER_NOTIF_SETTINGS"

    // Columns
    // WF_USER_NOTIFICATION_SETTINGS
    private val USERNAME_COLUMN = Column.column(
      "USERNAME",
      ColumnTypeDescriptor.varchar(128)
    ).withMandatory()
    /**
     * The table lists APPLICATION_NAME before USERNAME, and the primary key uses the same order.
     * For example, (app1, alice) and (app2, alice) are distinct rows, but a second (app1, alice)
     * is rejected.
     */
    private val APPLICATION_NAME_COLUMN = Column.column(
      "APPLICATION_NAME",
      ColumnTypeDescriptor.varchar(128)
    ).withMandatory()
    private val ENABLE_CANDIDATE_NOTIFICATIONS_COLUMN = Column.column(
      "ENABLE_CANDIDATE_NOTIFICATIONS",
      ColumnTypeDescriptor.booleanType()
    ).withMandatory()
    private val ENABLE_ASSIGNEE_NOTIFICATIONS_COLUMN = Column.column(
      "ENABLE_ASSIGNEE_NOTIFICATIONS",
      ColumnTypeDescriptor.booleanType()
    ).withMandatory()
  }
}
