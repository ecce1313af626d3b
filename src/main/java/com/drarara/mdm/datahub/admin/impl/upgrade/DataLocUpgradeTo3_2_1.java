/*
 * Upgrades to 3.2.1 by rebuilding index I1DL_BATCH on DL_BATCH as a unique index on B_BATCHID in
 * descending order. The drop runs first, so the index must already exist, and the create fails if
 * duplicate batch ids are present.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.util.version.Version;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataLocUpgradeTo3_2_1 implements NonRestartableDataLocUpgradeScript {
	protected final static Map<String, Object> NO_PARAMS = ImmutableMap.of();

	protected final Logger logger = LoggerFactory.getLogger(getClass());
	
	@Override
	public Version getToVersion() {
		return Version.parseVersion("3.2.1");
	}

	@Override
	public void upgrade(NonRestartableDataLocUpgradeContext upgradeContext) throws DataLocationUpgradeException {
		SQLUtils.executeDDL(upgradeContext.getDataLocationDataSource(),
				"drop index I1DL_BATCH");
		SQLUtils.executeDDL(upgradeContext.getDataLocationDataSource(),
				"create unique index I1DL_BATCH on DL_BATCH (B_BATCHID desc)");
	}
}
