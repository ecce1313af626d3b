/*
 * Builds the 6.0.14 plan that records killed workflows. It adds a nullable KILL_REQUESTOR column
 * to WF_WORKFLOW_INSTANCE and a KILLED flag to both WF_STEP_INSTANCE and WF_WORK_ITEM. The flag is
 * first added as nullable, existing rows are then set to false in the dialect's own syntax, and
 * only after that is the flag made mandatory. The database type, read once from the context,
 * selects both the DDL dialect and the literal used for false.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.util.version.Version
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder

class DataLocUpgradeTo6_0_14 : RestartableDataLocUpgradeScript {
  override fun getToVersion(): Version = Version.parseVersion("6.0.14")

  override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
    val upgradePlanBuilder: DataLocationUpgradePlanBuilder = upgradeContext.planBuilder()

    val dbType = upgradeContext.dbType
    // ------------
    // Table WF_WORKFLOW_INSTANCE
    // ------------
    upgradePlanBuilder.add(
      UpgradeStatement.ddlAddColumns(
        dbType, WF_WORKFLOW_INSTANCE, KILL_REQUESTOR_COLUMN
      )
    )
    // ------------
    // Table WF_STEP_INSTANCE
    // ------------
    upgradePlanBuilder.add(
      UpgradeStatement.ddlAddColumns(
        dbType, WF_STEP_INSTANCE, KILLED_COLUMN
      )
    )

    // ------------
    // Table WF_WORK_ITEM
    // ------------
    upgradePlanBuilder.add(
      UpgradeStatement.ddlAddColumns(
        dbType, WF_WORK_ITEM, KILLED_COLUMN
      )
    )


    // Set default values
    when (dbType) {
      // Oracle gets the quoted '0', PostgreSQL the keyword false, and SQL Server the number 0. Any
      // other DBType throws before buildPlan is reached, so no plan is returned.
      DBType.ORACLE -> {
        upgradePlanBuilder.dml("update WF_STEP_INSTANCE set ${KILLED_COLUMN.columnName()} = '0'")
        upgradePlanBuilder.dml("update WF_WORK_ITEM set ${KILLED_COLUMN.columnName()} = '0'")
      }
      DBType.POSTGRESQL -> {
        upgradePlanBuilder.dml("update WF_STEP_INSTANCE set ${KILLED_COLUMN.columnName()} = false")
        upgradePlanBuilder.dml("update WF_WORK_ITEM set ${KILLED_COLUMN.columnName()} = false")
      }
      DBType.SQLSERVER -> {
        upgradePlanBuilder.dml("update WF_STEP_INSTANCE set ${KILLED_COLUMN.columnName()} = 0")
        upgradePlanBuilder.dml("update WF_WORK_ITEM set ${KILLED_COLUMN.columnName()} = 0")
      }
      else -> throw java.lang.IllegalArgumentException()
    }

    // This step must follow the updates. Otherwise existing rows would still hold null in KILLED,
    // and the NOT NULL change would fail on them.
    upgradePlanBuilder.add(UpgradeStatement.ddlSetColumnMandatory(dbType, WF_STEP_INSTANCE, KILLED_COLUMN))
    upgradePlanBuilder.add(UpgradeStatement.ddlSetColumnMandatory(dbType, WF_WORK_ITEM, KILLED_COLUMN))

    return upgradePlanBuilder.buildPlan()
  }


  /**
   * KILLED_COLUMN is shared by both tables, so its type applies to each of them. KILL_REQUESTOR
   * gets no mandatory step and stays nullable.
   */
  companion object {
    private val WF_WORKFLOW_INSTANCE = "WF_WORKFLOW_INSTANCE"
    private val WF_STEP_INSTANCE = "WF_STEP_INSTANCE"
    private val WF_WORK_ITEM = "WF_WORK_ITEM"

    // Columns
    // Table WF_WORKFLOW_INSTANCE
    private val KILL_REQUESTOR_COLUMN = Column.column(
      "KILL_REQUESTOR", ColumnTypeDescriptor.varchar(128)
    )

    // Tables WF_STEP_INSTANCE and WF_WORK_ITEM
    private val KILLED_COLUMN = Column.column(
      "KILLED", ColumnTypeDescriptor.booleanType()
    )
  }
}
