package com.drarara.platform.md.core.dataedition;

import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.security.IDrararaPlatformUser;

import java.sql.Connection;
import java.util.List;

import javax.sql.DataSource;

/**
 * Upgrades DataLoc to 2.2.0.
 * <ul>
 * <li>Add the column B_ORIGINALBATCHID for all SD tables</li>
 * <li>Update the B_ORIGINALBATCHID of the consolidated records</li>
 * </ul>
 */
public class DataLocUpgradeTo2_2_0 implements DataLocUpgradeScript {

    @Override
    public Version getToVersion() {
        return Version.parseVersion("2.2.0");
    }

    @Override
    public void upgrade(IDrararaPlatformUser upgradePerformer, List<IRuntimeModelsProvider> installedModels, IDBSchema dataLocationSchema, DataSource dataLocationDataSource,
            DataSource repositoryDatasource, ISemProgressMonitor progressMonitor, DataLocation dataLocation) throws DataLocationUpgradeException {
        final int AMOUNT = 1000;
        progressMonitor.beginJob(DataLocationUpgradeService.upgradeJobName(progressMonitor.getLocale(), getToVersion()), AMOUNT);

        // Progress advances once per schema table, SD_ or not: with 40 tables each adds 1000 / 40
        // = 25. The division sits inside the loop, so an empty schema never divides by zero.
        for (IDBTable table : dataLocationSchema.getTables()) {
            // Only SD tables are upgraded
            if (table.getTableName().startsWith("SD_")) {
                // The column is added in its own DDL call before the update transaction fills it.
                SQLUtils.executeDDL(dataLocationDataSource, " alter table " + table.getTableName() + " add B_ORIGINALBATCHID NUMBER(38)");

                // Tables with a B_SOURCEID column take the value from MD rows; the others take it
                // from GD rows matched on the UDPK column.
                if (isSDKPTable(table)) {
                    doUpgradeSDPKTable(table, dataLocationDataSource);
                } else {
                    doUpgradeUDPKTable(table, dataLocationDataSource);
                }
            }

            progressMonitor.worked(AMOUNT / dataLocationSchema.getTables().size());
        }
    }

    /**
     * Update the B_ORIGINALBATCHID for a SD table with SOURCEID as PK.
     */
    private void doUpgradeSDPKTable(final IDBTable pSDTable, DataSource pDataLocationDataSource) {
        SQLUtils.execute(pDataLocationDataSource, new ITransactionCallback<Object>() {

            @Override
            public Object doInTransaction(Connection pConnection) {
                StringBuilder builder = new StringBuilder();

                // Only rows whose load has no DL_BATCH row are set. The value is the highest
                // B_BATCHID among MD rows with the same source and publisher ids, or null if none
                // match.
                builder.append("update ").append(pSDTable).append(" SD ").append(" set B_ORIGINALBATCHID = (select max(B_BATCHID) from ")
                        .append(getMDTableName(pSDTable)).append(" MD ").append("where MD.B_SOURCEID = SD.B_SOURCEID and MD.B_PUBID = SD.B_PUBID)")
                        .append("where not exists (select 1 from DL_BATCH BATCH where BATCH.B_LOADID = SD.B_LOADID)");

                SQLStmt setStmt = new SQLStmt(pConnection, builder.toString());
                try {
                    setStmt.execute();
                } finally {
                    setStmt.close();
                }

                return null;
            }
        });
    }

    /**
     * Update the B_ORIGINALBATCHID for a SD table with UDPK as PK.
     */
    private void doUpgradeUDPKTable(final IDBTable pSDTable, DataSource pDataLocationDataSource) {
        SQLUtils.execute(pDataLocationDataSource, new ITransactionCallback<Object>() {

            @Override
            public Object doInTransaction(Connection pConnection) {
                final String idColName = findIDColumn(pSDTable).getColumnName();

                StringBuilder builder = new StringBuilder();

                // Uses the same DL_BATCH filter as the SD case, matched on the UDPK column; the
                // value is null when no GD row has that id.
                builder.append("update ").append(pSDTable).append(" SD ").append(" set B_ORIGINALBATCHID = (select max(B_BATCHID) from ")
                        .append(getGDTableName(pSDTable)).append(" GD ").append("where GD.").append(idColName).append(" = SD.").append(idColName)
                        .append(")").append("where not exists (select 1 from DL_BATCH BATCH where BATCH.B_LOADID = SD.B_LOADID)");

                SQLStmt setStmt = new SQLStmt(pConnection, builder.toString());
                try {
                    setStmt.execute();
                } finally {
                    setStmt.close();
                }

                return null;
            }
        });
    }

    /**
     * Find the first PK column of the given SD table other than B_LOADID and B_PUBID.
     * 
     * @return the UDPK column, or null if there is none.
     */
    private IDBColumn findIDColumn(IDBTable pUDPKTable) {
        // Only tables without B_SOURCEID are accepted; a B_SOURCEID table throws
        // IllegalArgumentException.
        if (isSDKPTable(pUDPKTable)) {
            throw new IllegalArgumentException("Not an UDPK table");
        }

        // Returns the first PK column in getPkColumns order, skipping B_LOADID and B_PUBID. The
        // UDPK update dereferences the result, so the table needs at least one such column.
        for (IDBColumn col : pUDPKTable.getPkColumns()) {
            if (col.getColumnName().equals("B_LOADID") || col.getColumnName().equals("B_PUBID")) {
                continue;
            }
            return col;
        }

        return null;
    }

    /**
     * Indicates whether the given SD table has a B_SOURCEID column.
     * 
     * @return true if the table contains the B_SOURCEID column.
     */
    private boolean isSDKPTable(IDBTable pSDTable) {
        return pSDTable.containsColumn("B_SOURCEID");
    }

    /**
     * Return the corresponding MD table name of the given SD table.
     */
    private String getMDTableName(IDBTable pSDTable) {
        // replaceFirst takes a regex, but "SD_" has no special characters. Only the first
        // occurrence changes, which is the prefix for the SD_ tables passed here: SD_CUSTOMER
        // becomes MD_CUSTOMER.
        return pSDTable.getTableName().replaceFirst("SD_", "MD_");
    }

    /**
     * Return the corresponding GD table name of the given SD table.
     */
    private String getGDTableName(IDBTable pSDTable) {
        return pSDTable.getTableName().replaceFirst("SD_", "GD_");
    }
}
