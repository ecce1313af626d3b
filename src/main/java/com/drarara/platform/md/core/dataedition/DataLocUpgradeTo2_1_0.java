/*
 * Widens B_CONSTRAINTNAME to VARCHAR2(257 CHAR) in the SE_ and GE_ tables of every entity found in
 * the installed models, using one data-location connection. Entity physical names are collected
 * across all models without duplicates and sorted, and the tables are then altered in that order.
 * Progress advances once per entity, and the first failing statement ends the run as a
 * DataLocationUpgradeException.
 */
package com.drarara.platform.md.core.dataedition;

import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.md.i18n.Messages;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.security.IDrararaPlatformUser;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

/**
 * Upgrades DataLoc to 2.1.0.
 * <ul>
 * <li>B_CONSTRAINTNAME in SE and GE tables is modified to VARCHAR2(257 CHAR)</li>
 * </ul>
 */
public class DataLocUpgradeTo2_1_0 implements DataLocUpgradeScript {


    @Override
    public Version getToVersion() {
        return Version.parseVersion("2.1.0");
    }

    @Override
    public void upgrade(IDrararaPlatformUser upgradePerformer,  List<IRuntimeModelsProvider> installedModels, 
            IDBSchema dataLocationSchema, DataSource dataLocationDataSource, DataSource repositoryDatasource, 
            ISemProgressMonitor progressMonitor, DataLocation dataLocation) {

        final int AMOUNT = 1000;
        progressMonitor.beginJob(DataLocationUpgradeService.upgradeJobName(progressMonitor.getLocale(), getToVersion()), AMOUNT);
        progressMonitor.task(Messages.getString("DataLocationUpgradeService_PrepareUpgradeTask", progressMonitor.getLocale()));


        // 1 - Retrieve all entities in any installed model
        final Set<String> entityPhysicalNames = new HashSet<String>();
        for (IRuntimeModelsProvider rtModel : installedModels) {
            for(IEntity entity : rtModel.getLogicalModel().getEntities()){
                // The set keeps a name once even if several installed models declare it, so no
                // table is altered twice.
                entityPhysicalNames.add(entity.getPhysicalName());
            }
        }

        // Sorting gives a fixed order of alteration, and the comparator accepts null names.
        final List<String> sortedPhysicalNames = ListUtil.sortedCopy(entityPhysicalNames, ObjectUtils.<String>createNullSafeDefaultComparator());

        Connection dataLocConnection = null;
        try {
            dataLocConnection = dataLocationDataSource.getConnection();
        } catch (SQLException e1) {
            // A failure to connect is wrapped before any table is touched.
            throw new DataLocationUpgradeException("Data Loc Connection error during upgrade", e1);
        }

        try {
            for (String entityPhysicalName : sortedPhysicalNames) {
                // 1.1 - Alter the table SE_
                String upgradeSE = "alter table SE_" + entityPhysicalName + " modify B_CONSTRAINTNAME VARCHAR2(257 CHAR)";
                execDDL(progressMonitor, dataLocConnection, upgradeSE);

                // 1.2 - Alter the table GE_
                String upgradeGE = "alter table GE_" + entityPhysicalName + " modify B_CONSTRAINTNAME VARCHAR2(257 CHAR)";
                // Runs only after the SE_ statement succeeded; a throw there ends the loop, so
                // later entities keep their old column.
                execDDL(progressMonitor, dataLocConnection, upgradeGE);

                // Integer division spreads the 1000 units over the entities, e.g. 3 entities
                // report 333 each, 999 in all; with no entities the loop never runs, so no
                // division by zero happens.
                progressMonitor.worked(AMOUNT / sortedPhysicalNames.size());
            }
        } finally{
            // The connection is closed even when a statement fails.
            SQLUtils.close(dataLocConnection);
        }
    }

    /**
     * Executes the given DDL statement.
     * @param pProgressMonitor the progress monitor
     * @param pConnection the connection
     * @param pSQL the SQL code
     */
    private void execDDL(final ISemProgressMonitor pProgressMonitor,
            final Connection pConnection, final String pSQL) {
        // Only sets the task text and runs the statement on a Statement closed in all cases;
        // progress is advanced by the caller once per entity, after both statements.
        try {
            pProgressMonitor.task(pSQL);
            Statement stmt = pConnection.createStatement();
            try{
                stmt.execute(pSQL);
            }finally{
                stmt.close();
            }
        } catch (SQLException ex) {
            throw new DataLocationUpgradeException("Error executing " + pSQL, ex);
        }
    }

}
