/*
 * Creates a DBColumnDiff for a pair of column versions; the diff object does the comparing.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.mdm.runtime.model.dbschema.IDBColumn;

class DBColumnDiffer implements IObjectDiffer<IDBColumn> {
	@Override
	public DBColumnDiff computeDiff(IDBColumn originalObject, IDBColumn targetObject) {
		return new DBColumnDiff(originalObject, targetObject);
	}
}
