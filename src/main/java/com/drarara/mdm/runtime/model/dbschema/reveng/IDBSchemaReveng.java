package com.drarara.mdm.runtime.model.dbschema.reveng;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;

/**
 * Reads the schema of a live database.
 */
public interface IDBSchemaReveng {

	IDBSchema reverseSchema(ISemProgressMonitor pMonitor, SchemaReverseOption pOption);
}
