package com.drarara.mdm.dataui.domain.legacyworkflow.impl;

import com.google.auto.value.AutoValue;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A user's locale and the date format used to render dates for that user.
 */
@AutoValue
abstract class UserLocale {

	abstract Locale locale();

	abstract SimpleDateFormat dateFormat();

	static UserLocale create(final Locale locale, final SimpleDateFormat dateFormat) {
		return new AutoValue_UserLocale(locale, dateFormat);
	}
}
