/*
 * Pairs an original and a target primary key description and reports whether they differ. Both
 * references are stored as given, and either may be null. haveDiffs settles the null cases first,
 * then compares table name, key name and column names in turn, stopping at the first mismatch.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.runtime.model.dbschema.IDBPrimaryKey;

public class DBPrimaryKeyDiff implements IDifference<IDBPrimaryKey> {

	private final IDBPrimaryKey mOriginalObject;
	private final IDBPrimaryKey mTargetObject;

	/**
	 * Package-private, so only classes in this diffing package can create instances.
	 */
	DBPrimaryKeyDiff(IDBPrimaryKey pOriginalObject, IDBPrimaryKey pTargetObject) {
		super();
		this.mOriginalObject = pOriginalObject;
		this.mTargetObject = pTargetObject;
	}

	@Override
	public IDBPrimaryKey getOriginalObject() {
		return mOriginalObject;
	}

	@Override
	public IDBPrimaryKey getTargetObject() {
		return mTargetObject;
	}

	/**
	 * @return true if exactly one of original and target object is null
	 *         or when table name, name or column names have changed
	 */
	@Override
	public boolean haveDiffs() {
		if (mOriginalObject == null && mTargetObject == null) {
			return false;
		} else if (mOriginalObject == null && mTargetObject != null
				|| mOriginalObject != null && mTargetObject == null) {
			return true;
		} else
		if (!ObjectUtils.nullSafeEquals(mOriginalObject.getTableName(), mTargetObject.getTableName())) {
			return true;
		} else if (!ObjectUtils.nullSafeEquals(mOriginalObject.getPrimaryKeyName(), mTargetObject.getPrimaryKeyName())) {
			return true;
		} else if (!ObjectUtils.nullSafeEquals(mOriginalObject.getColumnNames(), mTargetObject.getColumnNames())) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "DBPrimaryKeyDiff [mOriginalObject=" + mOriginalObject + ", mTargetObject=" + mTargetObject + "]";
	}

}
