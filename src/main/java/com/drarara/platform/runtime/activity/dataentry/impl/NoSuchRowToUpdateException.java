/*
 * Signals that an update found no row with the given source ID, and keeps the attribute name and
 * value so the message can be rebuilt in any locale.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.commons.util.i18n.ILocalizedException;
import com.drarara.mdm.runtime.data.DataAccessException;
import com.drarara.platform.runtime.i18n.Messages;

import java.util.Locale;

public class NoSuchRowToUpdateException extends DataAccessException implements ILocalizedException {

	private final String mSourceIDAttrName;
	private final Object mSourceIDValue;

	public NoSuchRowToUpdateException(String sourceIDAttrName, Object sourceIDValue) {
		// The message handed to the superclass uses the JVM default locale at construction time;
		// getMessage(Locale) rebuilds it for another locale.
		super(buildMsg(sourceIDAttrName, sourceIDValue, Locale.getDefault()));
		mSourceIDAttrName = sourceIDAttrName;
		mSourceIDValue = sourceIDValue;
	}

	public Object getSourceIDValue() {
		return mSourceIDValue;
	}

	public String getSourceIDAttrName() {
		return mSourceIDAttrName;
	}

	/********* ILocalizedException Implementation. *********/
	private static String buildMsg(String pSourceIDAttrName, Object pSourceIDValue, Locale locale) {
		// The value is passed as the first message argument and the attribute name as the second.
		return Messages.getString("NoSuchHubRowToUpdateException_Message", locale, pSourceIDValue, pSourceIDAttrName); //$NON-NLS-1$
	}

	@Override
	public String getMessage(Locale pLocale) {
		return buildMsg(mSourceIDAttrName, mSourceIDValue, pLocale);
	}

}
