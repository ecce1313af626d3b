/*
 * Builds the 6.0.25 plan that widens DL_COLLECTION_PREFERENCE.COLLECTION_CONTEXT to VARCHAR(1300),
 * with a path per database. SQL Server drops the unique index I1DL_COLLECTION_PREFERENCE, changes
 * the column type, then creates a unique index over OWNER_NAME, APPLICATION_NAME, COLLECTION_TYPE
 * and COLLECTION_CONTEXT. Snowflake rebuilds the whole table through a copy, and every other
 * database only changes the column type. Statements go into the builder in that order, so the
 * index drop comes before the type change and the index creation after it.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.util.version.Version
import com.drarara.commons.util.version.Version.parseVersion
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column.column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement.ddl
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement.ddlChangeColumnType
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement.ddlCreateUniqueTableIndex
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement.ddlDropIndex
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement.ddlDropTable
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement.dml

internal class DataLocUpgradeTo6_0_25 : RestartableDataLocUpgradeScript {

    override fun getToVersion(): Version = parseVersion("6.0.25")

    override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
        val builder = upgradeContext.planBuilder()

        // Runs only on SQL Server, where the unique index covers COLLECTION_CONTEXT and is removed
        // before that column's type changes.
        builder.addIf(
            upgradeContext.dbType == DBType.SQLSERVER,
            ddlDropIndex(
                upgradeContext.dbType,
                "DL_COLLECTION_PREFERENCE",
                "I1DL_COLLECTION_PREFERENCE"
            )
        )

        // Snowflake rebuilds the table instead of altering the column. It creates a hybrid table
        // with the new definition and the same unique and primary key constraints, copies every
        // row with an explicit column list, drops the old table, then renames the copy. Create or
        // replace lets a rerun start over if DL_COLLECTION_PREFERENCE_TMP was left behind.
        if (upgradeContext.dbType == DBType.SNOWFLAKE) {
            builder.addAll(
                listOf(
                    ddl(
                        """create or replace HYBRID TABLE DL_COLLECTION_PREFERENCE_TMP (
    UUID VARCHAR(36) NOT NULL COMMENT 'UUID',
    OWNER_NAME VARCHAR(128) NOT NULL COMMENT 'VARCHAR',
    APPLICATION_NAME VARCHAR(128) NOT NULL COMMENT 'VARCHAR',
    COLLECTION_TYPE VARCHAR(30) NOT NULL COMMENT 'VARCHAR',
    COLLECTION_CONTEXT VARCHAR(1300) NOT NULL COMMENT 'VARCHAR',
    COLLECTION_DISPLAY_TYPE VARCHAR(128) COMMENT 'VARCHAR',
    SORT_DESCRIPTOR VARCHAR(16777216) COMMENT 'CLOB',
    DISPLAYED_COLUMNS VARCHAR(16777216) COMMENT 'CLOB',
    COLUMN_SIZES VARCHAR(16777216) COMMENT 'CLOB',
    DISPLAY_CARD_COLUMN_SIZE NUMBER(10,0) COMMENT 'NUMBER',
    GRID_LIST_COLUMNS NUMBER(10,0) COMMENT 'NUMBER',
    FORMAT_VERSION VARCHAR(128) NOT NULL COMMENT 'VARCHAR',
    constraint I1DL_COLLECTION_PREFERENCE unique (OWNER_NAME, APPLICATION_NAME, COLLECTION_TYPE, COLLECTION_CONTEXT),
    constraint PKDL_COLLECTION_PREFERENCE primary key (UUID)
);"""
                    ),
                    dml(
                        """insert into DL_COLLECTION_PREFERENCE_TMP (
    UUID, OWNER_NAME, APPLICATION_NAME, COLLECTION_TYPE, COLLECTION_CONTEXT,
    COLLECTION_DISPLAY_TYPE, SORT_DESCRIPTOR, DISPLAYED_COLUMNS, COLUMN_SIZES,
    DISPLAY_CARD_COLUMN_SIZE, GRID_LIST_COLUMNS, FORMAT_VERSION
)
select UUID, OWNER_NAME, APPLICATION_NAME, COLLECTION_TYPE, COLLECTION_CONTEXT,
    COLLECTION_DISPLAY_TYPE, SORT_DESCRIPTOR, DISPLAYED_COLUMNS, COLUMN_SIZES,
    DISPLAY_CARD_COLUMN_SIZE, GRID_LIST_COLUMNS, FORMAT_VERSION
from DL_COLLECTION_PREFERENCE"""
                    ),
                    ddlDropTable(upgradeContext.dbType, "DL_COLLECTION_PREFERENCE"),
                    ddl("alter table DL_COLLECTION_PREFERENCE_TMP rename to DL_COLLECTION_PREFERENCE")
                )
            )
        } else {
            // Every database other than Snowflake, SQL Server included, takes this single type
            // change.
            builder.add(
                ddlChangeColumnType(
                    upgradeContext.dbType,
                    "DL_COLLECTION_PREFERENCE",
                    column("COLLECTION_CONTEXT", ColumnTypeDescriptor.varchar(1300))
                )
            )
        }

        val isSqlServer = upgradeContext.dbType == DBType.SQLSERVER

        // Recreates a unique index on SQL Server once the widened column is in place, over the
        // same four columns as the Snowflake unique constraint.
        builder.addIf(
            isSqlServer,
            ddlCreateUniqueTableIndex(
                "DL_COLLECTION_PREFERENCE",
                "I1",
                "OWNER_NAME",
                "APPLICATION_NAME",
                "COLLECTION_TYPE",
                "COLLECTION_CONTEXT"
            ),
        )
        return builder.buildPlan()
    }
}
