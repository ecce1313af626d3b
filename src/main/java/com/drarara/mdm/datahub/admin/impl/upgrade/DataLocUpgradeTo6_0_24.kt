/*
 * Builds the 6.0.24 plan that makes the two notification switches in WF_USER_NOTIFICATION_SETTINGS
 * nullable again, reversing the mandatory step of the 6.0.23 script. On Snowflake, where 6.0.23
 * never made them mandatory, no statement is added and buildPlan receives an empty builder.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.util.version.Version
import com.drarara.commons.util.version.Version.parseVersion
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column.column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement.ddlSetColumnNullable

internal class DataLocUpgradeTo6_0_24 : RestartableDataLocUpgradeScript {

    override fun getToVersion(): Version = parseVersion("6.0.24")

    override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
        val upgradePlanBuilder = upgradeContext.planBuilder()

        val dbType = upgradeContext.dbType

        // The same Snowflake exclusion as in 6.0.23 keeps the two scripts symmetric. No data is
        // touched, so the values written in 6.0.23 remain.
        if (dbType != DBType.SNOWFLAKE) {
            upgradePlanBuilder.addAll(
                listOf(
                    // Set columns to nullable
                    ddlSetColumnNullable(dbType, WF_USER_NOTIFICATION_SETTINGS, ENABLE_TASK_TIME_NOTIFICATIONS_COLUMN),
                    ddlSetColumnNullable(dbType, WF_USER_NOTIFICATION_SETTINGS, ENABLE_DUE_DATE_NOTIFICATIONS_COLUMN),
                )
            )
        }

        return upgradePlanBuilder.buildPlan()
    }

    /**
     * These constants are private to this companion and so repeat the 6.0.23 definitions. The
     * descriptors keep the boolean type because the nullable statement is given a full column
     * description, not just a name.
     */
    companion object {
        private const val WF_USER_NOTIFICATION_SETTINGS = "WF_USER_NOTIFICATION_SETTINGS"
        private const val ENABLE_TASK_TIME_NOTIFICATIONS = "ENABLE_TASK_TIME_NOTIFICATIONS"
        private const val ENABLE_DUE_DATE_NOTIFICATIONS = "ENABLE_DUE_DATE_NOTIFICATIONS"

        private val ENABLE_TASK_TIME_NOTIFICATIONS_COLUMN =
            column(ENABLE_TASK_TIME_NOTIFICATIONS, ColumnTypeDescriptor.booleanType())
        private val ENABLE_DUE_DATE_NOTIFICATIONS_COLUMN =
            column(ENABLE_DUE_DATE_NOTIFICATIONS, ColumnTypeDescriptor.booleanType())
    }
}
