/*
 * Diffs two lists by matching elements through an ID function. Originals are indexed by ID, and
 * each target is looked up in that index. Matched pairs go to the element differ and are filed as
 * modified or untouched; unmatched targets become additions. Originals whose IDs stay unmatched
 * are reported as removals, in the original list's order.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.google.common.base.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ObjectListDiffer<OBJ_TYPE, ID_TYPE>
		implements IObjectDiffer<List<? extends OBJ_TYPE>> {

	private IObjectDiffer<? super OBJ_TYPE> mFunctionalComparer;

	private Function<? super OBJ_TYPE, ID_TYPE> mObjToMatchIDFunction;

	ObjectListDiffer(Function<? super OBJ_TYPE, ID_TYPE> pObjToMatchIDFunction,
			IObjectDiffer<? super OBJ_TYPE> pFunctionalComparer) {
		mObjToMatchIDFunction = pObjToMatchIDFunction;
		mFunctionalComparer = pFunctionalComparer;
	}

	@Override
	public ObjectListDiff<OBJ_TYPE> computeDiff(List<? extends OBJ_TYPE> originalObject, List<? extends OBJ_TYPE> targetObject) {
		return computeDiff(originalObject, targetObject,
				mObjToMatchIDFunction, mFunctionalComparer);
	}
	

	private ObjectListDiff<OBJ_TYPE> computeDiff(List<? extends OBJ_TYPE> pOrigObjects, List<? extends OBJ_TYPE> pTargetObjects,
			Function<? super OBJ_TYPE, ID_TYPE> pObjToMatchIDFunction, IObjectDiffer<? super OBJ_TYPE> pFunctionalComparer) {
		final ObjectListDiff<OBJ_TYPE> diff = new ObjectListDiff<>(pOrigObjects, pTargetObjects);
		// If two originals share an ID, the later one overwrites the earlier here, so only the
		// later one can be paired with a target.
		final Map<ID_TYPE, OBJ_TYPE> origObjectsByIDs = new HashMap<>();

		for (final OBJ_TYPE origObject : pOrigObjects) {
			ID_TYPE origID = pObjToMatchIDFunction.apply(origObject);
			origObjectsByIDs.put(origID, origObject);
		}

		for (final OBJ_TYPE targetObject : pTargetObjects) {
			final ID_TYPE targetID = pObjToMatchIDFunction.apply(targetObject);
			final OBJ_TYPE origObject = origObjectsByIDs.get(targetID);
			if (origObject != null) {
				// The comparer is typed on a supertype of OBJ_TYPE, so its result is cast back
				// unchecked before being filed.
				final IDifference<?> difference = pFunctionalComparer.computeDiff(origObject, targetObject);
				if (difference.haveDiffs()) {
						@SuppressWarnings("unchecked")
						IDifference<OBJ_TYPE> cast = (IDifference<OBJ_TYPE>) difference;
						diff.addModifiedObject(cast);
				} else {
					@SuppressWarnings("unchecked")
					IDifference<OBJ_TYPE> cast = (IDifference<OBJ_TYPE>) difference;
					diff.addUntouchedObject(cast);
				}
				// Removing the matched ID means a second target with the same ID finds nothing and
				// is recorded as an addition. It also leaves only unmatched originals in the map
				// for the removal pass.
				origObjectsByIDs.remove(targetID);
			}
			else {
				diff.addToAddObject(targetObject);
			}
		}

		// keySet is a live view of the map's remaining IDs. Walking pOrigObjects rather than the
		// map keeps removals in the original list's order instead of hash order.
		Set<ID_TYPE> idsToRemove = origObjectsByIDs.keySet();

		for (OBJ_TYPE origObject : pOrigObjects) {
			if (idsToRemove.contains(pObjToMatchIDFunction.apply(origObject))) {
				diff.addToRemoveObject(origObject);
			}
		}
		return diff;
	}
}
