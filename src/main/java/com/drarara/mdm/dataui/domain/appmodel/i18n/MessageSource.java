package com.drarara.mdm.dataui.domain.appmodel.i18n;

import java.util.Locale;

/**
 * A source for i18n messages.
 */
public interface MessageSource {

	/**
	 * Return an i18n message given a key and a locale.
	 * @param key key of the message, attached to its dataLocation
	 * @param locale locale of the message
	 * @return the localized message
	 */
	String getMessage( MessageKey key, Locale locale );
}
