/*
 * Upgrades a data location to 1.3.0 by building, for each installed model, an in-memory schema of
 * UM_ and UG_ tables for the entities returned by getSDPKBaseEntities. The per-model schemas are
 * merged, and the merged result becomes the DDL tasks of one job definition. For each distinct DU_
 * table, the job then adds two new one-character columns and an update that sets B_IS_SYSDUP to
 * '1' and clears B_STATUS. Nothing reaches the database until executeUpgradeJob runs the assembled
 * job at the end. addUGAndUMTables relies on createClassNameAndAudit and createAllAtoAttrs for the
 * columns both tables share.
 */
package com.drarara.platform.md.core.dataedition;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.commons.util.progress.SemSubProgressMonitor;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.common.PhysicalDataType;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaMergeResult;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaMerger;
import com.drarara.mdm.runtime.model.dbschema.impl.DBColumn;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.DBTable;
import com.drarara.mdm.runtime.model.ddl.DDLFactoryUtil;
import com.drarara.mdm.runtime.model.ddl.DDLStatement;
import com.drarara.mdm.runtime.model.ddl.IDDLFactory;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.platform.engine.jobdefimpl.DBUpdateTaskDefinition;
import com.drarara.platform.engine.jobdefimpl.JobDefinition;
import com.drarara.platform.md.i18n.Messages;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.security.IDrararaPlatformUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.sql.DataSource;

public class DataLocUpgradeTo1_3_0 implements DataLocUpgradeScript{

	public DataLocUpgradeTo1_3_0() {
		super();
	}

	@Override
	public Version getToVersion() {
		return Version.parseVersion("1.3.0");
	}

	@Override
	public void upgrade(IDrararaPlatformUser upgradePerformer, List<IRuntimeModelsProvider> installedModels,
						IDBSchema dataLocationSchema,
						DataSource dataLocationDataSource,
						DataSource repositoryDatasource, ISemProgressMonitor progressMonitor, DataLocation dataLocation) {
		// Splits the 1000 work units into two halves of 500: one is credited when preparation
		// finishes, the other goes to the sub-monitor that follows the job run.
		final int AMOUNT = 1_000;
		progressMonitor.beginJob(DataLocationUpgradeService.upgradeJobName(progressMonitor.getLocale() , getToVersion()), AMOUNT);
		progressMonitor.task(Messages.getString("DataLocationUpgradeService_PrepareUpgradeTask", progressMonitor.getLocale()));

		// The name is a plain concatenation with no spaces, built from the data location's string
		// form and the target version.
		JobDefinition jobDef = new JobDefinition("Upgrade" + dataLocation + "to" + getToVersion() , UUID.randomUUID());

		List<IDBSchema> schemas = new ArrayList<>();
		for (IRuntimeModelsProvider rtModels : installedModels) {
			// Each models provider gets its own schema so the merger can reconcile tables that
			// several models define.
			DBSchema tablesForRTModel = new DBSchema();
			IModel model = rtModels.getLogicalModel();
			for (IEntity entity : DataLocationUpgradeService.getSDPKBaseEntities(model)) {
				addUGAndUMTables(tablesForRTModel, rtModels, entity);
			}
			schemas.add(tablesForRTModel);
		}
		DBSchemaMerger merger = new DBSchemaMerger();
		merger.setMergeSequenceProps(false);
		// Merge progress goes to a separate lazy monitor rather than the caller's monitor.
		DBSchemaMergeResult mergeResult = merger.mergeDBSchemas(new LazySemProgressMonitor(), schemas);

		// Any merge problem aborts the upgrade before a single task has been added, so nothing is
		// executed; the problems are joined one per line into the message.
		if(!mergeResult.getProblems().isEmpty()) {
			String errorDetail = Messages.getString(
					"DataLocationDBSchemaHelper_ErrorsDuringMerge",
					progressMonitor.getLocale() ,
					StringUtils.join(mergeResult.getProblems(), "\n"));
			throw new DataLocationUpgradeException(dataLocation.getName(), getToVersion(), errorDetail , null);
		}

		IDDLFactory factory = DDLFactoryUtil.getDDLFactory(dataLocationDataSource);

		// Create statements for the whole merged schema are queued in the order the factory
		// returns them.
		List<DDLStatement> ddlStmts = DDLFactoryUtil.getCreateDDLStmts(factory, mergeResult.getMergedSchema());
		for (DDLStatement ddlStatement : ddlStmts) {
			jobDef.addDDLTask(ddlStatement.getLabel(), UUID.randomUUID()).setSQL(ddlStatement.getSQL());
		}

		// DU_ tables: add the system duplicate status columns and reset the previous status
		Set<String> duTableNames = new HashSet<>();
		// The set collapses entities that share a physical name, so each DU_ table gets its
		// columns and status update only once.
		List<IEntity> sdpkentities = DataLocationUpgradeService.getSDPKBaseEntities(installedModels);
		for (IEntity iEntity : sdpkentities) {
			duTableNames.add("DU_"+iEntity.getPhysicalName());
		}

		// The scratch schema only supplies DBTable and DBColumn objects to pass to
		// createColumnDDL; no create statements are generated from it.
		DBSchema tmpSchema = new DBSchema();
		for (String duTableName : duTableNames) {
			DBTable duTable = tmpSchema.addTable(duTableName);
			List<String> ddls = new ArrayList<>();
			// Both new columns are VARCHAR of length 1 and use the same flag value as B_BATCHID
			// below.
			ddls.addAll(factory.createColumnDDL(duTable.addColumn("B_IS_SYSDUP", PhysicalDataType.VARCHAR, Integer.valueOf(1), null , null , false)));
			ddls.addAll(factory.createColumnDDL(duTable.addColumn("B_SYSDUP_AT_UDEC", PhysicalDataType.VARCHAR, Integer.valueOf(1), null, null, false)));
			for (String ddl : ddls) {
				// Each column statement string serves as both the task label and its SQL.
				jobDef.addDDLTask(ddl, UUID.randomUUID()).setSQL(ddl);
			}

			((DBUpdateTaskDefinition) jobDef.addUpdateTask("Update DU status "+duTableName , UUID.randomUUID())
					.setSQL("UPDATE " + duTableName
							+ " SET B_IS_SYSDUP = '1', B_STATUS = null"))
					.setCommitPostExecute(true);
		}

		// The first 500 units are credited here, and the job run reports the remaining 500 through
		// the sub-monitor.
		progressMonitor.worked(AMOUNT / 2);
		DataLocationUpgradeService.executeUpgradeJob(jobDef, dataLocationDataSource, new SemSubProgressMonitor(progressMonitor, AMOUNT / 2));
		progressMonitor.done();

	}

	/**
	 * Column order in both tables is: technical B_ columns, the entity's PK column, atomic and
	 * complex-attribute columns, fuzzy reference columns, then non-fuzzy reference columns.
	 */
	private void addUGAndUMTables(DBSchema schema, IRuntimeModelsProvider rtModels, IEntity pEntity) {
		// Add UM_ table
		DBTable umTable = schema.addTable("UM_" + pEntity.getPhysicalName());
		// B_LOADID is a NUMBER(38,0) column and forms the UM_ primary key together with B_PUBID
		// and B_SOURCEID.
		DBColumn loadIDCol = umTable.addColumn("B_LOADID", PhysicalDataType.NUMBER, null, 38, 0, true);
		umTable.addColumn("B_BATCHID", PhysicalDataType.NUMBER, null, 38, 0, false);
		DBColumn pubIDCol = umTable.addColumn("B_PUBID", PhysicalDataType.VARCHAR, 30, null, null, true);
		DBColumn sourceIDCol = umTable.addColumn("B_SOURCEID", PhysicalDataType.VARCHAR, 128, null, null, true);
		createClassNameAndAudit(umTable);

		// For an entity with physical name CUSTOMER this creates key PKUM_CUSTOMER over (B_LOADID,
		// B_PUBID, B_SOURCEID).
		umTable.setPrimaryKey("PKUM_" + pEntity.getPhysicalName(), Arrays.asList(
				loadIDCol.getColumnName(), pubIDCol.getColumnName(), sourceIDCol.getColumnName()
		));
		IPKAttribute pkAttr = pEntity.getPKAttribute();
		// The entity's own PK attribute becomes an ordinary column copying its type, length,
		// precision and scale; it is outside the primary key, so it gets its own index below.
		DBColumn pkAttrCol = umTable.addColumn(pkAttr.getPhysicalName(), pkAttr.getPhysicalType(), pkAttr.getLength(),
				pkAttr.getPrecision(), pkAttr.getScale(), true);

		createAllAtoAttrs(pEntity, umTable);

		// A reference to a fuzzy entity yields two columns sized like B_PUBID (30) and B_SOURCEID
		// (128); for example, role OWNER gives FP_OWNER and FS_OWNER.
		for (IForeignAttribute attr : ListUtil.filterInstanceOf(pEntity.getAllAttributesForPhysicalStorage(), IForeignAttribute.class)) {
			IEntity toEntity = attr.getReference().getToEntity();
			if (toEntity.isFuzzy()) {
				umTable.addColumn("FP_" + attr.getToRolePhysicalName(), PhysicalDataType.VARCHAR, 30, null, null, false);
				umTable.addColumn("FS_" + attr.getToRolePhysicalName(), PhysicalDataType.VARCHAR, 128, null, null, false);
			}
		}

		// This second pass gives each non-fuzzy reference a single F_ column typed like the
		// referenced entity's PK attribute, placed after all fuzzy columns.
		for (IForeignAttribute attr : ListUtil.filterInstanceOf(pEntity.getAllAttributesForPhysicalStorage(), IForeignAttribute.class)) {
			IEntity toEntity = attr.getReference().getToEntity();
			if (!toEntity.isFuzzy()) {
				IPKAttribute refPKAttr = toEntity.getPKAttribute();
				umTable.addColumn("F_" + attr.getToRolePhysicalName(), refPKAttr.getPhysicalType(), refPKAttr.getLength(),
						refPKAttr.getPrecision(), refPKAttr.getScale(), false);
			}
		}

		// Index I1UM_<name> covers only the entity PK column.
		umTable.addIndex("I1UM_" + pEntity.getPhysicalName(), new String[] { pkAttrCol.getColumnName()});

		// Add UG_ table
		DBTable ugTable = schema.addTable("UG_" + pEntity.getPhysicalName());
		// The UG_ key is (B_LOADID, entity PK column), with no B_PUBID or B_SOURCEID columns.
		DBColumn loadIDCol1 = ugTable.addColumn("B_LOADID", PhysicalDataType.NUMBER, null, 38, 0, true);
		ugTable.addColumn("B_BATCHID", PhysicalDataType.NUMBER, null, 38, 0, false);

		createClassNameAndAudit(ugTable);
		ugTable.addColumn("B_IS_VALIDATED", PhysicalDataType.VARCHAR, 1, null , null , false);
		ugTable.addColumn("B_IS_NEW", PhysicalDataType.VARCHAR, 1, null, null, false);

		IPKAttribute pkAttr1 = pEntity.getPKAttribute();
		DBColumn pkAttrCol1 = ugTable.addColumn(pkAttr1.getPhysicalName(), pkAttr1.getPhysicalType(),
				pkAttr1.getLength(), pkAttr1.getPrecision(), pkAttr1.getScale(), true);
		ugTable.setPrimaryKey("PKUG_" + pEntity.getPhysicalName(), Arrays.asList(
				loadIDCol1.getColumnName(), pkAttrCol1.getColumnName()
		));
		createAllAtoAttrs(pEntity, ugTable);

		// Unlike UM_, a fuzzy reference here gets a single F_ column typed like the referenced PK,
		// so the two loops add the same kind of column and differ only in order.
		for (IForeignAttribute attr : ListUtil.filterInstanceOf(pEntity.getAllAttributesForPhysicalStorage(),
				IForeignAttribute.class)) {
			IEntity toEntity = attr.getReference().getToEntity();
			if (toEntity.isFuzzy()) {
				IPKAttribute refPKAttr = toEntity.getPKAttribute();
				ugTable.addColumn("F_" + attr.getToRolePhysicalName(), refPKAttr.getPhysicalType(), refPKAttr.getLength(),
						refPKAttr.getPrecision(), refPKAttr.getScale(), false);
			}
		}

		for (IForeignAttribute attr : ListUtil.filterInstanceOf(pEntity.getAllAttributesForPhysicalStorage(),
				IForeignAttribute.class)) {
			IEntity toEntity = attr.getReference().getToEntity();
			if (!toEntity.isFuzzy()) {
				IPKAttribute refPKAttr = toEntity.getPKAttribute();
				ugTable.addColumn("F_" + attr.getToRolePhysicalName(), refPKAttr.getPhysicalType(), refPKAttr.getLength(),
						refPKAttr.getPrecision(), refPKAttr.getScale(), false);
			}
		}
	}

	/**
	 * Adds B_CLASSNAME and four audit columns to the table passed in (UM_ or UG_); the timestamps
	 * pass 6 in the precision position.
	 */
	protected void createClassNameAndAudit(DBTable umTable) {
		umTable.addColumn("B_CLASSNAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		umTable.addColumn("B_CREDATE", PhysicalDataType.TIMESTAMP, null, 6, null, false);
		umTable.addColumn("B_UPDDATE", PhysicalDataType.TIMESTAMP, null, 6, null, false);
		umTable.addColumn("B_CREATOR", PhysicalDataType.VARCHAR, 128, null, null, false);
		umTable.addColumn("B_UPDATOR", PhysicalDataType.VARCHAR, 128, null, null, false);
	}

	/**
	 * Atomic attributes map to one column each under their own physical name; complex attributes
	 * expand to one column per component, named prefix plus component name, so prefix ADDR_ and
	 * component CITY give ADDR_CITY.
	 */
	protected void createAllAtoAttrs(IEntity pEntity, DBTable table) {
		for (IAtomicAttribute attr : ListUtil.filterInstanceOf(pEntity.getAllAttributesForPhysicalStorage(),
				IAtomicAttribute.class)) {
			table.addColumn(attr.getPhysicalName(), attr.getPhysicalType(), attr.getLength(), attr.getPrecision(),
					attr.getScale(), false);
		}

		for (IComplexAttribute cplxAttr : ListUtil.filterInstanceOf(pEntity.getAllAttributesForPhysicalStorage(),
				IComplexAttribute.class)) {
			for (IComplexAtomicAttribute atoAttr : cplxAttr.getComplexAtomicAttributes()) {
				table.addColumn(cplxAttr.getPhysicalPrefix() + atoAttr.getPhysicalName(), atoAttr.getPhysicalType(),
						atoAttr.getLength(), atoAttr.getPrecision(), atoAttr.getScale(), false);
			}
		}

	}


}
