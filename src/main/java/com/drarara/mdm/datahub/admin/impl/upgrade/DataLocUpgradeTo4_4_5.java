/*
 * Builds the upgrade plan that installs SEM_UUID_TO_CHAR on Oracle, a function that formats a RAW
 * value as a lower-case hex string in hyphenated groups. Other database types get nothing added.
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
public class DataLocUpgradeTo4_4_5 implements RestartableDataLocUpgradeScript {

	@Override
	public Version getToVersion() {
		return Version.parseVersion("4.4.5");
	}

	@Override
	public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
			throws DataLocationUpgradeException {
		
		Preconditions.checkNotNull(upgradeContext);

		final DataLocationUpgradePlanBuilder upgradePlanBuilder = upgradeContext.planBuilder();
		
		// A null input returns null. Otherwise the body lower-cases the RAWTOHEX output into res,
		// which holds up to 60 characters, and splits it 8-4-4-4-12. A 16-byte RAW that gives the
		// 32 hex digits 0123456789ABCDEF0123456789ABCDEF becomes
		// 01234567-89ab-cdef-0123-456789abcdef.
		if (upgradeContext.getDBType() == DBType.ORACLE) {
			upgradePlanBuilder.ddl(
					"    create or replace function SEM_UUID_TO_CHAR (\n"
							+ "            uuidRaw RAW\n"
							+ "    ) return VARCHAR2 DETERMINISTIC\n"
					+ "    is\n"
					+ "        res VARCHAR2(60);\n"
					+ "    begin\n"
					+ "        if (uuidRaw is null) then\n"
					+ "            return null;\n"
					+ "        end if;\n"
					+ "        res:=LOWER(RAWTOHEX(uuidRaw));\n"
                    + "        return SUBSTR(res, 1, 8)||'-'||SUBSTR(res, 9, 4)||'-'||SUBSTR(res, 13, 4)||'-'||SUBSTR(res, 17, 4)||'-'||SUBSTR(res, 21, 12);\n"
					+ "    end;\n");
		}
		
		return upgradePlanBuilder.buildPlan();
	}
}
