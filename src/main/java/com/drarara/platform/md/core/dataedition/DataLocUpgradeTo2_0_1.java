/*
 * Upgrades a data location to 2.0.1 over one data-location connection. It creates the tables
 * described by a bundled XML schema, records the data location in DL_DATA_LOC and adds branch and
 * edition columns to DL_BATCH. It then fills those columns from the repository's batch, edition,
 * branch and load tables and finally makes both columns NOT NULL. The steps must run in this
 * order, because the NOT NULL change only succeeds once every DL_BATCH row holds a value. Progress
 * is split between building the DDL and a sub-monitor that counts executed statements, and every
 * SQL failure is rethrown as a DataLocationUpgradeException.
 */
package com.drarara.platform.md.core.dataedition;

import com.drarara.commons.sql.SQLConversionUtils;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.util.conversion.ConversionUtils;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.SemSubProgressMonitor;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchemaLoader;
import com.drarara.mdm.runtime.model.ddl.DDLFactoryUtil;
import com.drarara.mdm.runtime.model.ddl.DDLStatement;
import com.drarara.mdm.runtime.model.ddl.IDDLFactory;
import com.drarara.platform.md.i18n.Messages;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.security.IDrararaPlatformUser;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

public class DataLocUpgradeTo2_0_1 implements DataLocUpgradeScript {


    @Override
    public Version getToVersion() {
        // The version a data location is at once upgrade has completed.
        return Version.parseVersion("2.0.1");
    }

    @Override
    public void upgrade(IDrararaPlatformUser upgradePerformer,  List<IRuntimeModelsProvider> installedModels, 
            IDBSchema dataLocationSchema, DataSource dataLocationDataSource, DataSource repositoryDatasource, 
            ISemProgressMonitor progressMonitor, DataLocation dataLocation) {
        
        // Total progress units for the job; half is reported once the DDL is built and the other
        // half is handed to the sub-monitor, e.g. 500 and 500.
        final int AMOUNT = 1000;
        progressMonitor.beginJob(DataLocationUpgradeService.upgradeJobName(progressMonitor.getLocale(), getToVersion()), AMOUNT);
        progressMonitor.task(Messages.getString("DataLocationUpgradeService_PrepareUpgradeTask", progressMonitor.getLocale()));

        // 1 - Build the DDL statements for the new objects
        final IDDLFactory ddlFActory = DDLFactoryUtil.getDDLFactory(dataLocationDataSource);
        // The new tables are described in an XML resource loaded from beside this class, so that
        // resource, not this code, decides which objects are created.
        final DBSchema staticSchema = DBSchemaLoader.fromXML(IOUtil.getResourceAsBytes(getClass(), "DataLocUpgradeTo2_0_1_NewDBObjects.xml"));
        final List<DDLStatement> newObjectStmts = DDLFactoryUtil.getCreateDDLStmts(ddlFActory, staticSchema);
        progressMonitor.worked(AMOUNT / 2);
        
        SemSubProgressMonitor doTheWorkSubProgress = new SemSubProgressMonitor(progressMonitor, AMOUNT / 2);
        // One unit per creation statement plus the fixed steps that follow; execDDL reports one
        // unit for each statement it runs.
        doTheWorkSubProgress.beginJob("Upgrading", newObjectStmts.size() + 6);
        Connection dataLocConnection = null;
        try {
            // This connection is shared by every step below and is closed only in the outer
            // finally block.
            dataLocConnection = dataLocationDataSource.getConnection();
        } catch (SQLException e1) {
            throw new DataLocationUpgradeException("Data Loc Connection error for upgrade", e1);
        }

        try {
            // 2 - Create the new objects
            for(DDLStatement ddlStatement : newObjectStmts) {
                // Statements run in list order; the first failure throws and aborts the whole
                // upgrade, so no later step is reached.
                execDDL(doTheWorkSubProgress, dataLocConnection, ddlStatement.getSQL());
            }
            
    

            // 3.1 - Add the Data Location in DL_DATA_LOC table
            final Map<String, Object> insertDLocMap = new HashMap<String, Object>();
            // The UUID is stored as a byte array, the same form used for the DL_UUID parameter of
            // the repository query below.
            insertDLocMap.put("UUID", ConversionUtils.uuid2ByteArray(dataLocation.getInternalID()));
            insertDLocMap.put("CREDATE", SQLConversionUtils.utilDate2SqlTimestamp(dataLocation.getInternalCreationDate()));
            insertDLocMap.put("CREATOR", dataLocation.getInternalCreationUser());
            
            // This insert runs on the same connection as the DDL and reports no progress of its
            // own.
            SQLUtils.execute(dataLocConnection, "insert into DL_DATA_LOC (UUID, CREDATE, CREATOR) values (:UUID, :CREDATE, :CREATOR)", insertDLocMap);

            // 3.2 - Add branch and edition cols in DL_BATCH
            execDDL(doTheWorkSubProgress, dataLocConnection, "alter table DL_BATCH add B_BRANCHID NUMBER(38, 0)");
            // Both columns are added nullable first because existing rows have no values yet; they
            // become NOT NULL only after population and cleanup.
            execDDL(doTheWorkSubProgress, dataLocConnection, "alter table DL_BATCH add B_EDITIONID NUMBER(38, 0)");

            // 3.3 - Populate DL_BATCH
            doTheWorkSubProgress.task("Populate DL_BATCH from repository");
            Connection repoConnection = null;
            try {
                // A second connection, to the repository, is used only to read batches and is
                // closed in the matching finally block.
                repoConnection = repositoryDatasource.getConnection();
            } catch (SQLException e1) {
                throw new DataLocationUpgradeException("Repo Connection error for upgrade", e1);
            }
            
            try {
                // The inner joins keep only batches that have an edition, a branch and a load, and
                // the filter keeps only branches of this data location; DL_BATCH loads without
                // such a batch get no row here.
                final String selectBatches = "select \n"
                        + "      IL.LOADID B_LOADID,\n"
                        + "      IB.BATCHID B_BATCHID,\n"
                        + "      IB.CREDATE B_CREDATE,\n"
                        + "      IB.CREATOR B_CREATOR,\n"
                        + "      DE.EDITIONID B_EDITIONID,\n"
                        + "      DB.BRANCHID B_BRANCHID\n"
                        + "from MTA_INTEG_BATCH IB\n"
                        + "  inner join MTA_DATA_EDITION DE on (IB.O_DATAEDITION = DE.UUID)\n"
                        + "  inner join MTA_DATA_BRANCH DB on (DE.O_DATABRANCH = DB.UUID)\n"
                        + "  inner join MTA_INTEG_LOAD IL on (IL.UUID = IB.R_INTEGLOAD)\n"
                        + "where \n"
                        + "	DB.O_DATALOCATION = :DL_UUID";
    
                final SQLStmt batchesStmt = new SQLStmt(repoConnection, selectBatches);
                batchesStmt.setParamValue("DL_UUID", ConversionUtils.uuid2ByteArray(dataLocation.getInternalID()));
    
                // Rows are matched on B_LOADID. A matched row gets batch, date, creator, branch
                // and edition updated; an unmatched load is inserted with load, batch, date,
                // creator, branch and edition.
                final String merge = "merge into DL_BATCH T using (\n"
                        + "	select :B_LOADID B_LOADID, :B_BATCHID B_BATCHID, :B_CREDATE B_CREDATE, :B_CREATOR B_CREATOR, :B_BRANCHID B_BRANCHID, :B_EDITIONID B_EDITIONID from dual \n"
                        + ") S \n"
                        + "on (T.B_LOADID = S.B_LOADID)\n"
                        + " when matched then\n"
                        + "  update set\n"
                        + "	T.B_BATCHID = S.B_BATCHID, T.B_CREDATE = S.B_CREDATE, T.B_CREATOR = S.B_CREATOR, "
                        + "	T.B_BRANCHID = S.B_BRANCHID, T.B_EDITIONID = S.B_EDITIONID\n"
                        + " when not matched then\n"
                        + "  insert (T.B_LOADID, T.B_BATCHID, T.B_CREDATE, T.B_CREATOR, T.B_BRANCHID, T.B_EDITIONID)\n"
                        + "  values (S.B_LOADID, S.B_BATCHID, S.B_CREDATE, S.B_CREATOR, S.B_BRANCHID, S.B_EDITIONID)\n";
    
                // The merge is prepared once on the data-location connection and rerun for each
                // repository row with new parameter values.
                SQLStmt mergeStmt = new SQLStmt(dataLocConnection, merge);
    
                SQLResultSet rs = batchesStmt.executeQuery();
                
                try{
                    // Each repository row is copied column by column into the merge; if one load
                    // appears in several rows, the last row read wins because a matched row is
                    // overwritten.
                    while (rs.next()) {
                        mergeStmt.setParamValue("B_LOADID", rs.getObject("B_LOADID"));
                        mergeStmt.setParamValue("B_BATCHID", rs.getObject("B_BATCHID"));
                        mergeStmt.setParamValue("B_CREDATE", rs.getObject("B_CREDATE"));
                        mergeStmt.setParamValue("B_CREATOR", rs.getObject("B_CREATOR"));
                        mergeStmt.setParamValue("B_BRANCHID", rs.getObject("B_BRANCHID"));
                        mergeStmt.setParamValue("B_EDITIONID", rs.getObject("B_EDITIONID"));
    
                        mergeStmt.executeUpdate();
                    }
                }finally{
                    // Both statements and the result set are closed whether or not a merge fails.
                    batchesStmt.close();
                    mergeStmt.close();
                    rs.close();
                }
    
                // Sanity check to avoid exceptions with alter table
                int nullsUpdatedTo0 = SQLUtils.executeUpdate(dataLocConnection, "update DL_BATCH set B_BRANCHID = 0 where B_BRANCHID is null", Collections.EMPTY_MAP);
                // DL_BATCH rows whose load was not returned by the repository query still hold
                // null; setting them to 0 lets the later NOT NULL change succeed, and the count is
                // logged as a warning.
                if(nullsUpdatedTo0 > 0) {
                    DataLocationUpgradeService.LOGGER.warn(nullsUpdatedTo0 + " DL_BATCH.B_BRANCHID where still null after merges and where updated to 0");
                }
                nullsUpdatedTo0 = SQLUtils.executeUpdate(dataLocConnection, "update DL_BATCH set B_EDITIONID = 0 where B_EDITIONID is null", Collections.EMPTY_MAP);
                if(nullsUpdatedTo0 > 0) {
                    DataLocationUpgradeService.LOGGER.warn(nullsUpdatedTo0 + " DL_BATCH.B_EDITIONID where still null after merges and where updated to 0");
                }
                
                
                // force the dataloc connection commit
                dataLocConnection.commit();
                doTheWorkSubProgress.worked(1);
                
            } catch (SQLException e1) {
                // A commit failure is wrapped in the same exception type used by every other step.
                throw new DataLocationUpgradeException("DataLoc commit error for upgrade", e1);
            } finally{
                SQLUtils.close(repoConnection);
            }

            // 3.4 - Finish upgrading DL_BATCH columns
            execDDL(doTheWorkSubProgress, dataLocConnection, "alter table DL_BATCH modify B_BRANCHID NUMBER(38, 0) NOT NULL");
            execDDL(doTheWorkSubProgress, dataLocConnection, "alter table DL_BATCH modify B_EDITIONID NUMBER(38, 0) NOT NULL");
        }finally{
            // Runs whether the upgrade completes or throws.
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
        // Shows the SQL text as the current task and runs it on a new Statement that is closed
        // even on failure. One unit is reported only on success; a failure is rethrown with the
        // SQL text in the message.
        try {
            pProgressMonitor.task(pSQL);
            Statement stmt = pConnection.createStatement();
            try{
                stmt.execute(pSQL);
            }finally{
                stmt.close();
            }
            pProgressMonitor.worked(1);
        } catch (SQLException ex) {
            throw new DataLocationUpgradeException("Error executing " + pSQL, ex);
        }
    }

}
