package com.drarara.mdm.runtime.model.dbschema.diffing;

/**
 * The comparison of an original object with its target.
 */
public interface IDifference<T> {

	T getOriginalObject();

	T getTargetObject();

	/**
	 * @return true when the target differs from the original.
	 */
	boolean haveDiffs();
}
