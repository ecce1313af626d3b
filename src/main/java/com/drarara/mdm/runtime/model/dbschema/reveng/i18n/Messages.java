/*
 * Looks up localized text for this package from one shared resource bundle loaded through this
 * class's class loader. The text is either formatted now for a given locale or returned as a
 * message object for later use.
 */
package com.drarara.mdm.runtime.model.dbschema.reveng.i18n;

import com.drarara.commons.util.i18n.ILocalizedMessage;
import com.drarara.commons.util.i18n.LocalizationSupport;
import com.drarara.commons.util.i18n.LocalizedMessage;

import java.util.Locale;

public class Messages {

	private static final LocalizationSupport sLocalizationSupport = new LocalizationSupport("com.drarara.mdm.runtime.model.dbschema.reveng.i18n.messages", Messages.class.getClassLoader());

	public static String getString(String pKey, Locale pLocale) {
		// Uses the same lookup as the varargs overload, called with zero arguments.
		return sLocalizationSupport.getMessage(pKey, new Object[0], pLocale);
	}

	public static String getString(String pKey, Locale pLocale, Object... pArgs) {
		return sLocalizationSupport.getMessage(pKey,pArgs, pLocale);
	}

	public static ILocalizedMessage getMessage(String pKey, Object... pArgs) {
		return new LocalizedMessage(sLocalizationSupport, pKey, pArgs);
	}
}
