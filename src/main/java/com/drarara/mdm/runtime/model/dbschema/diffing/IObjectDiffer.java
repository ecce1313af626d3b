/*
 * Contract for comparing an original and a target object, yielding an IDifference that describes
 * them.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

interface IObjectDiffer<T> {
	IDifference<T> computeDiff(T originalObject, T targetObject);
}
