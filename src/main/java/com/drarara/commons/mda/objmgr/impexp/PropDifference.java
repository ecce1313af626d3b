/*
 * Immutable record of one differing property, handed by the merger to the policy. The policy uses
 * both objects, the property definition and both values to decide per property whether the target
 * keeps its value.
 */
package com.drarara.commons.mda.objmgr.impexp;

import com.drarara.commons.mda.metadata.PropDef;

/**
 * A property whose value differs between a source object and the target object it is merged
 * into.
 */
public class PropDifference {

	private final Object mSourceObject;
	private final Object mTargetObject;
	private final PropDef mPropDef;
	private final Object mSourceValue;
	private final Object mTargetValue;

	/**
	 * The merger builds one only after deepEquals has found the two values different.
	 */
	public PropDifference(Object pSourceObject, Object pTargetObject, PropDef pPropDef, Object pSourceValue, Object pTargetValue) {
		mSourceObject = pSourceObject;
		mTargetObject = pTargetObject;
		mPropDef = pPropDef;
		mSourceValue = pSourceValue;
		mTargetValue = pTargetValue;
	}

	public Object getSourceObject() {
		return mSourceObject;
	}

	public Object getTargetObject() {
		return mTargetObject;
	}

	public PropDef getPropDef() {
		return mPropDef;
	}

	public Object getSourceValue() {
		return mSourceValue;
	}

	public Object getTargetValue() {
		return mTargetValue;
	}
}
