/*
 * Builds the upgrade plan that installs SEM_DATE_TO_CHAR, a SQL function that turns a date into
 * text, with one body for Oracle and another for PostgreSQL. prepareUpgrade takes the plan builder
 * and the database type from the context, adds the DDL for that type and returns the built plan.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;

/**
 * Adds datahub utility functions to the workspace, i.e. sem_date_to_char (for oracle/postgres)
 *
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocUpgradeTo4_4_1 implements RestartableDataLocUpgradeScript {

	@Override
	public Version getToVersion() {
		return Version.parseVersion("4.4.1");
	}

	@Override
	public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
			throws DataLocationUpgradeException {
		
		Preconditions.checkNotNull(upgradeContext);

		final DataLocationUpgradePlanBuilder upgradePlanBuilder = upgradeContext.planBuilder();
		
		// Only ORACLE and POSTGRESQL add DDL. SQLSERVER, like any other DBType value, adds
		// nothing, so the plan is built from the builder as received.
		switch (upgradeContext.getDBType()) {
		case ORACLE:
			upgradePlanBuilder.ddl(
					"    create or replace function SEM_DATE_TO_CHAR (\n"
							+ "        ts DATE\n"
							+ "    ) return VARCHAR2 DETERMINISTIC\n"
					+ "    is\n"
					+ "    begin\n" + "        return TO_CHAR(ts);\n"
					+ "    end;\n");
				break;
		case POSTGRESQL:
			// The PostgreSQL body casts the date to text. IMMUTABLE allows the function in index
			// expressions, and SECURITY DEFINER runs it with its owner's rights. Create or replace
			// lets a rerun overwrite the function instead of failing.
			upgradePlanBuilder.ddl(
				    "    create or replace function sem_date_to_char(ts date)\n"
				    + "     RETURNS character varying\n" 
				    + "     LANGUAGE plpgsql\n" 
				    + "     IMMUTABLE SECURITY DEFINER\n" 
				    + "    AS $function$\n"
				    + "    BEGIN\n"
				    + "        return ts::text;\n"
				    + "    END;\n"
				    + "    $function$\n");			
			break;
		case SQLSERVER:
			// No utility function needed in those cases.
		}

		return upgradePlanBuilder.buildPlan();
	}
}
