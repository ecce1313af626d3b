/*
 * Holds two non-null versions of one index and reports a difference when its table, its uniqueness
 * or its list of columns changed. The index name is not compared; toString reads it from the
 * target only to label the output.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.google.common.base.Preconditions;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Difference between two versions of the same index: its table, uniqueness, or columns with
 * their order and direction.
 */
public class DBIndexDiff implements IDifference<IDBIndex> {

	private final IDBIndex originalObject;
	private final IDBIndex targetObject;

	DBIndexDiff(IDBIndex originalObject, IDBIndex targetObject) {
		this.originalObject = Preconditions.checkNotNull(originalObject);
		this.targetObject = Preconditions.checkNotNull(targetObject);
	}

	@Override
	public IDBIndex getOriginalObject() {
		return originalObject;
	}

	@Override
	public IDBIndex getTargetObject() {
		return targetObject;
	}

	@Override
	public boolean haveDiffs() {
		return !originalObject.getTableName().equals(targetObject.getTableName())
				|| originalObject.isUnique() != targetObject.isUnique()
				|| !columns(originalObject).equals(columns(targetObject));
	}

	/**
	 * Maps each index column to a SimpleIdxColumn so the two lists compare by value in index
	 * order; columns (A, B) against (B, A) therefore differ.
	 */
	private static List<SimpleIdxColumn> columns(IDBIndex index) {
		return index.getIndexColumns().stream().map(SimpleIdxColumn::fromDbIndexColumn).collect(Collectors.toList());
	}

	@Override
	public String toString() {
		return "Index[" + targetObject.getIndexName() + "]: " + (haveDiffs() ? "Diff found\noriginal: "
				+ originalObject + "\ntarget: " + targetObject : "No Diff");
	}
}
