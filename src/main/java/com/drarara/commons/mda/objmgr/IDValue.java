package com.drarara.commons.mda.objmgr;

import com.drarara.commons.mda.metadata.PropDef;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * The identity of a managed object: the values of its identifying properties.
 */
public final class IDValue {

	private final Map<PropDef, Object> mIdPropValues;

	public IDValue(Map<PropDef, Object> pIdPropValues) {
		mIdPropValues = Collections.unmodifiableMap(new LinkedHashMap<>(new TreeMap<>(pIdPropValues)));
	}

	public Map<PropDef, Object> getIdPropValues() {
		return mIdPropValues;
	}

	/** @return true when the ID has no property or one of its values is null. */
	public boolean isNull() {
		return mIdPropValues.isEmpty() || mIdPropValues.containsValue(null);
	}

	@Override
	public boolean equals(Object pOther) {
		return pOther instanceof IDValue && mIdPropValues.equals(((IDValue) pOther).mIdPropValues);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mIdPropValues.values().toArray());
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<PropDef, Object> e : mIdPropValues.entrySet()) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(e.getKey().getName()).append('=').append(e.getValue());
		}
		return sb.toString();
	}
}
