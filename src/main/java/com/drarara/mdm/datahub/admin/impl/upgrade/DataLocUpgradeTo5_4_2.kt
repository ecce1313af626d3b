/*
 * Builds the upgrade plan that takes a data location's schema to version 5.4.2. It creates four
 * workflow tables, WF_WORKFLOW_INSTANCE, WF_ATTACHMENT, WF_STEP_INSTANCE and WF_WORK_ITEM, and
 * three sequences. prepareUpgrade gets a plan builder and the database type from the context. For
 * each table it builds the column list, adds a create-table statement and a primary key on ID, and
 * it returns the built plan at the end. Statement order matters: the workflow instance table and
 * its key are added before the attachment foreign key that points at them. All table and column
 * names come from the private constants in the companion object, and several tables share them.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.util.version.Version
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement

/**
 * Holds no per-instance state; everything it needs comes from the context passed to prepareUpgrade
 * and from the companion constants.
 */
class DataLocUpgradeTo5_4_2 : RestartableDataLocUpgradeScript {

    /**
     * Version the schema is meant to reach once this script's plan has run; the literal is parsed
     * again on every call.
     */
    override fun getToVersion(): Version = Version.parseVersion("5.4.2")

    /**
     * Collects statements into the context's plan builder in a fixed order: each table's create
     * and primary key, the single foreign key, then the sequences. Column types are fixed here,
     * and only the database type from the context is passed on to the create-table statements.
     */
    override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
        // One builder gathers the statements for all four tables and the sequences, so they end up
        // in a single plan.
        val upgradePlanBuilder = upgradeContext.planBuilder()

        // WORKFLOW INSTANCE
        run {
            // Each run block reads dbType and declares its own columns, so the next block can
            // reuse the same local names without clashing.
            val dbType = upgradeContext.dbType

            // Workflow instance columns: 13 in all, with DUE_DATE, START_APP_NAME, END_DATE,
            // START_COMMENT and STATUS flagged optional and the other eight mandatory; the ID is a
            // number of precision 38 and scale 0.
            val columns = arrayOf(
                Column.builder()
                    .columnName(ID)
                    .columnType(ColumnTypeDescriptor.number(38, 0))
                    .mandatory(true)
                    .build(),

                Column.builder()
                    .columnName(WORKFLOW_DEF_NAME)
                    .columnType(ColumnTypeDescriptor.varchar(128))
                    .mandatory(true)
                    .build(),

                Column.builder()
                    .columnName(INITIAL_STEP_NAME)
                    .columnType(ColumnTypeDescriptor.varchar(128))
                    .mandatory(true)
                    .build(),

                Column.builder()
                    .columnName(PRIORITY)
                    .columnType(ColumnTypeDescriptor.varchar(30))
                    .mandatory(true)
                    .build(),

                Column.builder()
                    .columnName(DUE_DATE)
                    .columnType(ColumnTypeDescriptor.timestamp())
                    .mandatory(false)
                    .build(),

                Column.builder()
                    .columnName(DESCRIPTION)
                    .columnType(ColumnTypeDescriptor.varchar(128))
                    .mandatory(true)
                    .build(),

                Column.builder()
                    .columnName(INITIATOR_NAME)
                    .columnType(ColumnTypeDescriptor.varchar(128))
                    .mandatory(true)
                    .build(),

                Column.builder()
                    .columnName(START_APP_NAME)
                    .columnType(ColumnTypeDescriptor.varchar(128))
                    .mandatory(false)
                    .build(),

                Column.builder()
                    .columnName(START_DATE)
                    .columnType(ColumnTypeDescriptor.timestamp())
                    .mandatory(true)
                    .build(),

                Column.builder()
                    .columnName(END_DATE)
                    .columnType(ColumnTypeDescriptor.timestamp())
                    .mandatory(false)
                    .build(),

                Column.builder()
                    .columnName(START_COMMENT)
                    .columnType(ColumnTypeDescriptor.clob())
                    .mandatory(false)
                    .build(),

                Column.builder()
                    .columnName(STATUS)
                    .columnType(ColumnTypeDescriptor.varchar(30))
                    .mandatory(false)
                    .build(),

                Column.builder()
                    .columnName(REVISION_ID)
                    .columnType(ColumnTypeDescriptor.number(38, 0))
                    .mandatory(true)
                    .build()
            )

            // ddlCreateTable takes a list, so the array is converted, and the columns keep the
            // order they are listed in above.
            upgradePlanBuilder.add(UpgradeStatement.ddlCreateTable(dbType, WF_WORKFLOW_INSTANCE, columns.toList()))
            // Primary key on ID alone; the attachment foreign key added later refers to this
            // column, so this statement must stay ahead of it.
            upgradePlanBuilder.add(UpgradeStatement.ddlCreatePk(WF_WORKFLOW_INSTANCE, ID))
        }

        // ATTACHMENT

        run {
            val dbType = upgradeContext.dbType
            // Attachment rows have a string ID of up to 36 characters, unlike the numeric IDs of
            // the other tables. They link to a workflow instance through WORKFLOW_INSTANCE_ID,
            // which has the same number(38, 0) type as the ID it references. CONTENT is a
            // mandatory blob.
            val columns = arrayOf(
                Column.builder()
                    .columnName(ID)
                    .columnType(ColumnTypeDescriptor.varchar(36))
                    .mandatory(true)
                    .build(),

                Column.builder()
                    .columnName(WORKFLOW_INSTANCE_ID)
                    .columnType(ColumnTypeDescriptor.number(38, 0))
                    .mandatory(true)
                    .build(),

                Column.builder()
                    .columnName(FILE_NAME)
                    .columnType(ColumnTypeDescriptor.varchar(128))
                    .mandatory(true)
                    .build(),

                Column.builder()
                    .columnName(CONTENT)
                    .columnType(ColumnTypeDescriptor.blob())
                    .mandatory(true)
                    .build()
            )

            upgradePlanBuilder.add(UpgradeStatement.ddlCreateTable(dbType, WF_ATTACHMENT, columns.toList()))
            // The key is on the string ID, not on the workflow instance link, so one workflow
            // instance can have many attachments.
            upgradePlanBuilder.add(UpgradeStatement.ddlCreatePk(WF_ATTACHMENT, ID))
            // Foreign key from WF_ATTACHMENT.WORKFLOW_INSTANCE_ID to WF_WORKFLOW_INSTANCE.ID. It
            // needs both tables and the instance key already in the plan, which is why the
            // attachment block comes after the workflow instance block.
            upgradePlanBuilder.add(
                UpgradeStatement
                    .ddlCreateFk(WF_ATTACHMENT, WORKFLOW_INSTANCE_ID, WF_WORKFLOW_INSTANCE, ID)
            )
        }

        // STEP INSTANCE
        run {
            val dbType = upgradeContext.dbType
            // Step instance columns: WORKFLOW_INSTANCE_ID has the same type as the workflow
            // instance ID, but no foreign key is added for it here. SEQUENCE_COUNTER is a
            // mandatory number of precision 10, and DataLocUpgradeTo6_0_1 later reads it to fill
            // STEP_TYPE, with 0 meaning a start step.
            val columns = arrayOf(
                Column.builder()
                    .columnName(ID)
                    .columnType(ColumnTypeDescriptor.number(38, 0))
                    .mandatory(true)
                    .build(),

                Column.builder()
                    .columnName(WORKFLOW_INSTANCE_ID)
                    .columnType(ColumnTypeDescriptor.number(38, 0))
                    .mandatory(true)
                    .build(),

                Column.builder()
                    .columnName(STEP_NAME)
                    .columnType(ColumnTypeDescriptor.varchar(128))
                    .mandatory(true)
                    .build(),

                Column.builder()
                    .columnName(WORKFLOW_DEF_NAME)
                    .columnType(ColumnTypeDescriptor.varchar(128))
                    .mandatory(true)
                    .build(),

                Column.builder()
                    .columnName(SELECTED_TRANSITION_NAME)
                    .columnType(ColumnTypeDescriptor.varchar(128))
                    .mandatory(false)
                    .build(),

                Column.builder()
                    .columnName(START_DATE)
                    .columnType(ColumnTypeDescriptor.timestamp())
                    .mandatory(true)
                    .build(),

                Column.builder()
                    .columnName(END_DATE)
                    .columnType(ColumnTypeDescriptor.timestamp())
                    .mandatory(false)
                    .build(),

                Column.builder()
                    .columnName(REVISION_ID)
                    .columnType(ColumnTypeDescriptor.number(38, 0))
                    .mandatory(true)
                    .build(),

                Column.builder()
                    .columnName(SEQUENCE_COUNTER)
                    .columnType(ColumnTypeDescriptor.number(10, 0))
                    .mandatory(true)
                    .build()
            )

            upgradePlanBuilder.add(UpgradeStatement.ddlCreateTable(dbType, WF_STEP_INSTANCE, columns.toList()))
            // Key on ID; the WF_USER_TASK_CANDIDATE table created by DataLocUpgradeTo6_0_1 points
            // its foreign key at this column.
            upgradePlanBuilder.add(UpgradeStatement.ddlCreatePk(WF_STEP_INSTANCE, ID))
        }

        // WORK ITEM
        run {
            val dbType = upgradeContext.dbType

            // Work item columns: WORK_TYPE is a mandatory varchar(30), WORK_CONFIG an optional
            // clob and NODE_ID an optional varchar(128). Like the step instance table, it carries
            // WORKFLOW_INSTANCE_ID without a foreign key in this plan.
            val columns = arrayOf(
                Column.builder()
                    .columnName(ID)
                    .columnType(ColumnTypeDescriptor.number(38, 0))
                    .mandatory(true)
                    .build(),

                Column.builder()
                    .columnName(WORKFLOW_INSTANCE_ID)
                    .columnType(ColumnTypeDescriptor.number(38, 0))
                    .mandatory(true)
                    .build(),

                Column.builder()
                    .columnName(WORK_TYPE)
                    .columnType(ColumnTypeDescriptor.varchar(30))
                    .mandatory(true)
                    .build(),

                Column.builder()
                    .columnName(WORK_CONFIG)
                    .columnType(ColumnTypeDescriptor.clob())
                    .mandatory(false)
                    .build(),

                Column.builder()
                    .columnName(NODE_ID)
                    .columnType(ColumnTypeDescriptor.varchar(128))
                    .mandatory(false)
                    .build(),

                Column.builder()
                    .columnName(REVISION_ID)
                    .columnType(ColumnTypeDescriptor.number(38, 0))
                    .mandatory(true)
                    .build()
            )


            upgradePlanBuilder.add(UpgradeStatement.ddlCreateTable(dbType, WF_WORK_ITEM, columns.toList()))
            // Key on ID; this is the last table statement before the three sequences are added in
            // one addAll call.
            upgradePlanBuilder.add(UpgradeStatement.ddlCreatePk(WF_WORK_ITEM, ID))
        }

        // SEQUENCES
        upgradePlanBuilder.addAll(
            listOf(
                UpgradeStatement.createSequence(WF_SEQ_WORKFLOW_INST_ID),
                UpgradeStatement.createSequence(WF_SEQ_STEP_INST_ID),
                UpgradeStatement.createSequence(WF_SEQ_WORK_ITEM_ID)
            )
        )

        // buildPlan turns every statement gathered above, sequences included, into the plan
        // returned to the caller.
        return upgradePlanBuilder.buildPlan()
    }

    /**
     * Names are grouped roughly by the table that first uses them, and a name such as ID,
     * START_DATE or END_DATE is reused by every table that has a column of that name.
     */
    companion object {
        private const val WF_WORKFLOW_INSTANCE = "WF_WORKFLOW_INSTANCE"
        private const val ID = "ID"
        private const val WORKFLOW_DEF_NAME = "WORKFLOW_DEF_NAME"
        private const val INITIAL_STEP_NAME = "INITIAL_STEP_NAME"
        private const val PRIORITY = "PRIORITY"
        private const val DUE_DATE = "DUE_DATE"
        private const val DESCRIPTION = "DESCRIPTION"
        private const val INITIATOR_NAME = "INITIATOR_NAME"
        private const val START_APP_NAME = "START_APP_NAME"
        private const val START_DATE = "START_DATE"
        private const val END_DATE = "END_DATE"
        private const val START_COMMENT = "START_COMMENT"
        private const val STATUS = "STATUS"

        private const val WF_ATTACHMENT = "WF_ATTACHMENT"
        /**
         * WORKFLOW_INSTANCE_ID is a column of the attachment, step instance and work item tables,
         * and only on the attachment table does it get a foreign key.
         */
        private const val WORKFLOW_INSTANCE_ID = "WORKFLOW_INSTANCE_ID"
        private const val FILE_NAME = "FILE_NAME"
        private const val CONTENT = "CONTENT"

        private const val WF_STEP_INSTANCE = "WF_STEP_INSTANCE"
        private const val STEP_NAME = "STEP_NAME"
        private const val SELECTED_TRANSITION_NAME = "SELECTED_TRANSITION_NAME"
        private const val SEQUENCE_COUNTER = "SEQUENCE_COUNTER"

        private const val WF_WORK_ITEM = "WF_WORK_ITEM"
        private const val WORK_TYPE = "WORK_TYPE"
        private const val WORK_CONFIG = "WORK_CONFIG"
        private const val NODE_ID = "NODE_ID"
        /**
         * REVISION_ID is listed with the work item names but is also a mandatory column of
         * WF_WORKFLOW_INSTANCE and WF_STEP_INSTANCE; WF_ATTACHMENT has no such column.
         */
        private const val REVISION_ID = "REVISION_ID"

        /**
         * Sequence names, created after all tables; no column in this plan is tied to them.
         */
        private const val WF_SEQ_WORKFLOW_INST_ID = "WF_SEQ_WORKFLOW_INST_ID"
        private const val WF_SEQ_STEP_INST_ID = "WF_SEQ_STEP_INST_ID"
        private const val WF_SEQ_WORK_ITEM_ID = "WF_SEQ_WORK_ITEM_ID"
    }

}
