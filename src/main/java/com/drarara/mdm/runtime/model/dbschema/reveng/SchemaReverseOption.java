package com.drarara.mdm.runtime.model.dbschema.reveng;

import java.util.Locale;
import java.util.function.Function;

/**
 * Options of a reverse-engineering run. By default the connection's current schema is read and
 * object names are upper-cased, the case in which schemas are written (databases that store
 * lower-case names, such as PostgreSQL, report them in lower case).
 */
public class SchemaReverseOption {

	private String schemaName = "$$CURRENT_SCHEMA$$";

	private final Function<String, String> objectNameCaseModification = name -> name.toUpperCase(Locale.ROOT);

	/**
	 * @return the schema to read, or $$CURRENT_SCHEMA$$ for the connection's current schema.
	 */
	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	/**
	 * @return the function applied to each object name read from the database.
	 */
	public Function<String, String> getObjectNameCaseModification() {
		return objectNameCaseModification;
	}
}
