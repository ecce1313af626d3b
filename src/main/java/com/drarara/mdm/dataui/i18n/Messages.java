package com.drarara.mdm.dataui.i18n;

import com.drarara.commons.util.i18n.LocalizationSupport;
import com.drarara.commons.util.osgi.OsgiUtil;
import com.drarara.mdm.platform.translation.TranslationsService;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;

import org.slf4j.LoggerFactory;

/**
 * Defines utility methods to retrieve localized (i18n) messages.
 */
public final class Messages {
    private static final LocalizationSupport localizationSupport =
            new LocalizationSupport(Messages.class.getPackage().getName() + ".messages", Messages.class.getClassLoader());
    /**
     * Null until a service is registered. Until then, messages come only from the packaged
     * resource bundle.
     */
    private static TranslationsService translationService = null;

    public static void registerCustomizableTranslation(final TranslationsService service) {
        translationService = service;
    }

    private Messages() {
    }

    public static Set<Locale> getCustomTranslationLocales() {
        if (translationService == null) {
            // No registered service means no custom locales. An empty set is returned rather than
            // null.
            return Collections.emptySet();
        }
        return translationService.getTranslationsLocales();
    }

    /**
     * Returns the translated value for the specified key.
     *
     * @param key the message key.
     * @param locale the message locale.
     * @param args the message arguments.
     * @return the message in the specified locale.
     */
    public static String getString(final String key, final Locale locale, final Object... args) {
        final String bundleSymbolicName = OsgiUtil.getBundleSymbolicName(Messages.class);
        // The custom translation service is used only when it is registered and the bundle
        // symbolic name resolves.
        if ((translationService != null) && (bundleSymbolicName != null)) {
            return translationService.getCustomBackendMessage(bundleSymbolicName,
                    Messages.class.getPackage().getName() + ".messages",
                    key, locale, args);
        } else {
            // This fallback logs a warning on every call that takes it.
            LoggerFactory.getLogger(Messages.class).warn("This Resource Bundle should be customizable");
            return localizationSupport.getMessage(key, args, locale);
        }
    }
}
