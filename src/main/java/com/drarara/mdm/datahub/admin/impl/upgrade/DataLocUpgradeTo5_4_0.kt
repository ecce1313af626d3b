/*
 * Moves DL_IMPORT to version 5.4.0 by adding a SETTINGS clob column and dropping ten older
 * import-option columns, including the IMPORT_MODE added in 5.2.4. The add comes before the drop
 * in the statement list. No statement copies the dropped values into SETTINGS, so their data is
 * gone once the plan runs.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.util.version.Version
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan

class DataLocUpgradeTo5_4_0 : RestartableDataLocUpgradeScript {

    override fun getToVersion(): Version = Version.parseVersion("5.4.0")


    companion object {
        private const val TAB_DL_IMPORT = "DL_IMPORT"
        private const val COL_SETTINGS = "SETTINGS"
        // Ten column names, all removed from DL_IMPORT by a single drop statement.
        private val COLUMNS_TO_DELETE = listOf(
                "WITH_HEADERS",
                "PREVIEW_SIZE",
                "IMPORT_MODE",
                "ENCODING",
                "DATE_FORMAT",
                "DATETIME_FORMAT",
                "FIELD_SEPARATOR",
                "DECIMAL_SEPARATOR",
                "SHEETS",
                "SELECTED_SHEET"
        )
    }

    override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
        val dbType = upgradeContext.dbType
        return DataLocationUpgradePlan.create(
                upgradeDlImport(dbType)
        )
    }

    private fun upgradeDlImport(dbType: DBType): List<DataLocationUpgradePlan.UpgradeStatement> {
        // ddlDropColumns takes one name plus a vararg, so the list is split into first() and the
        // rest, spread with *. first() would throw if the list were empty.
        return listOf(
                DataLocationUpgradePlan.UpgradeStatement.ddlAddColumns(dbType, TAB_DL_IMPORT,
                        Column.column(COL_SETTINGS, ColumnTypeDescriptor.clob())),
                DataLocationUpgradePlan.UpgradeStatement.ddlDropColumns(dbType, TAB_DL_IMPORT,
                        COLUMNS_TO_DELETE.first(),
                        *COLUMNS_TO_DELETE.drop(1).toTypedArray()
                        )
        )
    }
}
