/*
 * On SQL Server only, recreates the SEM_CAST_NUMERIC function. Every other database type gets an
 * empty plan with nothing to run.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException
import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.util.version.Version
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan

class DataLocUpgradeTo6_0_18 : RestartableDataLocUpgradeScript {

  override fun getToVersion(): Version = Version.parseVersion("6.0.18")

  @Throws(DataLocationUpgradeException::class)
  override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
    return if (upgradeContext.dbType == DBType.SQLSERVER) {
      createSemCastNumeric(upgradeContext)
    } else {
      DataLocationUpgradePlan.emptyPlan()
    }
  }

  private fun createSemCastNumeric(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
    val upgradePlanBuilder = upgradeContext.planBuilder()
        .apply {
          // Dropping first with IF EXISTS lets the create succeed whether or not an earlier run
          // already defined the function.
          ddl("DROP FUNCTION IF EXISTS SEM_CAST_NUMERIC")
          // TRY_CAST returns NULL instead of raising an error when the input can't be converted,
          // so 'abc' yields NULL while '42' yields 42.
          ddl(
              """
                        CREATE FUNCTION SEM_CAST_NUMERIC
                          (
                            @str_input nvarchar(max)
                          )
                        RETURNS NUMERIC
                        AS
                        BEGIN
                          RETURN TRY_CAST(@str_input AS NUMERIC)
                        END
                    """.trimIndent()
          )
        }
    return upgradePlanBuilder.buildPlan()
  }
}
