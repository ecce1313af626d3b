/*
 * Upgrades to 3.3.2 by rewriting the B_CHECKOUTINCLUSION values in the UM_ table of each
 * fuzzy-matched entity. Entities come from the context's deduplicated records filtered by sdpk,
 * and each table is updated in its own transaction, so earlier tables stay updated if a later one
 * fails.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.DataLocUpgradeContext.PhysicalInformation;
import com.drarara.platform.repository.domain.repository.DataLocation;

import java.sql.Connection;
import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataLocUpgradeTo3_3_2 implements NonRestartableDataLocUpgradeScript {
    protected final Logger logger = LoggerFactory.getLogger(getClass());
	
	@Override
	public Version getToVersion() {
		return Version.parseVersion("3.3.2");
	}
	
	@Override
	public void upgrade(NonRestartableDataLocUpgradeContext upgradeContext) throws DataLocationUpgradeException {
		final List<PhysicalInformation> sdpkEntities = 
				FluentIterable.from(upgradeContext.getMostRecentPhysicalInformations()).filter(NonRestartableDataLocUpgradeContext.sdpk()).toList();
		for (final PhysicalInformation physInfo : sdpkEntities) {
		  upgradeUmCheckoutInclusion(upgradeContext.getDataLocationDataSource(), physInfo, upgradeContext.getDataLocation());
		}
	}
	
	private void upgradeUmCheckoutInclusion(final DataSource dataLocationDataSource, 
			final PhysicalInformation physInfo, final DataLocation dataLocation) {
		// The update has no where clause, so every row of the table is rewritten.
		final String tableName = "UM_"+physInfo.getEntityPhysicalName();
		logger.debug("upgrade "+tableName+".B_CHECKOUTINCLUSION");
		SQLUtils.execute(dataLocationDataSource, new ITransactionCallback<Integer>() {
            @Override
            public Integer doInTransaction(final Connection connection) {
             // decode maps 'DIRECT' to 'USER' and every other value, null included, to 'OTHER';
             // running it a second time therefore turns the USER rows into OTHER.
             return SQLUtils.executeUpdate(connection, "update " + tableName + " set " +
                 "B_CHECKOUTINCLUSION = decode(B_CHECKOUTINCLUSION, 'DIRECT', 'USER', 'OTHER')", ImmutableMap.<String, Object>of());
            }
        });
	}


}
