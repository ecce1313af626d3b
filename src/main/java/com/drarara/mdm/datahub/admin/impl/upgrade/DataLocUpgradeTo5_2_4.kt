/*
 * Replaces the DL_IMPORT flag column RESTRICT_TO_UPDATE with a text column IMPORT_MODE for version
 * 5.2.4. upgradeDlImport returns three statements in a fixed order: add the new column, fill it
 * from the old one, then drop the old one. Reversing either pair would update a column that does
 * not exist yet or drop the source data before it is copied.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException
import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.util.version.Version
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan

class DataLocUpgradeTo5_2_4 : RestartableDataLocUpgradeScript {

    override fun getToVersion(): Version = Version.parseVersion("5.2.4")


    companion object {
        private const val TAB_DL_IMPORT = "DL_IMPORT"
        private const val COL_IMPORT_MODE = "IMPORT_MODE"
        private const val COL_RESTRICT_TO_UPDATE = "RESTRICT_TO_UPDATE"
    }

    @Throws(DataLocationUpgradeException::class)
    override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
        val dbType = upgradeContext.dbType
        return DataLocationUpgradePlan.create(
                upgradeDlImport(dbType)
        )
    }

    /**
     * Backfill example: RESTRICT_TO_UPDATE = 1 (or true) becomes 'UPDATE_ONLY'. Any other value,
     * including NULL, falls to the else branch and becomes 'CREATE_AND_UPDATE'. Both strings fit
     * in varchar(30).
     */
    private fun upgradeDlImport(dbType: DBType): List<DataLocationUpgradePlan.UpgradeStatement> {
        return listOf(
                DataLocationUpgradePlan.UpgradeStatement.ddlAddColumns(dbType, TAB_DL_IMPORT,
                        Column.column(COL_IMPORT_MODE, ColumnTypeDescriptor.varchar(30))),
                DataLocationUpgradePlan.UpgradeStatement.dml(when (dbType) {
                    // The flag is compared with 1 here and with true in the PostgreSQL branch
                    // below.
                    DBType.ORACLE, DBType.SQLSERVER -> """
                        update $TAB_DL_IMPORT
                            set $COL_IMPORT_MODE = case when $COL_RESTRICT_TO_UPDATE = 1 then 'UPDATE_ONLY' else 'CREATE_AND_UPDATE' end
                        """.trimIndent()
                    DBType.POSTGRESQL -> """
                        update $TAB_DL_IMPORT
                            set $COL_IMPORT_MODE = case when $COL_RESTRICT_TO_UPDATE = true then 'UPDATE_ONLY' else 'CREATE_AND_UPDATE' end
                        """.trimIndent()
                    // Any other database type throws while the list is being built, so
                    // prepareUpgrade fails before a plan exists.
                    DBType.UNKNOWN -> throw IllegalStateException("$dbType: unexpected database type")
                    else -> throw IllegalStateException("$dbType: unexpected database type")
                }),
                DataLocationUpgradePlan.UpgradeStatement.ddlDropColumns(dbType, TAB_DL_IMPORT,
                        COL_RESTRICT_TO_UPDATE)
        )
    }
}
