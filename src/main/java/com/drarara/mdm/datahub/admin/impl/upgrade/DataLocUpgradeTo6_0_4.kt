/*
 * Upgrades a data location's workflow schema to 6.0.4 with one ordered plan. It first adds a
 * nullable comment column to step instances, then adds a step instance link to attachments, and
 * finally adds a foreign key from that link to step instances. Every statement goes into the
 * builder taken from the context, and buildPlan returns them in the order they were added.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.util.version.Version
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan

/**
 * Add file attachments with user tasks.
 */
class DataLocUpgradeTo6_0_4 : RestartableDataLocUpgradeScript {
    /**
     * Table and column names used by the statements below; ID is the key column of
     * WF_STEP_INSTANCE that the new foreign key points at.
     */
    companion object {
        private const val WF_STEP_INSTANCE = "WF_STEP_INSTANCE"
        private const val ID = "ID"

        // User Tasks
        private const val USER_TASK_COMMENT = "USER_TASK_COMMENT"

        // Attachments
        private const val WF_ATTACHMENT = "WF_ATTACHMENT"
        private const val STEP_INSTANCE_ID = "STEP_INSTANCE_ID"
        private const val WORKFLOW_INSTANCE_ID = "WORKFLOW_INSTANCE_ID"
    }

    override fun getToVersion(): Version {
        return Version.parseVersion("6.0.4")
    }

    override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
        val upgradePlanBuilder = upgradeContext.planBuilder()
        upgradePlanBuilder.add(
            DataLocationUpgradePlan.UpgradeStatement.ddlAddColumns(
                upgradeContext.dbType,
                WF_STEP_INSTANCE,
                Column.builder()
                    .columnName(USER_TASK_COMMENT)
                    .columnType(ColumnTypeDescriptor.clob())
                    .mandatory(false)
                    .build()
            )
        )
        // Both statements change WF_ATTACHMENT. STEP_INSTANCE_ID is added as not mandatory, so
        // existing attachment rows can stay without it, and WORKFLOW_INSTANCE_ID loses its
        // mandatory flag, so a row need not carry a workflow instance ID.
        upgradePlanBuilder.addAll(
            listOf(
                DataLocationUpgradePlan.UpgradeStatement.ddlAddColumns(
                    upgradeContext.dbType,
                    WF_ATTACHMENT,
                    listOf(
                        Column.builder()
                            .columnName(STEP_INSTANCE_ID)
                            .columnType(ColumnTypeDescriptor.number(38, 0))
                            .mandatory(false)
                            .build()
                    ),
                ),
                DataLocationUpgradePlan.UpgradeStatement.ddlSetColumnNullable(
                    upgradeContext.dbType,
                    WF_ATTACHMENT,
                    Column.builder()
                        .columnName(WORKFLOW_INSTANCE_ID)
                        .columnType(ColumnTypeDescriptor.number(38, 0))
                        .mandatory(false)
                        .build(),
                )
            )
        )
        // Added after the column statements because the key is built on STEP_INSTANCE_ID, which
        // must already exist; unlike those statements, this one takes no dbType.
        upgradePlanBuilder.add(
            DataLocationUpgradePlan.UpgradeStatement.ddlCreateFk(
                WF_ATTACHMENT,
                STEP_INSTANCE_ID,
                WF_STEP_INSTANCE,
                ID,
                "FKUSER_TASK"
            )
        )
        return upgradePlanBuilder.buildPlan()
    }
}
