/*
 * Builds the plan that moves the initial data set load id from each workflow instance onto its
 * step instances, then removes it from the workflow table. The three statements go into the
 * builder as one list in a fixed order. The copy must run while INITIAL_DATA_SET_LOADID still
 * exists, and GD_SNAPSHOT_DATASET_LOAD_ID is made mandatory only after its nulls have been filled.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.util.version.Version
import com.drarara.commons.util.version.Version.parseVersion
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column.column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement.ddlDropColumns
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement.ddlSetColumnMandatory
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement.dml

internal class DataLocUpgradeTo6_0_20 : RestartableDataLocUpgradeScript {

    override fun getToVersion(): Version = parseVersion("6.0.20")

    override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
        val upgradePlanBuilder = upgradeContext.planBuilder()

        // The update only touches rows where GD_SNAPSHOT_DATASET_LOAD_ID is null. It takes the
        // value from the WF_WORKFLOW_INSTANCE row whose ID equals the step's WORKFLOW_INSTANCE_ID,
        // so steps that already carry a load id keep it.
        upgradePlanBuilder.addAll(
            listOf(
                dml(
                    """update WF_STEP_INSTANCE set $GD_SNAPSHOT_DATASET_LOAD_ID =
                           (select $INITIAL_DATA_SET_LOADID from $WF_WORKFLOW_INSTANCE
                            where $ID = WF_STEP_INSTANCE.$WORKFLOW_INSTANCE_ID)
                       where $GD_SNAPSHOT_DATASET_LOAD_ID is null"""
                ),
                ddlSetColumnMandatory(
                    upgradeContext.dbType,
                    WF_STEP_INSTANCE,
                    GD_SNAPSHOT_DATASET_LOAD_ID_COLUMN
                ),
                ddlDropColumns(upgradeContext.dbType, WF_WORKFLOW_INSTANCE, INITIAL_DATA_SET_LOADID)
            )
        )

        return upgradePlanBuilder.buildPlan()
    }
}

private const val WF_WORKFLOW_INSTANCE = "WF_WORKFLOW_INSTANCE"
private const val WF_STEP_INSTANCE = "WF_STEP_INSTANCE"
private const val ID = "ID"
private const val WORKFLOW_INSTANCE_ID = "WORKFLOW_INSTANCE_ID"
private const val INITIAL_DATA_SET_LOADID = "INITIAL_DATA_SET_LOADID"
private const val GD_SNAPSHOT_DATASET_LOAD_ID = "GD_SNAPSHOT_DATASET_LOAD_ID"

/**
 * Column description handed to the mandatory-column statement; NUMBER(38,0) holds integers of up
 * to 38 digits with no fraction.
 */
private val GD_SNAPSHOT_DATASET_LOAD_ID_COLUMN =
    column(GD_SNAPSHOT_DATASET_LOAD_ID, ColumnTypeDescriptor.number(38, 0))
