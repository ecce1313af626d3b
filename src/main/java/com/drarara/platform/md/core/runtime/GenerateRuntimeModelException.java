/*
 * Unchecked exception for runtime model generation failures. Its localized message comes from a
 * single message key.
 */
package com.drarara.platform.md.core.runtime;

import com.drarara.commons.util.i18n.ILocalizedException;
import com.drarara.platform.md.i18n.Messages;

import java.util.Locale;

public class GenerateRuntimeModelException extends RuntimeException implements
		ILocalizedException {
	
	/**
	 * Creates a new exception with the given message.
	 * 
	 */
	public GenerateRuntimeModelException(String message) {
		super(message);
	}
	public GenerateRuntimeModelException(RuntimeException pCause) {
		super(pCause);
	}

	@Override
	public String getMessage(Locale pLocale) {
        // The localized text ignores the message and cause given to the constructors; only this
        // key and the locale decide it.
        return Messages.getString("GenerateRuntimeModelException_Message", pLocale);
	}

}
