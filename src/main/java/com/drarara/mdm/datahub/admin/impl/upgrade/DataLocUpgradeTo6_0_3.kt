package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.util.version.Version
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan

/**
 * Add retry information to be able to delay scheduled works that fail.
 */
class DataLocUpgradeTo6_0_3: RestartableDataLocUpgradeScript {
    override fun getToVersion(): Version {
        return Version.parseVersion("6.0.3")
    }

    /**
     * Existing work items get EXEC_COUNT 0 and one remaining attempt. EXEC_AFTER, FAILED_STEP_NAME
     * and the exception columns are given no value here.
     */
    override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
        val upgradePlanBuilder = upgradeContext.planBuilder()
        val dbType = upgradeContext.dbType
        // Columns are added without a NOT NULL constraint so existing rows can accept them. The
        // update below then fills the two counters.
        upgradePlanBuilder.add(
            DataLocationUpgradePlan.UpgradeStatement.ddlAddColumns(
                dbType, TABLE_WORKFLOW_ITEM,
                EXEC_REMAINING_ATTEMPTS, EXEC_COUNT, EXEC_AFTER, EXCEPTION_MSG, EXCEPTION_STACK, FAILED_STEP_NAME
            )
        )
        // Set reasonable default values.
        upgradePlanBuilder.dml(
            "update ${TABLE_WORKFLOW_ITEM} set ${EXEC_COUNT.columnName()} = 0, ${EXEC_REMAINING_ATTEMPTS.columnName()} = 1"
        )
        // Must stay after the update. Making the column mandatory while existing rows still hold
        // null would fail.
        upgradePlanBuilder.add(
            DataLocationUpgradePlan.UpgradeStatement.ddlSetColumnMandatory(
                upgradeContext.dbType, TABLE_WORKFLOW_ITEM, EXEC_REMAINING_ATTEMPTS
            )
        )
        upgradePlanBuilder.add(
            DataLocationUpgradePlan.UpgradeStatement.ddlSetColumnMandatory(
                upgradeContext.dbType, TABLE_WORKFLOW_ITEM, EXEC_COUNT
            )
        )
        return upgradePlanBuilder.buildPlan()
    }
}

/**
 * All statements in this script target this table; the column definitions below are shared by the
 * add, the update and the mandatory changes.
 */
private const val TABLE_WORKFLOW_ITEM = "WF_WORK_ITEM"

/**
 * Number of remaining attempts for the task.
 */
private val EXEC_REMAINING_ATTEMPTS =
    Column.column("EXEC_REMAINING_ATTEMPTS", ColumnTypeDescriptor.number(10, 0))

/**
 * Number of execution attempts for this task.
 */
private val EXEC_COUNT =
    Column.column("EXEC_COUNT", ColumnTypeDescriptor.number(10, 0))

/**
 * Date after which the agent can schedule this task for execution.
 */
private val EXEC_AFTER =
    Column.column("EXEC_AFTER", ColumnTypeDescriptor.timestamp())

/**
 * Execution failed at this step.
 */
private val FAILED_STEP_NAME =
    Column.column("FAILED_STEP_NAME", ColumnTypeDescriptor.varchar(128))

/**
 * Detail of the exception reported by the last execution attempt.
 */
private val EXCEPTION_MSG =
    Column.column("EXCEPTION_MSG", ColumnTypeDescriptor.varchar(4000))

/**
 * Detail of the exception reported by the last execution attempt.
 */
private val EXCEPTION_STACK =
    Column.column("EXCEPTION_STACK", ColumnTypeDescriptor.clob())
