/*
 * Creates the DL_MYTASKS_PREFERENCES table for version 5.4.1. prepareUpgrade describes four
 * columns, queues a CREATE TABLE and then a primary key over the three required name columns, and
 * returns the built plan. The key statement must follow the table it refers to.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.util.version.Version
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan

class DataLocUpgradeTo5_4_1 : RestartableDataLocUpgradeScript {

    override fun getToVersion(): Version = Version.parseVersion("5.4.1")

    companion object {
        private const val DL_MYTASKS_PREFERENCES = "DL_MYTASKS_PREFERENCES"
        private const val USER_NAME = "USER_NAME"
        private const val APPLICATION_NAME = "APPLICATION_NAME"
        private const val SCOPE = "SCOPE"
        private const val PREFERENCES = "PREFERENCES"
    }

    override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
        val upgradePlanBuilder = upgradeContext.planBuilder()

        val dbType = upgradeContext.dbType
        // USER_NAME, APPLICATION_NAME and SCOPE are mandatory and form the key below. PREFERENCES
        // is the only optional column and holds a clob.
        val columns = listOf(
            Column.builder().columnName(USER_NAME).columnType(ColumnTypeDescriptor.varchar(128)).mandatory(true).build(),
            Column.builder().columnName(APPLICATION_NAME).columnType(ColumnTypeDescriptor.varchar(128)).mandatory(true).build(),
            Column.builder().columnName(SCOPE).columnType(ColumnTypeDescriptor.varchar(500)).mandatory(true).build(),
            Column.builder().columnName(PREFERENCES).columnType(ColumnTypeDescriptor.clob()).build()
        )
        upgradePlanBuilder.add(DataLocationUpgradePlan.UpgradeStatement.ddlCreateTable(dbType, DL_MYTASKS_PREFERENCES, columns))
        // The composite key allows one row per user, application and scope. For example, a second
        // row with the same three values is rejected, while a row that differs only in SCOPE is
        // accepted.
        upgradePlanBuilder.add(DataLocationUpgradePlan.UpgradeStatement.ddlCreatePk(DL_MYTASKS_PREFERENCES, USER_NAME, APPLICATION_NAME, SCOPE))

        return upgradePlanBuilder.buildPlan()

    }
}
