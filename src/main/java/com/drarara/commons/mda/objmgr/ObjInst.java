package com.drarara.commons.mda.objmgr;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The detached state of one managed object: its class, its ID, its property values by property
 * name and the IDs of the objects it references, by reference name.
 */
public class ObjInst {

	private final Class<?> mObjClass;
	private final IDValue mIDValue;
	private final Map<String, Object> mPropValues;
	private final Map<String, IDValue> mRefValues;

	public ObjInst(Class<?> pObjClass, IDValue pIDValue, Map<String, Object> pPropValues, Map<String, IDValue> pRefValues) {
		mObjClass = pObjClass;
		mIDValue = pIDValue;
		mPropValues = Collections.unmodifiableMap(new LinkedHashMap<>(pPropValues));
		mRefValues = Collections.unmodifiableMap(new LinkedHashMap<>(pRefValues));
	}

	public Class<?> getObjClass() {
		return mObjClass;
	}

	public IDValue getIDValue() {
		return mIDValue;
	}

	public Map<String, Object> getPropValues() {
		return mPropValues;
	}

	public Object getPropVal(String pPropName) {
		return mPropValues.get(pPropName);
	}

	/** @return the referenced IDs by reference name; a null reference has no entry. */
	public Map<String, IDValue> getRefValues() {
		return mRefValues;
	}

	public IDValue getRefValue(String pRefName) {
		return mRefValues.get(pRefName);
	}

	@Override
	public String toString() {
		return mObjClass.getSimpleName() + "[" + mIDValue + "]";
	}
}
