/*
 * Abstraction over where the current locale comes from, read through LocaleContextHolder.
 */
package com.drarara.mdm.infra.locale;

import java.util.Locale;

public interface LocaleContext {

	public Locale getLocale();
}
