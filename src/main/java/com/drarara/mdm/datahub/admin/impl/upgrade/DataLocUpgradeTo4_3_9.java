/*
 * Rewrites every stored filter definition in DL_FILTER with a single SQL update, removing a dotted
 * prefix from "formName" values that end in _BuiltInSearchForm. The statement is added to the plan
 * builder as DML rather than DDL.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;

@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocUpgradeTo4_3_9 implements RestartableDataLocUpgradeScript {


	@Override
	public Version getToVersion() {
		return Version.parseVersion("4.3.9");
	}

	@Override
	public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext) throws DataLocationUpgradeException {

		Preconditions.checkNotNull(upgradeContext);

		final DataLocationUpgradePlanBuilder upgradePlanBuilder = upgradeContext.planBuilder();

		// Groups 1 and 2 keep everything up to the last "formName": key. Group 3 keeps the text
		// before the dot, and the part from the dot up to _BuiltInSearchForm is dropped. For
		// example, "formName": "Customer.Customer_BuiltInSearchForm" becomes "formName":
		// "Customer_BuiltInSearchForm". Rows that do not match come back unchanged from
		// REGEXP_REPLACE.
		upgradePlanBuilder.dml("update DL_FILTER set FILTER_DEFINITION = \n   REGEXP_REPLACE(FILTER_DEFINITION, '(^.*)(\"formName\":\\s*)(.*)\\..*_BuiltInSearchForm(.*)', '\\1\\2\\3_BuiltInSearchForm\\4')");

		return upgradePlanBuilder.buildPlan();
	}

}
