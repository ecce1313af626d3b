/*
 * Creates a DBIndexDiff for two versions of one index; the comparison happens in the diff.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.mdm.runtime.model.dbschema.IDBIndex;

class DBIndexDiffer implements IObjectDiffer<IDBIndex> {
	@Override
	public DBIndexDiff computeDiff(IDBIndex originalObject, IDBIndex targetObject) {
		return new DBIndexDiff(originalObject, targetObject);
	}
}
