/*
 * Creates a DBForeignKeyDiff for two versions of one foreign key; the diff itself does the
 * comparing.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.mdm.runtime.model.dbschema.IDBForeignKey;

class DBForeignKeyDiffer implements IObjectDiffer<IDBForeignKey> {
	@Override
	public DBForeignKeyDiff computeDiff(IDBForeignKey originalObject, IDBForeignKey targetObject) {
		return new DBForeignKeyDiff(originalObject, targetObject);
	}
}
