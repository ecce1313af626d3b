/*
 * Holds two non-null versions of one foreign key and reports a difference when the table name, the
 * referenced table name, or either ordered column list differs. The foreign key name is not
 * compared, and toString prints both versions only when a difference exists.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.google.common.base.Preconditions;
import com.drarara.mdm.runtime.model.dbschema.IDBForeignKey;

/**
 * Difference between two versions of the same foreign key: its tables or columns on either side.
 */
public class DBForeignKeyDiff implements IDifference<IDBForeignKey> {

	private final IDBForeignKey originalObject;
	private final IDBForeignKey targetObject;

	DBForeignKeyDiff(IDBForeignKey originalObject, IDBForeignKey targetObject) {
		this.originalObject = Preconditions.checkNotNull(originalObject);
		this.targetObject = Preconditions.checkNotNull(targetObject);
	}

	@Override
	public IDBForeignKey getOriginalObject() {
		return originalObject;
	}

	@Override
	public IDBForeignKey getTargetObject() {
		return targetObject;
	}

	@Override
	public boolean haveDiffs() {
		// List equality is positional, so reordering the columns, for example [A, B] to [B, A],
		// counts as a change even though the same columns remain.
		return !originalObject.getTableName().equals(targetObject.getTableName())
				|| !originalObject.getColumnNames().equals(targetObject.getColumnNames())
				|| !originalObject.getToTableName().equals(targetObject.getToTableName())
				|| !originalObject.getToColumnNames().equals(targetObject.getToColumnNames());
	}

	@Override
	public String toString() {
		return haveDiffs() ? "Diff found\noriginal: " + originalObject + "\ntarget: " + targetObject
				: originalObject + ": No Diff";
	}
}
