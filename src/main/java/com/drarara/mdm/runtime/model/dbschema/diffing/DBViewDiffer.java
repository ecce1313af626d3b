/*
 * Wraps two views in a DBViewDiff without comparing anything; the comparison happens only when
 * haveDiffs is called.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.mdm.runtime.model.dbschema.IDBView;

class DBViewDiffer implements IObjectDiffer<IDBView> {
	@Override
	public DBViewDiff computeDiff(IDBView originalObject, IDBView targetObject) {
		return new DBViewDiff(originalObject, targetObject);
	}
}
