/*
 * Builds the 6.0.0 upgrade plan, which adds a number(38, 0) column INITIAL_DATA_SET_LOADID to
 * WF_WORKFLOW_INSTANCE. Three statements run in order: add the column, set it to 0 in every
 * existing row, then mark it mandatory. The fill comes before the mandatory flag so that no
 * existing row is left without a value when the column becomes mandatory.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.util.version.Version
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement

class DataLocUpgradeTo6_0_0 : RestartableDataLocUpgradeScript {
    override fun getToVersion(): Version = Version.parseVersion("6.0.0")

    override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
        val dbType = upgradeContext.dbType
        // The plan is created directly from the statement list rather than through the context's
        // plan builder.
        return DataLocationUpgradePlan.create(upgradeWfWorkflowInstance(dbType))
    }

    /**
     * The update has no where clause, so every row gets 0, including rows that already hold a
     * value.
     */
    private fun upgradeWfWorkflowInstance(dbType: DBType): List<UpgradeStatement> {
        return listOf(
            // ADD THE NEW COLUMN
            UpgradeStatement.ddlAddColumns(
                dbType,
                WF_WORKFLOW_INSTANCE,
                INITIAL_DATA_SET_LOADID_COLUMN
            ),

            // SET DEFAULT VALUE TO 0
            UpgradeStatement.dml(
                "update WF_WORKFLOW_INSTANCE set INITIAL_DATA_SET_LOADID = 0"
            ),

            // SET MANDATORY
            UpgradeStatement.ddlSetColumnMandatory(
                dbType,
                WF_WORKFLOW_INSTANCE,
                INITIAL_DATA_SET_LOADID_COLUMN
            )
        )
    }

    companion object {
        private const val WF_WORKFLOW_INSTANCE = "WF_WORKFLOW_INSTANCE"
        private const val INITIAL_DATA_SET_LOADID = "INITIAL_DATA_SET_LOADID"

        /**
         * One Column value is shared by the add and set-mandatory statements, so both name the
         * same column and type.
         */
        private val INITIAL_DATA_SET_LOADID_COLUMN = Column.column(INITIAL_DATA_SET_LOADID, ColumnTypeDescriptor.number(38, 0))
    }
}
