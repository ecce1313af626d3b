/*
 * Upgrades a data location to 2.0.0 by queuing one job and running it at the end. The job first
 * creates the objects described in an XML schema resource loaded beside this class. It then
 * rewrites the SD_ table of every base entity in the installed models: it copies batch ids into
 * DL_BATCH, drops the technical indexes and B_BATCHID, rebuilds one index, sets B_BRANCHID to 0
 * and makes it NOT NULL. A map keyed by entity physical name makes each SD_ table appear only
 * once.
 */
package com.drarara.platform.md.core.dataedition;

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
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.engine.jobdefimpl.DBUpdateTaskDefinition;
import com.drarara.platform.engine.jobdefimpl.JobDefinition;
import com.drarara.platform.md.i18n.Messages;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.security.IDrararaPlatformUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

public class DataLocUpgradeTo2_0_0 implements DataLocUpgradeScript {

	@Override
	public Version getToVersion() {
		return Version.parseVersion("2.0.0");
	}

	@Override
	public void upgrade(IDrararaPlatformUser upgradePerformer, List<IRuntimeModelsProvider> installedModels,
						IDBSchema dataLocationSchema, DataSource dataLocationDataSource,
						DataSource repositoryDatasource, ISemProgressMonitor progressMonitor, DataLocation dataLocation) {
		// As in 1.3.0, half of the 1000 units covers preparation and half covers the job run.
		final int AMOUNT = 1_000;
		progressMonitor.beginJob(DataLocationUpgradeService.upgradeJobName(progressMonitor.getLocale() , getToVersion()), AMOUNT);
		JobDefinition jobDef = new JobDefinition("Upgrade" + dataLocation + "to" + getToVersion() , UUID.randomUUID());
		progressMonitor.task(Messages.getString("DataLocationUpgradeService_PrepareUpgradeTask", progressMonitor.getLocale()));
		//1. create the new database objects described in the static schema resource
		IDDLFactory ddlFActory = DDLFactoryUtil.getDDLFactory(dataLocationDataSource);
		// The resource is resolved relative to this class and parsed into a schema whose create
		// statements are queued first, before DL_BATCH is used by the merges below.
		DBSchema staticSchema = DBSchemaLoader.fromXML(IOUtil.getResourceAsBytes(getClass(), "DataLocUpgradeTo2_0_0_NewDBObjects.xml"));
		List<DDLStatement> ddlStmts = DDLFactoryUtil.getCreateDDLStmts(ddlFActory, staticSchema);
		for (DDLStatement ddlStatement : ddlStmts) {
			jobDef.addDDLTask(ddlStatement.getLabel(), UUID.randomUUID()).setSQL(ddlStatement.getSQL());
		}
		//2. SD_ tables: move batch ids to DL_BATCH, drop B_BATCHID and set the branch id to 0
		Map<String,String> entityPkNameMap = new HashMap<>();
		for (IRuntimeModelsProvider rtModels : installedModels) {
			for (IEntity entity : rtModels.getLogicalModel().getBaseEntities()) {
				// Fuzzy entities have no usable PK attribute here, so B_SOURCEID stands in as the
				// identifying column of the recreated index.
				String pkColName = null;
				if (entity.isFuzzy()) {
					pkColName = "B_SOURCEID";
				} else {
					pkColName = entity.getPKAttribute().getPhysicalName();
				}
				// A later model that defines the same physical name overwrites the earlier entry's
				// column.
				entityPkNameMap.put(entity.getPhysicalName(),pkColName);
			}
		}


		for (Map.Entry<String, String> entry : entityPkNameMap.entrySet()) {
			String sdTable ="SD_"+ entry.getKey();
			//register in DL_BATCH the batch id of each load not yet present there
			String mergeSQL = new StringBuilder().append("merge into DL_BATCH T\n")
				.append(" using (\n select\n")
				.append("    S.B_LOADID, \n    S.B_BATCHID,\n")
				.append("    MAX(nvl(B_CREDATE, current_timestamp)) B_CREDATE,\n")
				.append("    MAX(nvl(B_CREATOR, 'SysUpgrade')) B_CREATOR\n")
				.append("  from ").append(sdTable).append(" S\n")
				.append("  where S.B_BATCHID is not null\n")
				.append("  group by S.B_LOADID, S.B_BATCHID\n")
				.append("  ) S\n")
				.append(" on (T.B_LOADID = S.B_LOADID)\n")
				.append(" when not matched then\n")
				.append("  insert (T.B_LOADID, T.B_BATCHID, T.B_CREDATE, T.B_CREATOR)\n")
				.append("  values (S.B_LOADID, S.B_BATCHID, S.B_CREDATE, S.B_CREATOR)\n").toString();
			// Groups SD_ rows that have a batch id by load and batch, then inserts into DL_BATCH
			// only loads it lacks, matched on B_LOADID alone; null creation dates become the
			// current timestamp and null creators become 'SysUpgrade'. This must run before
			// B_BATCHID is dropped, because it reads that column.
			jobDef.addDDLTask("Merge Batch ids from "+sdTable, UUID.randomUUID())
			.setSQL(mergeSQL);

			//dropping tech indexes due to column modifications

			String ix1Index = "I1"+sdTable;
			// Both I1 and I2 are dropped, but only I1 is recreated in this job.
			jobDef.addDDLTask("Drop index "+ix1Index, UUID.randomUUID())
				.setSQL("drop index " + ix1Index);
			String ix2Index = "I2"+sdTable;
			jobDef.addDDLTask("Drop index "+ix2Index, UUID.randomUUID())
				.setSQL("drop index " + ix2Index);
			jobDef.addDDLTask("Drop "+sdTable+".B_BATCHID", UUID.randomUUID())
			.setSQL("alter table " + sdTable + "  drop column B_BATCHID");
			// For a fuzzy entity the index is on (B_BRANCHID, B_PUBID, B_SOURCEID).
			jobDef.addDDLTask("Recreate index "+ix1Index, UUID.randomUUID())
				.setSQL("create index " + ix1Index + " on " + sdTable + " (B_BRANCHID, B_PUBID, " + entry.getValue() + ")");
			// Every row is set to branch 0 and committed before the NOT NULL change, so the alter
			// finds no null values.
			String updateSDTable = "update " + sdTable + " set B_BRANCHID = 0";
			((DBUpdateTaskDefinition)jobDef.addUpdateTask(
					updateSDTable,UUID.randomUUID()).
					setSQL(updateSDTable))
				.setCommitPostExecute(true);
			// The modify clause, like nvl and merge above, is Oracle SQL syntax.
			String alterSDTableBRANCHID = "alter table " + sdTable + " modify B_BRANCHID NUMBER(38, 0) NOT NULL";
			jobDef.addDDLTask(alterSDTableBRANCHID, UUID.randomUUID())
				.setSQL(alterSDTableBRANCHID);
		}

		progressMonitor.worked(AMOUNT / 2);
		// All queued tasks run here in the order they were added; nothing touches the database
		// before this call.
		DataLocationUpgradeService.executeUpgradeJob(jobDef, dataLocationDataSource, new SemSubProgressMonitor(progressMonitor, AMOUNT / 2));
	}



}
