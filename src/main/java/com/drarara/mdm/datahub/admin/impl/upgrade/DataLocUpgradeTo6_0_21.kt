/*
 * Builds a one-statement plan for 6.0.21 that adds three varchar columns to WF_WORKFLOW_INSTANCE:
 * an entity name of up to 128 characters, and an id and a one-to-many reference of up to 4000
 * characters each. No data is written, so existing rows get no values from this script.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.util.version.Version
import com.drarara.commons.util.version.Version.parseVersion
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column.column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan

internal class DataLocUpgradeTo6_0_21 : RestartableDataLocUpgradeScript {

    override fun getToVersion(): Version = parseVersion("6.0.21")

    override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
        val upgradePlanBuilder = upgradeContext.planBuilder()

        // Add columns referencing the parent record of the workflow instance.
        upgradePlanBuilder.add(
            DataLocationUpgradePlan.UpgradeStatement.ddlAddColumns(
                upgradeContext.dbType,
                WF_WORKFLOW_INSTANCE,
                column(PARENT_RECORD_ENTITY, ColumnTypeDescriptor.varchar(128)),
                column(PARENT_RECORD_ID, ColumnTypeDescriptor.varchar(4000)),
                column(PARENT_RECORD_ONE_TO_MANY_REF, ColumnTypeDescriptor.varchar(4000)),
            )
        )

        return upgradePlanBuilder.buildPlan()
    }
}

/**
 * Top-level private constants are visible only within this file, so reusing the name
 * WF_WORKFLOW_INSTANCE from the 6.0.20 script does not clash.
 */
private const val WF_WORKFLOW_INSTANCE = "WF_WORKFLOW_INSTANCE"
private const val PARENT_RECORD_ENTITY = "PARENT_RECORD_ENTITY"
private const val PARENT_RECORD_ID = "PARENT_RECORD_ID"
private const val PARENT_RECORD_ONE_TO_MANY_REF = "PARENT_RECORD_ONE_TO_MANY_REF"
