package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.util.version.Version
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan

/**
 * On Snowflake, create the SEM_GET_DDL procedure returning the DDL of a database object.
 */
class DataLocUpgradeTo6_0_26 : RestartableDataLocUpgradeScript {
    override fun getToVersion(): Version {
        return Version.parseVersion("6.0.26")
    }

    override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
        val planBuilder = upgradeContext.planBuilder()
        // Only Snowflake gets the procedure; every other database type gets an empty plan from
        // this script.
        if (upgradeContext.dbType == DBType.SNOWFLAKE) {
            // CREATE OR REPLACE lets a restarted upgrade run this statement again over an existing
            // procedure. Any single quote inside the single-quoted AS body must be doubled.
            planBuilder.ddl(
                "CREATE OR REPLACE PROCEDURE SEM_GET_DDL(\"OBJECT_TYPE\" VARCHAR, \"OBJECT_NAME\" VARCHAR)\n" +
                        "RETURNS TABLE ()\n" +
                        "LANGUAGE PYTHON\n" +
                        "RUNTIME_VERSION = '3.11'\n" +
                        "PACKAGES = ('snowflake-snowpark-python')\n" +
                        "HANDLER = 'main'\n" +
                        "EXECUTE AS OWNER\n" +
                        "AS '\n" +
                        "def main(session, object_type, object_name):\n" +
                        "    return session.sql(\"select get_ddl(?, ?) as code;\", params=[object_type, object_name])\n" +
                        "';"
            )
        }
        return planBuilder.buildPlan()
    }
}
