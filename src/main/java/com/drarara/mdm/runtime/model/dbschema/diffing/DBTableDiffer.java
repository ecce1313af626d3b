/*
 * Compares two table definitions by diffing their column, index and foreign-key lists. Each list
 * is matched by name through its own list differ. The three results are bundled with both tables
 * into a DBTableDiff. Foreign-key diffing can be switched off with setIgnoreForeignKey, and the
 * shared empty list diff is then used in its place.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.IDBForeignKey;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.impl.DBColumnToNameFunction;
import com.drarara.mdm.runtime.model.dbschema.impl.DBForeignKeyToNameFunction;
import com.drarara.mdm.runtime.model.dbschema.impl.DBIndexToNameFunction;

public class DBTableDiffer implements IObjectDiffer<IDBTable> {
	private final ObjectListDiffer<IDBColumn, String> columnListDiffer = new ObjectListDiffer<>(
			new DBColumnToNameFunction(), new DBColumnDiffer());
	private final ObjectListDiffer<IDBIndex, String> indexListDiffer = new ObjectListDiffer<>(new DBIndexToNameFunction(),
			new DBIndexDiffer());
	private final ObjectListDiffer<IDBForeignKey, String> foreignKeyListDiffer = new ObjectListDiffer<>(
			new DBForeignKeyToNameFunction(), new DBForeignKeyDiffer());
	/**
	 * When true, computeDiff skips foreign keys. It defaults to false, so foreign keys are
	 * compared unless the setter is called.
	 */
	private boolean ignoreForeignDiff;

	@Override
	public DBTableDiff computeDiff(IDBTable originalObject, IDBTable targetObject) {
		final ObjectListDiff<IDBColumn> colDiffs = columnListDiffer.computeDiff(originalObject.getColumns(),
				targetObject.getColumns());
		final ObjectListDiff<IDBIndex> indexDiffs = indexListDiffer.computeDiff(originalObject.getIndexes(),
				targetObject.getIndexes());
		ObjectListDiff<IDBForeignKey> foreignKeyDiffs;
		if (!ignoreForeignDiff) {
			foreignKeyDiffs = foreignKeyListDiffer.computeDiff(originalObject.getForeignKeys(),
					targetObject.getForeignKeys());
		} else {
			// The shared empty diff has no additions, removals or modifications, so foreign keys
			// never contribute a difference to the table diff.
			foreignKeyDiffs = ObjectListDiff.emptyList();
		}
		return new DBTableDiff(originalObject, targetObject, colDiffs, indexDiffs, foreignKeyDiffs);
	}

	public void setIgnoreForeignKey(boolean ignoreForeignDiff) {
		this.ignoreForeignDiff = ignoreForeignDiff;
	}

}
