/*
 * Builds the upgrade plan that creates the DL_FOLDER_PREFERENCE table and then its primary key.
 * prepareUpgrade takes the plan builder and the database type from the context. It adds a
 * create-table statement for that type, then the key statement, and returns the built plan.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;

/**
 * Adds DL_FOLDER_PREFERENCE table to 4.4.2
 *
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocUpgradeTo4_4_2 implements RestartableDataLocUpgradeScript {

	@Override
	public Version getToVersion() {
		return Version.parseVersion("4.4.2");
	}

	@Override
	public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
			throws DataLocationUpgradeException {
		Preconditions.checkNotNull(upgradeContext);

		final DataLocationUpgradePlanBuilder upgradePlanBuilder = upgradeContext.planBuilder();
		// All four columns are mandatory varchar columns. USER_NAME and APPLICATION_NAME get 128
		// characters, FOLDER_PATH gets 4000 and VIEW_TYPE gets 30. The database type goes in with
		// the column list, so the same script serves each supported database.
		upgradePlanBuilder.add(DataLocationUpgradePlan.UpgradeStatement.ddlCreateTable(
				upgradeContext.getDBType(),
				"DL_FOLDER_PREFERENCE",
				ImmutableList.of(
						Column.builder()
						  .columnName("USER_NAME")
						  .columnType(ColumnTypeDescriptor.varchar(128))
						  .mandatory(true)
						  .build(),
						Column.builder()
						  .columnName("APPLICATION_NAME")
						  .columnType(ColumnTypeDescriptor.varchar(128))
						  .mandatory(true)
						  .build(),
						Column.builder()
						  .columnName("FOLDER_PATH")
						  .columnType(ColumnTypeDescriptor.varchar(4000))
						  .mandatory(true)
						  .build(),
						Column.builder()
						  .columnName("VIEW_TYPE")
						  .columnType(ColumnTypeDescriptor.varchar(30))
						  .mandatory(true)
						  .build()
						)));
		// This is added after the create-table statement because the key refers to that table's
		// columns. The key spans USER_NAME, APPLICATION_NAME and FOLDER_PATH, so each user and
		// application can hold one row per folder path. VIEW_TYPE is the only column outside the
		// key.
		upgradePlanBuilder.add(DataLocationUpgradePlan.UpgradeStatement.ddlCreatePk("DL_FOLDER_PREFERENCE", "USER_NAME", "APPLICATION_NAME", "FOLDER_PATH"));
		return upgradePlanBuilder.buildPlan();
	}
}
