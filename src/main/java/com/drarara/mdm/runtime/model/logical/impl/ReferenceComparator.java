/*
 * Provides a Comparator for references that looks at their names only, leaving the comparison of
 * the two names to ObjectUtils.defaultCompare.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.Comparator;

/**
 * Orders references by name.
 */
public class ReferenceComparator implements Comparator<IReference> {

	@Override
	public int compare(IReference first, IReference second) {
		return ObjectUtils.defaultCompare(first.getName(), second.getName());
	}
}
