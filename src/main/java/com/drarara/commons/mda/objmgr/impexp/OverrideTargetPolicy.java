package com.drarara.commons.mda.objmgr.impexp;

/**
 * Merge policy in which the source wins: differing properties take the source value. Subclasses
 * decide otherwise property by property.
 */
public class OverrideTargetPolicy {

	public MergePropAction propertyValuesDiffer(PropDifference pPropDifference) {
		return MergePropAction.OVERRIDE_TARGET;
	}
}
