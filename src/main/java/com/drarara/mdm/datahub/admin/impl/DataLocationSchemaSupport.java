package com.drarara.mdm.datahub.admin.impl;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.datahub.admin.DataLocationAdminException;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchema;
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

import java.util.List;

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
		schema.addSequence("SEQ_MATCHGRP");

		// The data UI's per-user objects: saved filters (shared ones selected by other users), and the
		// folder, collection, export, hierarchy and duplicates manager preferences, as their
		// repositories in com.drarara.mdm.dataui.domain.userprefs read and write them.
		final DBTable filter = schema.addTable("DL_FILTER");
		filter.addColumn("FILTER_ID", PhysicalDataType.NUMBER, null, 38, 0, true);
		filter.addColumn("APPLICATION_NAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		filter.addColumn("ENTITY_NAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		filter.addColumn("VIEW_TYPE", PhysicalDataType.VARCHAR, 128, null, null, true);
		filter.addColumn("FILTER_NAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		filter.addColumn("OWNER_NAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		filter.addColumn("FILTER_DEFINITION", PhysicalDataType.CLOB, null, null, null, true);
		filter.addColumn("FILTER_DEF_FORMAT_VERSION", PhysicalDataType.VARCHAR, 128, null, null, true);
		filter.addColumn("IS_SHARED", PhysicalDataType.BOOLEAN, null, null, null, false);
		filter.setPrimaryKey("PKDL_FILTER", "FILTER_ID");
		filter.addIndex("I1DL_FILTER", "APPLICATION_NAME", "ENTITY_NAME", "VIEW_TYPE", "OWNER_NAME");
		final DBTable selectedFilter = schema.addTable("DL_SELECTED_FILTER");
		selectedFilter.addColumn("FILTER_ID", PhysicalDataType.NUMBER, null, 38, 0, true);
		selectedFilter.addColumn("USER_NAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		selectedFilter.setPrimaryKey("PKDL_SELECTED_FILTER", "FILTER_ID", "USER_NAME");
		selectedFilter.addIndex("I1DL_SELECTED_FILTER", "USER_NAME");
		schema.addSequence("DL_SEQ_FILTER");
		final DBTable folderPreference = schema.addTable("DL_FOLDER_PREFERENCE");
		folderPreference.addColumn("USER_NAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		folderPreference.addColumn("APPLICATION_NAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		folderPreference.addColumn("FOLDER_PATH", PhysicalDataType.VARCHAR, 4000, null, null, true);
		folderPreference.addColumn("VIEW_TYPE", PhysicalDataType.VARCHAR, 30, null, null, true);
		folderPreference.setPrimaryKey("PKDL_FOLDER_PREFERENCE", "USER_NAME", "APPLICATION_NAME", "FOLDER_PATH");
		final DBTable collectionPreference = schema.addTable("DL_COLLECTION_PREFERENCE");
		collectionPreference.addColumn("UUID", PhysicalDataType.VARCHAR, 36, null, null, true);
		collectionPreference.addColumn("OWNER_NAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		collectionPreference.addColumn("APPLICATION_NAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		collectionPreference.addColumn("COLLECTION_TYPE", PhysicalDataType.VARCHAR, 30, null, null, true);
		collectionPreference.addColumn("COLLECTION_CONTEXT", PhysicalDataType.VARCHAR, 4000, null, null, true);
		collectionPreference.addColumn("COLLECTION_DISPLAY_TYPE", PhysicalDataType.VARCHAR, 128, null, null, false);
		collectionPreference.addColumn("SORT_DESCRIPTOR", PhysicalDataType.CLOB, null, null, null, false);
		collectionPreference.addColumn("DISPLAYED_COLUMNS", PhysicalDataType.CLOB, null, null, null, false);
		collectionPreference.addColumn("COLUMN_SIZES", PhysicalDataType.CLOB, null, null, null, false);
		collectionPreference.addColumn("DISPLAY_CARD_COLUMN_SIZE", PhysicalDataType.NUMBER, null, 10, 0, false);
		collectionPreference.addColumn("GRID_LIST_COLUMNS", PhysicalDataType.NUMBER, null, 10, 0, false);
		collectionPreference.addColumn("FORMAT_VERSION", PhysicalDataType.VARCHAR, 128, null, null, true);
		collectionPreference.setPrimaryKey("PKDL_COLLECTION_PREFERENCE", "UUID");
		collectionPreference.addIndex("I1DL_COLLECTION_PREFERENCE", "OWNER_NAME", "APPLICATION_NAME", "COLLECTION_TYPE", "COLLECTION_CONTEXT")
				.setUnique(true);
		final DBTable exportPreference = schema.addTable("DL_EXPORT_PREFERENCE");
		exportPreference.addColumn("USER_NAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		exportPreference.addColumn("APPLICATION_NAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		for (String format : List.of("FILE_FORMAT", "HEADER_COLUMN_FORMAT", "LOV_FORMAT", "REFERENCE_FORMAT", "COMPLEX_TYPE_FORMAT")) {
			exportPreference.addColumn(format, PhysicalDataType.VARCHAR, 30, null, null, true);
		}
		exportPreference.setPrimaryKey("PKDL_EXPORT_PREFERENCE", "USER_NAME", "APPLICATION_NAME");
		final DBTable hierarchyPreference = schema.addTable("DL_HIERARCHY_PREFERENCE");
		hierarchyPreference.addColumn("UUID", PhysicalDataType.UUID, null, null, null, true);
		hierarchyPreference.addColumn("USER_NAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		hierarchyPreference.addColumn("APPLICATION_NAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		hierarchyPreference.addColumn("BOVIEW_NAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		hierarchyPreference.addColumn("VIEW_TYPE", PhysicalDataType.VARCHAR, 30, null, null, true);
		hierarchyPreference.addColumn("SHOW_HIERARCHY", PhysicalDataType.BOOLEAN, null, null, null, false);
		hierarchyPreference.addColumn("SASH_POSITION", PhysicalDataType.NUMBER, null, 10, 0, false);
		hierarchyPreference.setPrimaryKey("PKDL_HIERARCHY_PREFERENCE", "UUID");
		final DBTable dupsManagerPreference = schema.addTable("DL_DUPSMGR_PREFERENCE");
		dupsManagerPreference.addColumn("USER_NAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		dupsManagerPreference.addColumn("APPLICATION_NAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		dupsManagerPreference.addColumn("DUPS_MANAGER_NAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		dupsManagerPreference.addColumn("DISPLAY_MODE", PhysicalDataType.VARCHAR, 30, null, null, true);
		dupsManagerPreference.setPrimaryKey("PKDL_DUPSMGR_PREFERENCE", "USER_NAME", "APPLICATION_NAME", "DUPS_MANAGER_NAME");
		// The operations of the duplicates managements, as DefaultDupsOperationRepository reads and writes them.
		final DBTable dupsOperation = schema.addTable("DL_DUPS_OPERATION");
		dupsOperation.addColumn("ID", PhysicalDataType.NUMBER, null, 38, 0, true);
		dupsOperation.addColumn("LOADID", PhysicalDataType.NUMBER, null, 38, 0, true);
		dupsOperation.addColumn("ENTITY_NAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		dupsOperation.addColumn("OPERATION_TYPE", PhysicalDataType.VARCHAR, 30, null, null, true);
		dupsOperation.addColumn("OPERATION_STATUS", PhysicalDataType.VARCHAR, 30, null, null, true);
		dupsOperation.addColumn("PERFORMER_NAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		dupsOperation.addColumn("OPERATION_COMMENT", PhysicalDataType.VARCHAR, 4000, null, null, false);
		dupsOperation.setPrimaryKey("PKDL_DUPS_OPERATION", "ID");
		schema.addSequence("DL_SEQ_DUPS_OPERATION");

		// The steppers' data imports (the file, its settings, entity columns and mappings) and the
		// users' saved import mappings, as com.drarara.mdm.dataui.domain.dataimport.impl reads and writes them.
		final DBTable dataImport = schema.addTable("DL_IMPORT");
		dataImport.addColumn("UUID", PhysicalDataType.UUID, null, null, null, true);
		dataImport.addColumn("B_LOADID", PhysicalDataType.NUMBER, null, 38, 0, true);
		dataImport.addColumn("USER_NAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		dataImport.addColumn("CREDATE", PhysicalDataType.TIMESTAMP, null, null, null, true);
		dataImport.addColumn("FILE_NAME", PhysicalDataType.VARCHAR, 4000, null, null, true);
		dataImport.addColumn("FILE_FORMAT", PhysicalDataType.VARCHAR, 128, null, null, true);
		for (String json : List.of("SETTINGS", "ENTITY_INFO", "MAPPING_NAMED_DEFINITION", "MAPPING_ORDERED_DEFINITION")) {
			dataImport.addColumn(json, PhysicalDataType.CLOB, null, null, null, true);
		}
		dataImport.addColumn("CONTENT", PhysicalDataType.BLOB, null, null, null, true);
		dataImport.setPrimaryKey("PKDL_IMPORT", "UUID");
		final DBTable importMapping = schema.addTable("DL_IMPORT_MAPPING");
		for (String name : List.of("USER_NAME", "APPLICATION_NAME", "STEPPER_NAME", "COLLECTION_STEP_NAME", "AUTHORED_RECORD_TYPE", "MAPPING_NAME")) {
			importMapping.addColumn(name, PhysicalDataType.VARCHAR, 128, null, null, true);
		}
		importMapping.addColumn("MAPPING_NAMED_DEFINITION", PhysicalDataType.CLOB, null, null, null, true);
		importMapping.addColumn("MAPPING_ORDERED_DEFINITION", PhysicalDataType.CLOB, null, null, null, true);
		importMapping.setPrimaryKey("PKDL_IMPORT_MAPPING", "USER_NAME", "APPLICATION_NAME", "STEPPER_NAME", "COLLECTION_STEP_NAME",
				"AUTHORED_RECORD_TYPE", "MAPPING_NAME");

		// Workflows (com.drarara.datahub.runtime.workflow): the instances, started on a root record
		// (its entity and ID) or on none, their step instances (a user task is the step instance of
		// a user task step: its assignee, dates, transition and comment; a step of a parallel branch:
		// its block's step instance and its branch; its previous and current data sets and golden
		// snapshot, as load IDs; a user task's interaction component), the candidates of the user tasks, the files
		// attached to an instance or a user task and the users' notification settings.
		final DBTable wfInstance = schema.addTable("WF_WORKFLOW_INSTANCE");
		wfInstance.addColumn("ID", PhysicalDataType.NUMBER, null, 38, 0, true);
		wfInstance.addColumn("WORKFLOW_DEF_NAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		wfInstance.addColumn("INITIAL_STEP_NAME", PhysicalDataType.VARCHAR, 1926, null, null, true);
		wfInstance.addColumn("PRIORITY", PhysicalDataType.VARCHAR, 30, null, null, true);
		wfInstance.addColumn("DUE_DATE", PhysicalDataType.TIMESTAMP, null, null, null, false);
		wfInstance.addColumn("DESCRIPTION", PhysicalDataType.VARCHAR, 128, null, null, true);
		wfInstance.addColumn("INITIATOR_NAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		wfInstance.addColumn("START_APP_NAME", PhysicalDataType.VARCHAR, 128, null, null, false);
		wfInstance.addColumn("START_DATE", PhysicalDataType.TIMESTAMP, null, null, null, true);
		wfInstance.addColumn("END_DATE", PhysicalDataType.TIMESTAMP, null, null, null, false);
		wfInstance.addColumn("START_COMMENT", PhysicalDataType.CLOB, null, null, null, false);
		wfInstance.addColumn("STATUS", PhysicalDataType.VARCHAR, 30, null, null, false);
		wfInstance.addColumn("KILL_REQUESTOR", PhysicalDataType.VARCHAR, 128, null, null, false);
		wfInstance.addColumn("ROOT_RECORD_ENTITY", PhysicalDataType.VARCHAR, 128, null, null, false);
		wfInstance.addColumn("ROOT_RECORD_ID", PhysicalDataType.VARCHAR, 4000, null, null, false);
		wfInstance.addColumn("REVISION_ID", PhysicalDataType.NUMBER, null, 38, 0, true);
		wfInstance.setPrimaryKey("PKWF_WORKFLOW_INSTANCE", "ID");

		final DBTable wfStep = schema.addTable("WF_STEP_INSTANCE");
		wfStep.addColumn("ID", PhysicalDataType.NUMBER, null, 38, 0, true);
		wfStep.addColumn("WORKFLOW_INSTANCE_ID", PhysicalDataType.NUMBER, null, 38, 0, true);
		wfStep.addColumn("STEP_NAME", PhysicalDataType.VARCHAR, 1926, null, null, true);
		wfStep.addColumn("WORKFLOW_DEF_NAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		wfStep.addColumn("STEP_TYPE", PhysicalDataType.VARCHAR, 30, null, null, true);
		wfStep.addColumn("SEQUENCE_COUNTER", PhysicalDataType.NUMBER, null, 10, 0, true);
		wfStep.addColumn("SELECTED_TRANSITION_NAME", PhysicalDataType.VARCHAR, 128, null, null, false);
		wfStep.addColumn("START_DATE", PhysicalDataType.TIMESTAMP, null, null, null, false);
		wfStep.addColumn("END_DATE", PhysicalDataType.TIMESTAMP, null, null, null, false);
		wfStep.addColumn("KILLED", PhysicalDataType.BOOLEAN, null, null, null, true);
		wfStep.addColumn("USER_TASK_CREATE_DATE", PhysicalDataType.TIMESTAMP, null, null, null, false);
		wfStep.addColumn("USER_TASK_ASSIGNEE", PhysicalDataType.VARCHAR, 128, null, null, false);
		wfStep.addColumn("USER_TASK_START_DATE", PhysicalDataType.TIMESTAMP, null, null, null, false);
		wfStep.addColumn("USER_TASK_END_DATE", PhysicalDataType.TIMESTAMP, null, null, null, false);
		wfStep.addColumn("USER_TASK_SELECTED_TRANSITION", PhysicalDataType.VARCHAR, 128, null, null, false);
		wfStep.addColumn("USER_TASK_COMMENT", PhysicalDataType.CLOB, null, null, null, false);
		wfStep.addColumn("NEXT_TASK_ASSIGNEE", PhysicalDataType.VARCHAR, 128, null, null, false);
		wfStep.addColumn("PARENT_STEP_INSTANCE_ID", PhysicalDataType.NUMBER, null, 38, 0, false);
		wfStep.addColumn("PARENT_BRANCH_NAME", PhysicalDataType.VARCHAR, 128, null, null, false);
		wfStep.addColumn("PREV_DATASET_LOAD_ID", PhysicalDataType.NUMBER, null, 38, 0, true);
		wfStep.addColumn("CURR_DATASET_LOAD_ID", PhysicalDataType.NUMBER, null, 38, 0, true);
		wfStep.addColumn("GD_SNAPSHOT_DATASET_LOAD_ID", PhysicalDataType.NUMBER, null, 38, 0, false);
		wfStep.addColumn("USER_TASK_COMPONENT_TYPE", PhysicalDataType.VARCHAR, 30, null, null, false);
		wfStep.addColumn("USER_TASK_COMPONENT_ID", PhysicalDataType.VARCHAR, 128, null, null, false);
		wfStep.addColumn("REVISION_ID", PhysicalDataType.NUMBER, null, 38, 0, true);
		wfStep.setPrimaryKey("PKWF_STEP_INSTANCE", "ID");
		wfStep.addIndex("I1WF_STEP_INSTANCE", "WORKFLOW_INSTANCE_ID");

		final DBTable wfCandidate = schema.addTable("WF_USER_TASK_CANDIDATE");
		wfCandidate.addColumn("STEP_INSTANCE_ID", PhysicalDataType.NUMBER, null, 38, 0, true);
		wfCandidate.addColumn("USERNAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		wfCandidate.setPrimaryKey("PKWF_USER_TASK_CANDIDATE", "STEP_INSTANCE_ID", "USERNAME");

		final DBTable wfAttachment = schema.addTable("WF_ATTACHMENT");
		wfAttachment.addColumn("ID", PhysicalDataType.VARCHAR, 36, null, null, true);
		wfAttachment.addColumn("WORKFLOW_INSTANCE_ID", PhysicalDataType.NUMBER, null, 38, 0, false);
		wfAttachment.addColumn("STEP_INSTANCE_ID", PhysicalDataType.NUMBER, null, 38, 0, false);
		wfAttachment.addColumn("FILE_NAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		wfAttachment.addColumn("CONTENT", PhysicalDataType.BLOB, null, null, null, true);
		wfAttachment.setPrimaryKey("PKWF_ATTACHMENT", "ID");

		final DBTable wfNotifSettings = schema.addTable("WF_USER_NOTIFICATION_SETTINGS");
		wfNotifSettings.addColumn("APPLICATION_NAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		wfNotifSettings.addColumn("USERNAME", PhysicalDataType.VARCHAR, 128, null, null, true);
		wfNotifSettings.addColumn("ENABLE_CANDIDATE_NOTIFICATIONS", PhysicalDataType.BOOLEAN, null, null, null, true);
		wfNotifSettings.addColumn("ENABLE_ASSIGNEE_NOTIFICATIONS", PhysicalDataType.BOOLEAN, null, null, null, true);
		wfNotifSettings.addColumn("ENABLE_TASK_TIME_NOTIFICATIONS", PhysicalDataType.BOOLEAN, null, null, null, true);
		wfNotifSettings.addColumn("ENABLE_DUE_DATE_NOTIFICATIONS", PhysicalDataType.BOOLEAN, null, null, null, true);
		wfNotifSettings.setPrimaryKey("PKWF_USER_NOTIF_SETTINGS", "APPLICATION_NAME", "USERNAME");

		schema.addSequence("WF_SEQ_WORKFLOW_INST_ID");
		schema.addSequence("WF_SEQ_STEP_INST_ID");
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
