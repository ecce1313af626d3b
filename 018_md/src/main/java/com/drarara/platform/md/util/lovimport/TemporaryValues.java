/*
 * Holds imported values in a map keyed by code and rejects a second value with an existing code by
 * throwing a localized RuntimeException. getCodes returns the map's live key set.
 */
package com.drarara.platform.md.util.lovimport;

import com.drarara.platform.md.i18n.Messages;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TemporaryValues {

	public TemporaryValues(Locale pLocale) {
		mLocale = pLocale;
	}

	public Set<String> getCodes() {
		return mValues.keySet();
	}

	public void addValue(String pCode, String pLabel, String pDescription) {
		if (mValues.containsKey(pCode)) {
			throw new RuntimeException(Messages.getString(
					"TemporaryValues_DuplicateCode", mLocale, pCode));
		}
		// The third constructor argument is always passed as null here.
		mValues.put(pCode, new TemporaryLOVValue(pCode, pLabel, null, pDescription));
	}

	public TemporaryLOVValue getValue(String pCode) {
		return mValues.get(pCode);
	}

	private Map<String, TemporaryLOVValue> mValues = new HashMap<String, TemporaryLOVValue>();
	private Locale mLocale;

}
