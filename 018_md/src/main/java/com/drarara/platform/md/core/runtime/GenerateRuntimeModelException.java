/*
 * Wraps a runtime exception raised while generating runtime models, keeping it as the cause, and
 * supplies a message localized for the requested locale.
 */
package com.drarara.platform.md.core.runtime;

import com.drarara.commons.util.i18n.ILocalizedException;
import com.drarara.platform.md.i18n.Messages;

import java.util.Locale;

/**
 *
 *         Wrapper of exceptions occurring when generating runtime models.
 *
 *
 */
public class GenerateRuntimeModelException extends RuntimeException implements ILocalizedException {

	public GenerateRuntimeModelException(RuntimeException pCause) {
		super(pCause);
	}

	@Override
	public String getMessage(Locale pLocale) {
		// The text depends only on a fixed key and the locale, so it carries no detail of the
		// wrapped cause.
		return Messages.getString("GenerateRuntimeModelException_Message", pLocale); //$NON-NLS-1$
	}
}
