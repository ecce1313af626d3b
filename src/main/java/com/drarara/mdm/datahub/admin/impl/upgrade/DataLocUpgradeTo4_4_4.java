/*
 * Builds the upgrade plan that creates the DL_DUPSMGR_PREFERENCE table and its primary key, in the
 * same shape as the folder-preference script. The table and column names live in constants, so the
 * create-table and key statements use the same spellings. prepareUpgrade reads the builder and the
 * database type from the context, adds the two statements in order and returns the built plan.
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
 * Adds DL_DUPSMGR_PREFERENCE table to 4.4.4
 *
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocUpgradeTo4_4_4 implements RestartableDataLocUpgradeScript {

	/**
	 * These names are shared by the create-table and primary-key statements below. Changing one
	 * here renames it in both statements at once, which keeps the key columns matching the table.
	 */
	private static final String DISPLAY_MODE = "DISPLAY_MODE";
	private static final String DUPS_MANAGER_NAME = "DUPS_MANAGER_NAME";
	private static final String APPLICATION_NAME = "APPLICATION_NAME";
	private static final String USER_NAME = "USER_NAME";
	private static final String DL_DUPSMGR_PREFERENCE = "DL_DUPSMGR_PREFERENCE";

	@Override
	public Version getToVersion() {
		return Version.parseVersion("4.4.4");
	}

	@Override
	public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
			throws DataLocationUpgradeException {
		Preconditions.checkNotNull(upgradeContext);

		final DataLocationUpgradePlanBuilder upgradePlanBuilder = upgradeContext.planBuilder();
		// All four columns are mandatory varchar columns. The three name columns get 128
		// characters each, and DISPLAY_MODE gets 30.
		upgradePlanBuilder.add(DataLocationUpgradePlan.UpgradeStatement.ddlCreateTable(
				upgradeContext.getDBType(),
				DL_DUPSMGR_PREFERENCE,
				ImmutableList.of(
						Column.builder()
						  .columnName(USER_NAME)
						  .columnType(ColumnTypeDescriptor.varchar(128))
						  .mandatory(true)
						  .build(),
						Column.builder()
						  .columnName(APPLICATION_NAME)
						  .columnType(ColumnTypeDescriptor.varchar(128))
						  .mandatory(true)
						  .build(),
						Column.builder()
						  .columnName(DUPS_MANAGER_NAME)
						  .columnType(ColumnTypeDescriptor.varchar(128))
						  .mandatory(true)
						  .build(),
						Column.builder()
						  .columnName(DISPLAY_MODE)
						  .columnType(ColumnTypeDescriptor.varchar(30))
						  .mandatory(true)
						  .build()
						)));
		// This comes after the table statement, since the key needs the table's columns. The key
		// spans USER_NAME, APPLICATION_NAME and DUPS_MANAGER_NAME, which leaves DISPLAY_MODE as
		// the one stored value for each combination.
		upgradePlanBuilder.add(DataLocationUpgradePlan.UpgradeStatement.ddlCreatePk(DL_DUPSMGR_PREFERENCE, USER_NAME, APPLICATION_NAME, DUPS_MANAGER_NAME));
		return upgradePlanBuilder.buildPlan();
	}
}
