/*
 * Creates two tables, DL_IMPORT_MAPPING and DL_IMPORT, each followed by its primary-key
 * constraint, as the data location step to version 4.0.18. prepareUpgrade takes the plan builder
 * from the context, queues four DDL statements and returns the built plan. The order matters
 * because each constraint statement names the table created just before it.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;

@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocUpgradeTo4_0_18 implements RestartableDataLocUpgradeScript {

	@Override
	public Version getToVersion() {
		return Version.parseVersion("4.0.18");
	}

	@Override
	public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
			throws DataLocationUpgradeException {
		final DataLocationUpgradePlanBuilder upgradePlanBuilder = upgradeContext.planBuilder();

		// Every column is NOT NULL, so an insert must supply all seven values. VARCHAR2 lengths
		// are counted in characters, and the two mapping definitions are stored as CLOBs.
		upgradePlanBuilder.ddl("""
				    create table DL_IMPORT_MAPPING (
				      USER_NAME VARCHAR2(128 CHAR) NOT NULL,
				      APPLICATION_NAME VARCHAR2(128 CHAR) NOT NULL,
				      STEPPER_NAME VARCHAR2(128 CHAR) NOT NULL,
				      COLLECTION_STEP_NAME VARCHAR2(128 CHAR) NOT NULL,
				      MAPPING_NAME VARCHAR2(128 CHAR) NOT NULL,
				      MAPPING_NAMED_DEFINITION CLOB NOT NULL,
				      MAPPING_ORDERED_DEFINITION CLOB NOT NULL)
				""");
		// The key spans five names, so a user can keep only one mapping of a given name per
		// application, stepper and collection step, and a second insert with the same five values
		// is rejected.
		upgradePlanBuilder.ddl("""
				    alter table DL_IMPORT_MAPPING
				      add constraint PKDL_IMPORT_MAPPING
				        primary key (USER_NAME, APPLICATION_NAME, STEPPER_NAME, COLLECTION_STEP_NAME, MAPPING_NAME)
				""");

		// Each import row keeps the uploaded file in the CONTENT BLOB next to its parsing
		// settings. RAW(16) holds a 16-byte UUID.
		upgradePlanBuilder.ddl("""
				    create table DL_IMPORT (
				      UUID RAW(16) NOT NULL,
				      USER_NAME VARCHAR2(128 CHAR) NOT NULL,
				      CREDATE TIMESTAMP(6) NOT NULL,
				      EXPDATE TIMESTAMP(6) NOT NULL,
				      FILE_NAME VARCHAR2(128 CHAR) NOT NULL,
				      FILE_FORMAT VARCHAR2(128 CHAR) NOT NULL,
				      WITH_HEADERS VARCHAR2(1 CHAR) NOT NULL,
				      PREVIEW_SIZE NUMBER(10) NOT NULL,
				      ENCODING VARCHAR2(128 CHAR) NOT NULL,
				      DATE_FORMAT VARCHAR2(128 CHAR) NOT NULL,
				      DATETIME_FORMAT VARCHAR2(128 CHAR) NOT NULL,
				      FIELD_SEPARATOR VARCHAR2(128 CHAR) NOT NULL,
				      DECIMAL_SEPARATOR VARCHAR2(128 CHAR) NOT NULL,
				      SHEETS CLOB NOT NULL,
				      SELECTED_SHEET VARCHAR2(128 CHAR) NOT NULL,
				      ENTITY_COLUMNS CLOB NOT NULL,
				      MAPPING_NAMED_DEFINITION CLOB NOT NULL,
				      MAPPING_ORDERED_DEFINITION CLOB NOT NULL,
				      CONTENT BLOB NOT NULL)
				""");
		// The key is the UUID alone, so each import is exactly one row.
		upgradePlanBuilder.ddl("""
				    alter table DL_IMPORT
				      add constraint PKDL_IMPORT
				        primary key (UUID)
				""");
		return upgradePlanBuilder.buildPlan();
	}

}
