/*
 * Contract for building the welcome page data from a fallback locale.
 */
package com.drarara.mdm.welcome;

import java.util.Locale;

public interface WelcomePageService {

    WelcomePageInfo getWelcomePageInfo(Locale defaultLocale);

}
