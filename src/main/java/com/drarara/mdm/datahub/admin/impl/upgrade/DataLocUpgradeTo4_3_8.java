/*
 * Rebuilds the primary key of DL_IMPORT_MAPPING so that it spans six columns: USER_NAME,
 * APPLICATION_NAME, STEPPER_NAME, COLLECTION_STEP_NAME, AUTHORED_RECORD_TYPE and MAPPING_NAME.
 * prepareUpgrade adds a drop-key statement and then a create-key statement to the context's
 * builder. The order matters, because a table carries only one primary key.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;

@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocUpgradeTo4_3_8 implements RestartableDataLocUpgradeScript {


	private static final String DL_IMPORT_MAPPING = "DL_IMPORT_MAPPING";
	private static final String USER_NAME = "USER_NAME";
	private static final String APPLICATION_NAME = "APPLICATION_NAME";
	private static final String STEPPER_NAME = "STEPPER_NAME";
	private static final String COLLECTION_STEP_NAME = "COLLECTION_STEP_NAME";
	private static final String AUTHORED_RECORD_TYPE = "AUTHORED_RECORD_TYPE";
	private static final String MAPPING_NAME = "MAPPING_NAME";

	@Override
	public Version getToVersion() {
		return Version.parseVersion("4.3.8");
	}

	@Override
	public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext) throws DataLocationUpgradeException {

		Preconditions.checkNotNull(upgradeContext);

		final DataLocationUpgradePlanBuilder upgradePlanBuilder = upgradeContext.planBuilder();

		// The drop statement takes the database type while the create statement does not, and it
		// must be added first so the old key is gone before the new one is defined.
		upgradePlanBuilder.add(DataLocationUpgradePlan.UpgradeStatement.ddlDropPk(upgradeContext.getDBType(), DL_IMPORT_MAPPING));
		upgradePlanBuilder.add(DataLocationUpgradePlan.UpgradeStatement.ddlCreatePk(DL_IMPORT_MAPPING, USER_NAME, APPLICATION_NAME,
				STEPPER_NAME, COLLECTION_STEP_NAME, AUTHORED_RECORD_TYPE, MAPPING_NAME));

		return upgradePlanBuilder.buildPlan();
	}

}
