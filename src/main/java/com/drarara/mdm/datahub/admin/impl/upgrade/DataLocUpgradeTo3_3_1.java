/*
 * Upgrades to 3.3.1 by adding a nullable B_OPERATIONID column of type VARCHAR2(128 CHAR) to the
 * SD_ table of every distinct physical entity, fuzzy or not, since no predicate filters the
 * records.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.google.common.collect.FluentIterable;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.DataLocUpgradeContext.PhysicalInformation;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataLocUpgradeTo3_3_1 implements NonRestartableDataLocUpgradeScript {
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public Version getToVersion() {
        return Version.parseVersion("3.3.1");
    }

    @Override
    public void upgrade(NonRestartableDataLocUpgradeContext upgradeContext) throws DataLocationUpgradeException {
        final List<PhysicalInformation> physInfos = 
                FluentIterable.from(upgradeContext.getMostRecentPhysicalInformations()).toList();
        // One alter per entity, e.g. alter table SD_CUSTOMER add (B_OPERATIONID VARCHAR2(128
        // CHAR)); it fails if the column already exists.
        for (final PhysicalInformation physInfo : physInfos) {
            logger.debug("upgrade "+"SD_"+physInfo.getEntityPhysicalName()+" add B_OPERATIONID");
            SQLUtils.executeDDL(upgradeContext.getDataLocationDataSource(),
                    "alter table SD_"+physInfo.getEntityPhysicalName()+" add " + "(B_OPERATIONID VARCHAR2(128 "+"CHAR)" + ")");
        }
    }
}
