package com.drarara.commons.mda.workunit;

import com.drarara.commons.mda.objmgr.AbstractFilter;

import java.util.Collection;

/**
 * Helpers on work units.
 */
public final class WorkUnitUtil {

	private WorkUnitUtil() {
	}

	/**
	 * @return the only object of the class matching the filter, or null when there is none
	 * @throws IllegalStateException when several objects match
	 */
	public static <T> T getUniqueObject(IWorkUnit pWorkUnit, Class<T> pClass, AbstractFilter pFilter) {
		Collection<T> objects = pWorkUnit.getObjects(pClass, pFilter);
		if (objects.size() > 1) {
			throw new IllegalStateException(objects.size() + " objects of " + pClass.getSimpleName() + " where one was expected");
		}
		return objects.isEmpty() ? null : objects.iterator().next();
	}
}
