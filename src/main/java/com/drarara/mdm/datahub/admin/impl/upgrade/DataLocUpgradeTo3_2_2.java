/*
 * Upgrades to 3.2.2 by adding indexes for each fuzzy-matched entity, selected with the sdpk
 * predicate over the deduplicated physical records from the context. For an entity with physical
 * name E it creates four indexes on UM_E, each leading with B_LOADID descending, and two
 * single-column indexes on MI_E. Statements run one by one, so a failure stops the loop with the
 * earlier indexes left in place.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.DataLocUpgradeContext.PhysicalInformation;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataLocUpgradeTo3_2_2 implements NonRestartableDataLocUpgradeScript {
	protected final static Map<String, Object> NO_PARAMS = ImmutableMap.of();
    protected final Logger logger = LoggerFactory.getLogger(getClass());
	
	@Override
	public Version getToVersion() {
		return Version.parseVersion("3.2.2");
	}
	
	@Override
	public void upgrade(NonRestartableDataLocUpgradeContext upgradeContext) throws DataLocationUpgradeException {
		
		// Iterables.filter returns a lazy view, so the predicate is evaluated while the loop
		// iterates.
		final Iterable<PhysicalInformation> sdpkPhysicalInfos = Iterables
				.filter(upgradeContext.getMostRecentPhysicalInformations(), NonRestartableDataLocUpgradeContext.sdpk());
		
		for (final PhysicalInformation physInfo : sdpkPhysicalInfos) {
			
			// Entity CUSTOMER with key column ID gives create index I1UM_CUSTOMER on UM_CUSTOMER
			// (B_LOADID desc, ID); the other five statements follow the same naming.
			SQLUtils.executeDDL(upgradeContext.getDataLocationDataSource(), "create index I1UM_"+physInfo.getEntityPhysicalName()+" on UM_"+physInfo.getEntityPhysicalName()+" (B_LOADID desc, "+physInfo.getPkAttributePhysicalName()+")");
			SQLUtils.executeDDL(upgradeContext.getDataLocationDataSource(), "create index I2UM_"+physInfo.getEntityPhysicalName()+" on UM_"+physInfo.getEntityPhysicalName()+" (B_LOADID desc, B_ORIGINALSDPK)");
			SQLUtils.executeDDL(upgradeContext.getDataLocationDataSource(), "create index I3UM_"+physInfo.getEntityPhysicalName()+" on UM_"+physInfo.getEntityPhysicalName()+" (B_LOADID desc, B_ORIGINALXGRP)");
			SQLUtils.executeDDL(upgradeContext.getDataLocationDataSource(), "create index I4UM_"+physInfo.getEntityPhysicalName()+" on UM_"+physInfo.getEntityPhysicalName()+" (B_LOADID desc, B_SUGGMERGEID)");
			SQLUtils.executeDDL(upgradeContext.getDataLocationDataSource(), "create index I4MI_"+physInfo.getEntityPhysicalName()+" on MI_"+physInfo.getEntityPhysicalName()+" (B_SUGGMERGEID)");
			SQLUtils.executeDDL(upgradeContext.getDataLocationDataSource(), "create index I5MI_"+physInfo.getEntityPhysicalName()+" on MI_"+physInfo.getEntityPhysicalName()+" (B_XGRP)");
			
		}
		
	}

}
