/*
 * Builds the 6.0.23 plan for due-date and task-time reminders. Timestamp columns are added to the
 * workflow and step instance tables, and two boolean switches are added to
 * WF_USER_NOTIFICATION_SETTINGS. Every existing settings row then gets both switches turned on,
 * and outside Snowflake both switches are made mandatory. The update sits between the add and the
 * mandatory statements, so rows hold a value before the columns become mandatory.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.util.version.Version
import com.drarara.commons.util.version.Version.parseVersion
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column.column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement.ddlAddColumns
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement.ddlSetColumnMandatory
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement.dml

internal class DataLocUpgradeTo6_0_23 : RestartableDataLocUpgradeScript {

    override fun getToVersion(): Version = parseVersion("6.0.23")

    override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
        val upgradePlanBuilder = upgradeContext.planBuilder()

        val dbType = upgradeContext.dbType

        // The when below is evaluated while this list is built, so an unsupported DBType throws
        // IllegalArgumentException before addAll runs, and none of these four statements enters
        // the plan.
        upgradePlanBuilder.addAll(
            listOf(
                // Add a column to track the last due date reminder sent for a workflow instance
                ddlAddColumns(
                    upgradeContext.dbType,
                    "WF_WORKFLOW_INSTANCE",
                    column("LAST_DUE_REMIND_DATE", ColumnTypeDescriptor.timestamp())
                ),

                // Add columns to track if reminder and due date notifications was already sent for the user task
                ddlAddColumns(
                    upgradeContext.dbType,
                    "WF_STEP_INSTANCE",
                    column("USER_TASK_LAST_DUE_REMIND_DATE", ColumnTypeDescriptor.timestamp()),
                    column("USER_TASK_LAST_TIM_REMIND_DATE", ColumnTypeDescriptor.timestamp())
                ),

                // Add columns to the notifications parameters
                ddlAddColumns(
                    upgradeContext.dbType,
                    WF_USER_NOTIFICATION_SETTINGS,
                    ENABLE_TASK_TIME_NOTIFICATIONS_COLUMN,
                    ENABLE_DUE_DATE_NOTIFICATIONS_COLUMN
                ),

                // Enable both notifications by default
                when (dbType) {
                    // Each branch writes the same update with the true literal its database takes:
                    // a quoted '1' here, true for PostgreSQL, and a bare 1 for SQL Server and
                    // Snowflake.
                    DBType.ORACLE -> {
                        dml("update $WF_USER_NOTIFICATION_SETTINGS set $ENABLE_TASK_TIME_NOTIFICATIONS = '1', $ENABLE_DUE_DATE_NOTIFICATIONS = '1'")
                    }

                    DBType.POSTGRESQL -> {
                        dml("update $WF_USER_NOTIFICATION_SETTINGS set $ENABLE_TASK_TIME_NOTIFICATIONS = true, $ENABLE_DUE_DATE_NOTIFICATIONS = true")
                    }

                    DBType.SQLSERVER,
                    DBType.SNOWFLAKE -> {
                        dml("update $WF_USER_NOTIFICATION_SETTINGS set $ENABLE_TASK_TIME_NOTIFICATIONS = 1, $ENABLE_DUE_DATE_NOTIFICATIONS = 1")
                    }

                    else -> throw IllegalArgumentException()
                }
            )
        )

        // Snowflake gets no mandatory statements, so there both switches stay nullable after the
        // default fill.
        if (dbType != DBType.SNOWFLAKE) {
            upgradePlanBuilder.addAll(
                listOf(
                    // Set both columns to be mandatory
                    ddlSetColumnMandatory(dbType, WF_USER_NOTIFICATION_SETTINGS, ENABLE_TASK_TIME_NOTIFICATIONS_COLUMN),
                    ddlSetColumnMandatory(dbType, WF_USER_NOTIFICATION_SETTINGS, ENABLE_DUE_DATE_NOTIFICATIONS_COLUMN),
                )
            )
        }

        return upgradePlanBuilder.buildPlan()
    }

    /**
     * Names and descriptors are shared between the add statement and the two mandatory statements,
     * so all of them describe the same boolean columns.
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
