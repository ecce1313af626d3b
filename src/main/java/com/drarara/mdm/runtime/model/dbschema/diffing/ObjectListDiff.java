/*
 * Holds the result of diffing two lists: the original and target lists it was built from, plus
 * four buckets filled by the add methods. The buckets hold objects to add, objects to remove,
 * modified pairs and untouched pairs. haveDiffs looks only at the add, remove and modify buckets,
 * so untouched entries never count as a difference.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ObjectListDiff<T> implements IDifference<List<? extends T>> {
	/**
	 * One raw instance, built from two empty lists, is handed out by emptyList for every element
	 * type through an unchecked cast.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static final ObjectListDiff EMPTY = new ObjectListDiff(Collections.emptyList(), Collections.emptyList());

	public static final <T> ObjectListDiff<T> emptyList() {
		return EMPTY;
	}

	public ObjectListDiff(List<? extends T> pOriginalObject, List<? extends T> pTargetObject) {
		super();
		mOriginalObject = pOriginalObject;
		mTargetObject = pTargetObject;
	}

	private List<T> mObjectsToAdd = new ArrayList<>();
	private List<T> mObjectsToRemove = new ArrayList<>();
	private List<IDifference<T>> mObjectsToModify = new ArrayList<>();
	private List<IDifference<T>> mUntouchedObjects = new ArrayList<>();
	private List<? extends T> mTargetObject;
	private List<? extends T> mOriginalObject;

	public List<T> getObjectsToAdd() {
		return mObjectsToAdd;
	}

	public List<T> getObjectsToRemove() {
		return mObjectsToRemove;
	}

	/**
	 * Typed as a wildcard list, so callers can read modified diffs but cannot add non-null entries
	 * through the returned reference.
	 */
	public List<? extends IDifference<T>> getObjectsToModify() {
		return mObjectsToModify;
	}

	public List<IDifference<T>> getUntouchedObjects() {
		return mUntouchedObjects;
	}

	public void addModifiedObject(IDifference<T> pDifference) {
		mObjectsToModify.add(pDifference);
	}

	public void addUntouchedObject(IDifference<T> pDifference) {
		mUntouchedObjects.add(pDifference);
	}

	public void addToAddObject(T pTargetObject) {
		mObjectsToAdd.add(pTargetObject);
	}

	public void addToRemoveObject(T pSourceObject) {
		mObjectsToRemove.add(pSourceObject);
	}

	@Override
	public boolean haveDiffs() {
		if (mObjectsToAdd.isEmpty() && mObjectsToRemove.isEmpty() && mObjectsToModify.isEmpty()) {
			return false;
		}
		return true;
	}

	@Override
	public List<? extends T> getOriginalObject() {
		return mOriginalObject;
	}

	@Override
	public List<? extends T> getTargetObject() {
		return mTargetObject;
	}

}
