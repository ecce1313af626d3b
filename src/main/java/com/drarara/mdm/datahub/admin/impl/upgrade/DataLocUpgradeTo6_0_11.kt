/*
 * Builds the schema plan that takes the workflow tables to 6.0.11. It widens three step-name
 * columns, adds parent step and branch columns to WF_STEP_INSTANCE, and creates WF_BRANCH_INSTANCE
 * with a composite primary key and a foreign key back to WF_STEP_INSTANCE. Each statement is
 * appended to a builder obtained from the upgrade context, and the SQL dialect comes from the
 * context's dbType. The companion object holds the table names and column definitions, and some
 * definitions are reused across tables so that names and types match.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.util.version.Version
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder

class DataLocUpgradeTo6_0_11 : RestartableDataLocUpgradeScript {
  override fun getToVersion(): Version = Version.parseVersion("6.0.11")

  /**
   * Statements are added in dependency order: the branch table is created first, then its primary
   * key is declared, and the foreign key comes last.
   */
  override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
    val upgradePlanBuilder: DataLocationUpgradePlanBuilder = upgradeContext.planBuilder()
    // ------------
    // Table WF_WORKFLOW_INSTANCE
    // ------------
    upgradePlanBuilder.add(
      UpgradeStatement.ddlChangeColumnType(
        upgradeContext.dbType,
        WF_WORKFLOW_INSTANCE,
        INITIAL_STEP_NAME_COLUMN
      )
    )
    // ------------
    // Table WF_STEP_INSTANCE
    // ------------
    upgradePlanBuilder.add(
      UpgradeStatement.ddlChangeColumnType(
        upgradeContext.dbType,
        WF_STEP_INSTANCE,
        STEP_NAME_COLUMN
      )
    )

    // ------------
    // Table WF_WORK_ITEM
    // ------------
    upgradePlanBuilder.add(
      UpgradeStatement.ddlChangeColumnType(
        upgradeContext.dbType,
        WF_WORK_ITEM,
        FAILED_STEP_NAME_COLUMN
      )
    )


    // These two columns are added with their plain definitions, so they stay nullable on
    // WF_STEP_INSTANCE. The branch table below instead passes PARENT_STEP_INSTANCE_ID through
    // withMandatory().
    upgradePlanBuilder.add(
      UpgradeStatement.ddlAddColumns(
        upgradeContext.dbType,
        WF_STEP_INSTANCE,
        PARENT_STEP_INSTANCE_ID_COLUMN,
        PARENT_BRANCH_NAME_COLUMN
      )
    )
    // ------------
    // Table WF_BRANCH_INSTANCE
    // ------------
    upgradePlanBuilder.add(
      UpgradeStatement.ddlCreateTable(
        upgradeContext.dbType,
        WF_BRANCH_INSTANCE,
        listOf(
          PARENT_STEP_INSTANCE_ID_COLUMN.withMandatory(),
          BRANCH_NAME_COLUMN.withMandatory(),
          INITIAL_STEP_NAME_COLUMN.withMandatory(),
          END_DATE_COLUMN
        )
      )
    )
    // The composite key allows one row per branch name under a given parent step instance. For
    // example, parent 42 can hold branches A and B, but not two rows named A.
    upgradePlanBuilder.add(
      UpgradeStatement.ddlCreatePk(
        WF_BRANCH_INSTANCE,
        PARENT_STEP_INSTANCE_ID_COLUMN.columnName(),
        BRANCH_NAME_COLUMN.columnName()
      )
    )
    // Links each branch row's PARENT_STEP_INSTANCE_ID to WF_STEP_INSTANCE.ID under the fixed name
    // FKWF_BRANCH_INST_PARENT_STEP. It has to follow the table creation because the constraint
    // needs the table to exist.
    upgradePlanBuilder.add(
      UpgradeStatement.ddlCreateFk(
        WF_BRANCH_INSTANCE,
        PARENT_STEP_INSTANCE_ID_COLUMN.columnName(),
        WF_STEP_INSTANCE,
        ID,
        WF_BRANCH_INSTANCE_PARENT_STEP_INSTANCE_FK_NAME
      )
    )

    return upgradePlanBuilder.buildPlan()
  }

  /**
   * INITIAL_STEP_NAME_COLUMN serves both the type change on WF_WORKFLOW_INSTANCE and the new
   * branch table, so editing its length affects both. PARENT_STEP_INSTANCE_ID_COLUMN likewise
   * feeds both WF_STEP_INSTANCE and WF_BRANCH_INSTANCE.
   */
  companion object {
    private val WF_WORKFLOW_INSTANCE = "WF_WORKFLOW_INSTANCE"
    private val WF_STEP_INSTANCE = "WF_STEP_INSTANCE"
    private val WF_WORK_ITEM = "WF_WORK_ITEM"
    private val WF_BRANCH_INSTANCE = "WF_BRANCH_INSTANCE"
    private val ID = "ID"
    /**
     * This is the explicit constraint name handed to ddlCreateFk for the foreign key created
     * above.
     */
    private val WF_BRANCH_INSTANCE_PARENT_STEP_INSTANCE_FK_NAME = "FKWF_BRANCH_INST_PARENT_STEP"

    // Columns
    // Table WF_WORKFLOW_INSTANCE
    private val INITIAL_STEP_NAME_COLUMN = Column.column(
      "INITIAL_STEP_NAME", ColumnTypeDescriptor.varchar(1926)
    )

    // Table WF_STEP_INSTANCE
    private val STEP_NAME_COLUMN = Column.column(
      "STEP_NAME", ColumnTypeDescriptor.varchar(1926)
    )

    // Table WF_WORK_ITEM
    private val FAILED_STEP_NAME_COLUMN = Column.column(
      "FAILED_STEP_NAME", ColumnTypeDescriptor.varchar(1926)
    )

    // Table WF_STEP_INSTANCE
    private val PARENT_STEP_INSTANCE_ID_COLUMN = Column.column(
      "PARENT_STEP_INSTANCE_ID", ColumnTypeDescriptor.number(38, 0)
    )

    // Table WF_STEP_INSTANCE
    private val PARENT_BRANCH_NAME_COLUMN = Column.column(
      "PARENT_BRANCH_NAME", ColumnTypeDescriptor.varchar(128)
    )

    // Table WF_BRANCH_INSTANCE
    private val BRANCH_NAME_COLUMN = Column.column(
      "BRANCH_NAME", ColumnTypeDescriptor.varchar(128)
    )
    
    // Table WF_BRANCH_INSTANCE
    private val END_DATE_COLUMN = Column.column(
      "END_DATE", ColumnTypeDescriptor.timestamp()
    )
  }
}
