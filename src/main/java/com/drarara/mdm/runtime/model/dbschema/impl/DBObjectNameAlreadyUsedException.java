package com.drarara.mdm.runtime.model.dbschema.impl;

/**
 * Exception thrown when a DBObjectName is already used in the same
 * {@link com.drarara.mdm.runtime.model.dbschema.IDBSchema}
 * 
 */
public class DBObjectNameAlreadyUsedException extends RuntimeException {

	/**
	 * @param objectName
	 *            The name that is already used
	 */
	DBObjectNameAlreadyUsedException(String objectName) {
		// Unchecked, so the add methods may throw it without callers declaring it.
		super("There is already an object named " + objectName + " in this DBSchema");
	}

}
