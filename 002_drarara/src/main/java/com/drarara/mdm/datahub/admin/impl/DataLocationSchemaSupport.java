package com.drarara.mdm.datahub.admin.impl;

import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaDiffer;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSequenceDiffConfig;
import com.drarara.mdm.runtime.model.dbschema.reveng.SchemaRevengFactory;
import com.drarara.mdm.runtime.model.factory.PhysicalModelFactory;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.commons.util.progress.LazySemProgressMonitor;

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
	 *         physical model. Sequence current values are not compared.
	 */
	public DBSchemaDiff getSchemaDiffForUpdate(IModel logicalModel, DataSource dataLocationDataSource) {
		final IDBSchema current = SchemaRevengFactory.reverseSchema(dataLocationDataSource, USER_OBJECT_PREFIX,
				new LazySemProgressMonitor());
		final DBSchemaDiffer differ = new DBSchemaDiffer(logicalModel.getTargetDatabaseType());
		differ.setSequenceCurrentValueDiffMode(DBSequenceDiffConfig.CurrentValueDiffMode.IGNORE);
		return differ.diffDBSchemas(current, physicalModelFactory.createPhysicalModel(logicalModel));
	}
}
