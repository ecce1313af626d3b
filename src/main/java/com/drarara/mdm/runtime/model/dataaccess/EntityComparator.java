/*
 * Orders entities by name through ObjectUtils.defaultCompare and places null entities before
 * non-null ones.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.runtime.model.logical.IEntity;

import java.util.Comparator;

public class EntityComparator implements Comparator<IEntity> {

	@Override
	public int compare(IEntity first, IEntity second) {
		if(first == null || second == null) {
			// Two null entities compare equal; a null first entity gives -1, and a null second
			// entity gives 1.
			return first == second ? 0 : (first == null ? -1 : 1);
		}
		// Entities are ordered by name.
		return ObjectUtils.defaultCompare(first.getName(), second.getName());
	}
}
