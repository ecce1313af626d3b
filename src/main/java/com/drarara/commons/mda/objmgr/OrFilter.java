/*
 * Accepts property values when any wrapped filter accepts them, trying the filters in array order
 * and stopping at the first that does.
 */
package com.drarara.commons.mda.objmgr;

import java.util.List;
import java.util.function.Function;

/**
 * Matches the objects that match at least one of its filters.
 */
public class OrFilter extends AbstractFilter {

	private final List<AbstractFilter> mFilters;

	public OrFilter(AbstractFilter[] pFilters) {
		mFilters = List.of(pFilters);
	}

	public List<AbstractFilter> getFilters() {
		return mFilters;
	}

	@Override
	public boolean accept(Function<String, Object> pPropValues) {
		for (AbstractFilter filter : mFilters) {
			if (filter.accept(pPropValues)) {
				return true;
			}
		}
		// Reached when no filter matched, including when the array was empty.
		return false;
	}
}
