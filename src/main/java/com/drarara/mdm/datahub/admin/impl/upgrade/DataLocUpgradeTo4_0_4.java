/*
 * Creates the DL_COLLECTION_PREFERENCE table for version 4.0.4, followed by its UUID primary key
 * and a lookup index. The three DDL statements are queued in that order because the constraint and
 * the index both need the table to exist.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;

public class DataLocUpgradeTo4_0_4 implements RestartableDataLocUpgradeScript {

	@Override
	public Version getToVersion() {
		return Version.parseVersion("4.0.4");
	}

	@Override
	public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
			throws DataLocationUpgradeException {
		final DataLocationUpgradePlanBuilder upgradPlanBuilder = upgradeContext.planBuilder();
		
		// VIEW_TYPE and BOVIEW_NAME start as NOT NULL here. The 4.0.17 script later makes both
		// nullable, and the 4.0.8 script adds COLUMN_SIZES.
		upgradPlanBuilder.ddl("""
				    create table DL_COLLECTION_PREFERENCE (
				      UUID RAW(16) NOT NULL,
				      OWNER_NAME VARCHAR2(128 CHAR) NOT NULL,
				      APPLICATION_NAME VARCHAR2(128 CHAR) NOT NULL,
				      VIEW_TYPE VARCHAR2(128 CHAR) NOT NULL,
				      BOVIEW_NAME VARCHAR2(128 CHAR) NOT NULL,
				      ENTITY_OBJECT_NAME VARCHAR2(128 CHAR),
				      COLLECTION_NAME VARCHAR2(128 CHAR),
				      COLLECTION_DISPLAY_TYPE VARCHAR2(128 CHAR),
				      SORT_DESCRIPTOR CLOB,
				      DISPLAYED_COLUMNS CLOB,
				      FORMAT_VERSION VARCHAR2(128 CHAR) NOT NULL
				    )
				""");
		upgradPlanBuilder.ddl("""
				    alter table DL_COLLECTION_PREFERENCE
				      add constraint PKDL_COLLECTION_PREFERENCE
				        primary key (UUID)
				""");
		// The index leads with owner and application, then the remaining four columns. A lookup by
		// owner and application can therefore use it even when the later columns are not given.
		upgradPlanBuilder.ddl("""
				    create index I1DL_COLLECTION_PREFERENCE
				      on DL_COLLECTION_PREFERENCE (OWNER_NAME,APPLICATION_NAME,VIEW_TYPE,BOVIEW_NAME,ENTITY_OBJECT_NAME,COLLECTION_NAME)
				""");
		return upgradPlanBuilder.buildPlan();
	}

}
