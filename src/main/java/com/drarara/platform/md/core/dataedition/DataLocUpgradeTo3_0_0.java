/*
 * Drops every table in the data location schema whose name begins with XM_, using one DDL
 * statement per table and reporting one progress unit per drop.
 */
package com.drarara.platform.md.core.dataedition;

import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.security.IDrararaPlatformUser;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

public class DataLocUpgradeTo3_0_0 implements DataLocUpgradeScript {

    public DataLocUpgradeTo3_0_0() {
        super();
    }

    @Override
    public Version getToVersion() {
        return Version.parseVersion("3.0.0");
    }

    @Override
    public void upgrade(final IDrararaPlatformUser upgradePerformer, final List<IRuntimeModelsProvider> installedModels, IDBSchema dataLocationSchema, DataSource dataLocationDataSource, DataSource repositoryDatasource,
            ISemProgressMonitor progressMonitor,
            DataLocation dataLocation) throws DataLocationUpgradeException {
        // find XM_ tables
        List<String> xmTableNames = new ArrayList<String>();
        for (IDBTable table : dataLocationSchema.getTables()) {
            // The prefix test is case-sensitive on the name as the schema reports it, so a name
            // reported as xm_orders is not dropped.
            if (table.getTableName().startsWith("XM_")) {
                xmTableNames.add(table.getTableName());
            }
        }

        // The job size equals the table count, so with no XM_ tables the job has zero units and
        // only beginJob and done are called.
        progressMonitor.beginJob(DataLocationUpgradeService.upgradeJobName(progressMonitor.getLocale(), getToVersion()), xmTableNames.size());

        // drop all XM_ tables in the DL
        for (String xmTable : xmTableNames) {
            progressMonitor.task("Drop " + xmTable);
            // The name goes straight into the statement; purge is the Oracle clause that drops the
            // table without keeping it in the recycle bin, so it cannot be brought back with
            // FLASHBACK TABLE.
            SQLUtils.executeDDL(dataLocationDataSource, "drop table " + xmTable + " purge");
            progressMonitor.worked(1);
        }

        progressMonitor.done();
    }

}
