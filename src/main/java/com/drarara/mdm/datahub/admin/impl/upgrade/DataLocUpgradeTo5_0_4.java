/*
 * Builds the upgrade plan for 5.0.4. On SQL Server it drops the SEM_ISNULL and SEM_COALESCE
 * functions. On any other database type nothing is added, and the plan is built from the builder
 * as received.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.google.common.base.Preconditions;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;

/**
 * Performs additional physical adaptations for the Version 5.0.4.
 */

@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocUpgradeTo5_0_4 implements RestartableDataLocUpgradeScript {


    @Override
    public Version getToVersion() {
        return Version.parseVersion( "5.0.4" );
    }

    @Override
    public DataLocationUpgradePlan prepareUpgrade( RestartableDataLocUpgradeContext upgradeContext ) throws DataLocationUpgradeException {
        Preconditions.checkNotNull( upgradeContext );

        final DataLocationUpgradePlanBuilder upgradePlanBuilder = upgradeContext.planBuilder();
        // Calling equals on the constant means a null result from getDBType does not throw. Such a
        // context gets a plan with nothing added.
        if (DBType.SQLSERVER.equals(upgradeContext.getDBType())) {
        	// Drop the SQL Server specific SEM_ISNULL and SEM_COALESCE functions.
        	upgradePlanBuilder.add(DataLocationUpgradePlan.UpgradeStatement.ddl("drop function SEM_ISNULL"));
        	// Each function is dropped by its own statement, added in this order. Both statements
        	// assume that the two functions exist in the SQL Server workspace.
        	upgradePlanBuilder.add(DataLocationUpgradePlan.UpgradeStatement.ddl("drop function SEM_COALESCE"));
        }
        return upgradePlanBuilder.buildPlan();
    }
}
