/*
 * Builds the 6.0.1 upgrade plan, which adds eight columns to WF_STEP_INSTANCE and creates
 * WF_USER_TASK_CANDIDATE. The two dataset load ID columns and STEP_TYPE are added first, then
 * filled by updates, and only then set mandatory. The five user task columns stay optional. The
 * candidate table gets a two-column key and a foreign key to the step instance ID, and all of
 * these statements pass through one plan builder in the order written.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.util.version.Version
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement

class DataLocUpgradeTo6_0_1 : RestartableDataLocUpgradeScript {

    override fun getToVersion(): Version = Version.parseVersion("6.0.1")

    override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
        val upgradePlanBuilder = upgradeContext.planBuilder()

        run {
            val dbType = upgradeContext.dbType

            // The three shared Column constants are reused by the later set-mandatory statements,
            // so the column that is added and the column made mandatory always match in name and
            // type.
            val columns = arrayOf(
                PREV_DATASET_LOAD_ID_COLUMN,

                CURR_DATASET_LOAD_ID_COLUMN,

                Column.builder()
                    .columnName(USER_TASK_CREATE_DATE)
                    .columnType(ColumnTypeDescriptor.timestamp())
                    .mandatory(false)
                    .build(),

                Column.builder()
                    .columnName(USER_TASK_SELECTED_TRANSITION)
                    .columnType(ColumnTypeDescriptor.varchar(128))
                    .mandatory(false)
                    .build(),

                Column.builder()
                    .columnName(USER_TASK_ASSIGNEE)
                    .columnType(ColumnTypeDescriptor.varchar(128))
                    .mandatory(false)
                    .build(),

                Column.builder()
                    .columnName(USER_TASK_START_DATE)
                    .columnType(ColumnTypeDescriptor.timestamp())
                    .mandatory(false)
                    .build(),

                Column.builder()
                    .columnName(USER_TASK_END_DATE)
                    .columnType(ColumnTypeDescriptor.timestamp())
                    .mandatory(false)
                    .build(),

                STEP_TYPE_COLUMN
            )

            // A single add-columns statement carries all eight new columns for the context's
            // database type.
            upgradePlanBuilder.add(UpgradeStatement.ddlAddColumns(dbType, WF_STEP_INSTANCE, columns.toList()))

            // Both load ID columns get 0 in every row before either is set mandatory. These
            // updates must stay ahead of the mandatory statements in the list, because the builder
            // receives them in this order.
            upgradePlanBuilder.addAll(
                listOf(
                    // SET DEFAULT VALUE TO 0
                    UpgradeStatement.dml(
                        "update WF_STEP_INSTANCE set PREV_DATASET_LOAD_ID = 0"
                    ),

                    // SET DEFAULT VALUE TO 0
                    UpgradeStatement.dml(
                        "update WF_STEP_INSTANCE set CURR_DATASET_LOAD_ID = 0"
                    ),

                    // SET MANDATORY
                    UpgradeStatement.ddlSetColumnMandatory(
                        upgradeContext.dbType,
                        WF_STEP_INSTANCE,
                        PREV_DATASET_LOAD_ID_COLUMN
                    ),

                    // SET MANDATORY
                    UpgradeStatement.ddlSetColumnMandatory(
                        upgradeContext.dbType,
                        WF_STEP_INSTANCE,
                        CURR_DATASET_LOAD_ID_COLUMN
                    )
                )
            )

            // STEP_TYPE is derived from SEQUENCE_COUNTER. A row with counter 0 gets 'WF_START_EVT'
            // and a row with any counter above 0 gets 'WF_END_EVT'; for example, counters 0, 1 and
            // 4 give start, end and end. STEP_TYPE is set mandatory only after both updates.
            upgradePlanBuilder.addAll(
                listOf(
                    // MIGRATE STEP TYPE
                    UpgradeStatement.dml(
                        "update WF_STEP_INSTANCE set STEP_TYPE = 'WF_START_EVT' where SEQUENCE_COUNTER = 0"
                    ),

                    UpgradeStatement.dml(
                        "update WF_STEP_INSTANCE set STEP_TYPE = 'WF_END_EVT' where SEQUENCE_COUNTER > 0"
                    ),

                    // SET MANDATORY
                    UpgradeStatement.ddlSetColumnMandatory(
                        upgradeContext.dbType,
                        WF_STEP_INSTANCE,
                        STEP_TYPE_COLUMN
                    ),
                )
            )
        }

        // CANDIDATE

        run {
            val dbType = upgradeContext.dbType
            // Each candidate row pairs a step instance ID, of the same number(38, 0) type as
            // WF_STEP_INSTANCE.ID, with a username of up to 128 characters; both are mandatory.
            val columns = arrayOf(
                Column.builder()
                    .columnName(STEP_INSTANCE_ID)
                    .columnType(ColumnTypeDescriptor.number(38, 0))
                    .mandatory(true)
                    .build(),

                Column.builder()
                    .columnName(USERNAME)
                    .columnType(ColumnTypeDescriptor.varchar(128))
                    .mandatory(true)
                    .build()
            )

            upgradePlanBuilder.add(UpgradeStatement.ddlCreateTable(dbType, WF_USER_TASK_CANDIDATE, columns.toList()))
            // Composite key over both columns: a username can be a candidate for a given step only
            // once, while one step can have many candidates.
            upgradePlanBuilder.add(UpgradeStatement.ddlCreatePk(WF_USER_TASK_CANDIDATE, STEP_INSTANCE_ID, USERNAME))
            // Foreign key to WF_STEP_INSTANCE.ID, which DataLocUpgradeTo5_4_2 created together
            // with its primary key.
            upgradePlanBuilder.add(
                UpgradeStatement
                    .ddlCreateFk(WF_USER_TASK_CANDIDATE, STEP_INSTANCE_ID, WF_STEP_INSTANCE, ID)
            )
        }

        // Returns the plan built from the step instance changes and the candidate table statements
        // added above.
        return upgradePlanBuilder.buildPlan()
    }


    companion object {
        private const val WF_STEP_INSTANCE = "WF_STEP_INSTANCE"
        private const val ID = "ID"

        private const val PREV_DATASET_LOAD_ID = "PREV_DATASET_LOAD_ID"
        private val PREV_DATASET_LOAD_ID_COLUMN =
            Column.column(PREV_DATASET_LOAD_ID, ColumnTypeDescriptor.number(38, 0))

        private const val CURR_DATASET_LOAD_ID = "CURR_DATASET_LOAD_ID"
        private val CURR_DATASET_LOAD_ID_COLUMN =
            Column.column(CURR_DATASET_LOAD_ID, ColumnTypeDescriptor.number(38, 0))

        private const val USER_TASK_CREATE_DATE = "USER_TASK_CREATE_DATE"
        private const val USER_TASK_SELECTED_TRANSITION = "USER_TASK_SELECTED_TRANSITION"
        private const val USER_TASK_ASSIGNEE = "USER_TASK_ASSIGNEE"
        private const val USER_TASK_START_DATE = "USER_TASK_START_DATE"
        private const val USER_TASK_END_DATE = "USER_TASK_END_DATE"

        private const val STEP_TYPE = "STEP_TYPE"
        /**
         * STEP_TYPE holds up to 30 characters, and both values written by the updates fit within
         * that limit.
         */
        private val STEP_TYPE_COLUMN = Column.column(STEP_TYPE, ColumnTypeDescriptor.varchar(30))
        private const val START_STEP_TYPE = "WF_START_EVT"
        private const val END_STEP_TYPE = "WF_END_EVT"
        private const val SEQUENCE_COUNTER = "SEQUENCE_COUNTER"

        private const val WF_USER_TASK_CANDIDATE = "WF_USER_TASK_CANDIDATE"
        private const val STEP_INSTANCE_ID = "STEP_INSTANCE_ID"
        private const val USERNAME = "USERNAME"
    }

}
