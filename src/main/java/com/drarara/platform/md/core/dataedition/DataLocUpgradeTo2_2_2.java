/*
 * Upgrade step whose target version is 2.2.2 and whose upgrade method does no work: it opens no
 * progress job and runs no SQL, so a data location passes through this version unchanged.
 */
package com.drarara.platform.md.core.dataedition;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.security.IDrararaPlatformUser;

import java.util.List;

import javax.sql.DataSource;

public class DataLocUpgradeTo2_2_2 implements DataLocUpgradeScript {

    public DataLocUpgradeTo2_2_2() {
        super();
    }

    @Override
    public Version getToVersion() {
        return Version.parseVersion("2.2.2");
    }

    /**
     * All parameters are accepted, but none are read.
     */
    @Override
    public void upgrade(IDrararaPlatformUser upgradePerformer, List<IRuntimeModelsProvider> installedModels, IDBSchema dataLocationSchema, DataSource dataLocationDataSource, DataSource repositoryDatasource, ISemProgressMonitor progressMonitor,
            DataLocation dataLocation) throws DataLocationUpgradeException {
        // Nothing to do
    }

}
