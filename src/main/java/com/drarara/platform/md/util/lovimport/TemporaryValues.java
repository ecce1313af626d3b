/*
 * Holds the parsed rows of an LOV import in a map keyed by code, so each code appears once and can
 * be looked up.
 */
package com.drarara.platform.md.util.lovimport;

import com.drarara.platform.md.i18n.Messages;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TemporaryValues {

	private Map<String, TemporaryLOVValue> mValues;

	private Locale mLocale;

	public TemporaryValues(final Locale pLocale) {
		this.mValues = new HashMap<>();
		this.mLocale = pLocale;
	}

	/**
	 * Returns the map's live key view; callers that alter the set copy it first, as importValues
	 * does.
	 */
	public Set<String> getCodes() {
		return this.mValues.keySet();
	}

	public void addValue(final String code, final String label, final String imageUrl, final String description) {
		// A repeated code aborts parsing with a localized error naming it, rather than overwriting
		// the earlier row.
		if (this.mValues.containsKey(code)) {
			throw new RuntimeException(Messages.getString("TemporaryValues_DuplicateCode", this.mLocale, code));
		}
		this.mValues.put(code, new TemporaryLOVValue(code, label, imageUrl, description));
	}

	public TemporaryLOVValue getValue(final String code) {
		return this.mValues.get(code);
	}
}
