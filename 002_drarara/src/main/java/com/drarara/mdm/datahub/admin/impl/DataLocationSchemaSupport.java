package com.drarara.mdm.datahub.admin.impl;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.datahub.admin.DataLocationAdminException;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSequence;
import com.drarara.mdm.runtime.model.dbschema.impl.DBTable;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaDiffer;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSequenceDiffConfig;
import com.drarara.mdm.runtime.model.dbschema.reveng.SchemaRevengFactory;
import com.drarara.mdm.runtime.model.factory.PhysicalModelFactory;
import com.drarara.mdm.runtime.model.logical.CacheConfiguration;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IPluginEnricher;
import com.drarara.commons.util.progress.LazySemProgressMonitor;

import java.math.BigInteger;

import javax.sql.DataSource;

/**
 * Compares a data location's schema with the schema its model defines.
 */
public class DataLocationSchemaSupport {

	/** Database objects whose names start with this prefix are the customer's own and are not compared. */
	static final String USER_OBJECT_PREFIX = "USR_";

	private final PhysicalModelFactory physicalModelFactory;

	public DataLocationSchemaSupport(PhysicalModelFactory physicalModelFactory) {
		this.physicalModelFactory = physicalModelFactory;
	}

	/**
	 * @return the changes that bring the data location's current schema to the one of the model's
	 *         physical model, as a patch: the physical model is merged into the current schema
	 *         (the static objects and the objects of earlier deployments stay), and the diff to the
	 *         merged schema never removes a table, column, index, sequence or source code. Sequence
	 *         current values are not compared.
	 * @throws DataLocationAdminException.ErrorDuringMerge when the physical model contradicts the
	 *         current schema (for instance a column of another type)
	 * @throws DataLocationAdminException.UnexpectedDiff when the diff would remove an object
	 */
	public DBSchemaDiff getSchemaDiffForUpdate(IModel logicalModel, DataSource dataLocationDataSource) {
		final IDBSchema current = SchemaRevengFactory.reverseSchema(dataLocationDataSource, USER_OBJECT_PREFIX,
				new LazySemProgressMonitor());
		final DBSchemaMergeResult mergeResult = new DataLocationSchemaMerger().mergeDBSchemas(current,
				physicalModelFactory.createPhysicalModel(logicalModel));
		if (!mergeResult.getProblems().isEmpty()) {
			throw new DataLocationAdminException.ErrorDuringMerge(mergeResult.getProblems());
		}
		final DBSchemaDiffer differ = new DBSchemaDiffer(logicalModel.getTargetDatabaseType());
		differ.setSequenceCurrentValueDiffMode(DBSequenceDiffConfig.CurrentValueDiffMode.IGNORE);
		final DBSchemaDiff diff = differ.diffDBSchemas(current, mergeResult.getMergedSchema());
		if (!diff.getTablesToRemove().isEmpty() || !diff.getColumnsToRemove().isEmpty()
				|| !diff.getIndexesToRemove().isEmpty() || !diff.getSequencesToRemove().isEmpty()
				|| !diff.getSourceCodeToRemove().isEmpty()) {
			throw new DataLocationAdminException.UnexpectedDiff();
		}
		return diff;
	}

	/**
	 * The objects that every data location holds whatever its model: DL_DATA_LOC, the one row that
	 * identifies the data location (its UUID, creation date and creator), and DL_BATCH, the loads and
	 * batches of the data location that DlBatchDao writes and the SD/SA views join (one row per load,
	 * keyed on B_LOADID; a load without a batch stores its negated load ID as B_BATCHID), and the
	 * sequence SEQ_MATCHGRP of the match groups. The same
	 * objects for each database type; the DDL factory of the data source writes them in its dialect.
	 */
	public static IDBSchema getDataLocationStaticObjectsSchema(DBType dbType) {
		final DBSchema schema = new DBSchema();

		final DBTable dataLoc = schema.addTable("DL_DATA_LOC");
		dataLoc.addColumn("UUID", PhysicalDataType.UUID, null, null, null, true);
		dataLoc.addColumn("CREDATE", PhysicalDataType.TIMESTAMP, null, null, null, false);
		dataLoc.addColumn("CREATOR", PhysicalDataType.VARCHAR, 128, null, null, false);
		dataLoc.setPrimaryKey("PKDL_DATA_LOC", "UUID");

		final DBTable batch = schema.addTable("DL_BATCH");
		batch.addColumn("B_LOADID", PhysicalDataType.NUMBER, null, 38, 0, true);
		batch.addColumn("B_BATCHID", PhysicalDataType.NUMBER, null, 38, 0, true);
		batch.addColumn("B_LOADCREDATE", PhysicalDataType.TIMESTAMP, null, null, null, false);
		batch.addColumn("B_LOADCREATOR", PhysicalDataType.VARCHAR, 128, null, null, false);
		batch.addColumn("B_LOADTYPE", PhysicalDataType.VARCHAR, 30, null, null, false);
		batch.addColumn("B_STATUS", PhysicalDataType.VARCHAR, 30, null, null, false);
		batch.addColumn("B_SUBMITDATE", PhysicalDataType.TIMESTAMP, null, null, null, false);
		batch.addColumn("B_SUBMITTER", PhysicalDataType.VARCHAR, 128, null, null, false);
		batch.addColumn("B_JOBCOMPLETIONDATE", PhysicalDataType.TIMESTAMP, null, null, null, false);
		batch.setPrimaryKey("PKDL_BATCH", "B_LOADID");
		batch.addIndex("I1DL_BATCH", "B_BATCHID").setUnique(true);

		// Match group (and merge suggestion) ids of the integration jobs' matching.
		final DBSequence matchGroups = schema.addSequence("SEQ_MATCHGRP");
		matchGroups.setStartWith(BigInteger.ONE);
		matchGroups.setIncrementBy(BigInteger.ONE);
		return schema;
	}

	/**
	 * @return the cache tables of the model's plugin enrichers that cache their results (CT_ and the
	 *         cache's base name): the hash of the inputs as key, the enrichment date and the outputs,
	 *         as ApiEnricherCacheExecutor reads and writes them.
	 */
	public IDBSchema getEnricherCacheSchema(IModel logicalModel) {
		final DBSchema schema = new DBSchema();
		logicalModel.getEntities().stream().flatMap(e -> e.getEnrichers().stream())
				.filter(IPluginEnricher.class::isInstance).map(e -> ((IPluginEnricher) e).getCacheConfiguration())
				.filter(c -> c != null).map(CacheConfiguration::getCacheTableName).distinct()
				.filter(name -> !schema.containsTable(name)).forEach(name -> {
					final DBTable table = schema.addTable(name);
					table.addColumn("B_HASHKEY", PhysicalDataType.VARCHAR, 128, null, null, true);
					table.addColumn("B_ENRICHDATE", PhysicalDataType.TIMESTAMP, null, null, null, false);
					table.addColumn("B_OUTPUTS", PhysicalDataType.CLOB, null, null, null, false);
					table.setPrimaryKey("PK" + name, "B_HASHKEY");
				});
		return schema;
	}
}
