/*
 * Builds the upgrade plan that installs SEM_BOOLEAN_TO_CHAR on Oracle, a function that turns a
 * CHAR flag into text. On every other database type nothing is added, and the plan is built from
 * the builder as received.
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
 * Adds datahub utility function to the workspace
 *
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocUpgradeTo4_4_3 implements RestartableDataLocUpgradeScript {

	@Override
	public Version getToVersion() {
		return Version.parseVersion("4.4.3");
	}

	@Override
	public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
			throws DataLocationUpgradeException {
		
		Preconditions.checkNotNull(upgradeContext);

		final DataLocationUpgradePlanBuilder upgradePlanBuilder = upgradeContext.planBuilder();
		
		// Only Oracle gets the function. Its body maps '1' to 'true', '0' to 'false', and any
		// other value, null included, to null. DETERMINISTIC declares that equal inputs give equal
		// results.
		if (upgradeContext.getDBType() == DBType.ORACLE) {
			upgradePlanBuilder.ddl(
					"    create or replace function SEM_BOOLEAN_TO_CHAR (\n"
							+ "        b CHAR\n"
							+ "    ) return VARCHAR2 DETERMINISTIC\n"
					+ "    is\n"
					+ "    begin\n" + "        return case b when '1' then 'true' when '0' then 'false' else null end;\n"
					+ "    end;\n");
		}
		
		return upgradePlanBuilder.buildPlan();
	}
}
