/*
 * Upgrades to 3.3.0 by making two columns of each fuzzy-matched entity's UM_ table nullable:
 * B_ORIGINALSDPK and the entity's primary-key column. Entities come from the context's
 * deduplicated physical records filtered with the sdpk predicate, and each gets a single alter
 * table statement.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.google.common.collect.FluentIterable;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.DataLocUpgradeContext.PhysicalInformation;
import com.drarara.platform.repository.domain.repository.DataLocation;

import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataLocUpgradeTo3_3_0 implements NonRestartableDataLocUpgradeScript {
    protected final Logger logger = LoggerFactory.getLogger(getClass());

	
	@Override
	public Version getToVersion() {
		return Version.parseVersion("3.3.0");
	}
	
	@Override
	public void upgrade(NonRestartableDataLocUpgradeContext upgradeContext) throws DataLocationUpgradeException {
		final List<PhysicalInformation> sdpkEntities = 
				FluentIterable.from(upgradeContext.getMostRecentPhysicalInformations()).filter(NonRestartableDataLocUpgradeContext.sdpk()).toList();
		for (final PhysicalInformation physInfo : sdpkEntities) {
			upgradeUmTable(upgradeContext.getDataLocationDataSource(), physInfo, upgradeContext.getDataLocation());
		}
	}
	
	/**
	 * Entity CUSTOMER with key column ID runs alter table UM_CUSTOMER modify (B_ORIGINALSDPK null,
	 * ID null); Oracle rejects the statement if either column is already nullable.
	 */
	private void upgradeUmTable(final DataSource dataLocationDataSource, 
			final PhysicalInformation physInfo, final DataLocation dataLocation) {
		logger.debug("upgrade "+"UM_"+physInfo.getEntityPhysicalName());
		final String pkColName = physInfo.getPkAttributePhysicalName();
		SQLUtils.executeDDL(dataLocationDataSource, "alter table UM_"+physInfo.getEntityPhysicalName()+" modify "
				+ "(B_ORIGINALSDPK null, "+pkColName+" null)");
	}


}
