/*
 * Reads and writes a fixed set of seven platform preferences stored in the repository database
 * through a DefaultPreferenceStore. getAll returns every known property keyed by its public name.
 * putAll accepts a partial map and rejects any unknown key or any value of the wrong type. It then
 * passes all seven values to the store in a single call, with keys absent from the map passed as
 * null.
 */
package com.drarara.mdm.api.rest.platform.admin;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableSet;
import com.drarara.commons.dao.impl.SQLDao;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.platform.infra.data.DefaultPreferenceStore;
import com.drarara.platform.infra.metadata.dao.PreferenceDaoModelFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;
import javax.sql.DataSource;

@ParametersAndReturnValuesAreNonnullByDefault
class PropertyManager {
    
    /**
     * These public names are the keys of getAll's map and the only keys putAll accepts.
     */
    private static final String CSV_EXPORT_LIMIT = "CSVExportLimit";
    private static final String EXCEL_EXPORT_LIMIT = "ExcelExportLimit";
    private static final String AUTO_COMPLETE_LIMIT = "AutoCompleteLimit";
    private static final String WELCOME_HEADER_LOGO_URL = "WelcomeHeaderLogoUrl";
    private static final String FAVICON_URL = "FaviconUrl";
    private static final String SERVER_BASE_URL = "ServerBaseUrl";
    private static final String ENABLE_FIRST_LOGIN_DIALOG = "EnableFirstLoginDialog";

    final static class NoSuchPropertyException extends Exception {
        private NoSuchPropertyException(String message) {
            super(message);
        }
    }

    final static class UnexpectedTypeException extends Exception {
        private UnexpectedTypeException(String message) {
            super(message);
        }
    }

    /**
     * Whitelist checked by putAll; a name missing here could never be set, even though
     * storePreferences takes a value for it.
     */
    private static final Set<String> PLATFORM_PROPERTY_NAMES = ImmutableSet.copyOf(new String[]{CSV_EXPORT_LIMIT, EXCEL_EXPORT_LIMIT, AUTO_COMPLETE_LIMIT, WELCOME_HEADER_LOGO_URL, FAVICON_URL, SERVER_BASE_URL, ENABLE_FIRST_LOGIN_DIALOG});

    private final DefaultPreferenceStore preferenceStore;

    PropertyManager(DataSource repositoryDataSource) {
        // The SQL dialect is derived from the data source, so the DAO's SQL matches that database.
        final SQLDao dao = new SQLDao(new PreferenceDaoModelFactory().createDaoModel(), DBMeta.getDialect(repositoryDataSource));
        this.preferenceStore = new DefaultPreferenceStore(repositoryDataSource, dao);
    }

    Map<String, Object> getAll() {
        // A HashMap is used, so the order of the returned keys is not fixed.
        final Map<String, Object> properties = new HashMap<>();

        properties.put(CSV_EXPORT_LIMIT,  preferenceStore.getCSVExportMaxSize());
        properties.put(EXCEL_EXPORT_LIMIT,  preferenceStore.getExcelExportMaxSize());
        properties.put(WELCOME_HEADER_LOGO_URL,  preferenceStore.getWelcomeHeaderLogoUrl());
        properties.put(FAVICON_URL,  preferenceStore.getFaviconUrl());
        properties.put(SERVER_BASE_URL,  preferenceStore.getServerBaseUrl());
        properties.put(AUTO_COMPLETE_LIMIT,  preferenceStore.getAutoCompleteMaxSize());
        properties.put(ENABLE_FIRST_LOGIN_DIALOG,  preferenceStore.isFirstLoginDialogEnabled());

        return properties;

    }

    void putAll(Map<String, Object> properties) throws NoSuchPropertyException, UnexpectedTypeException {
        checkNotNull(properties);

        // Only the first unknown key is reported. Since the order depends on the caller's map,
        // with {"Foo","Bar"} either key may be the one named.
        final Optional<String> unknownProperty = properties.keySet().stream().filter(key -> !PLATFORM_PROPERTY_NAMES.contains(key)).findFirst();
        if (unknownProperty.isPresent()) {
            throw new NoSuchPropertyException(unknownProperty.get() + ": unknown property");
        }

        // The arguments follow storePreferences' parameter order: three integer limits, three
        // URLs, then the flag. Every value is type-checked while the arguments are evaluated, so
        // one bad value throws before storePreferences is called.
        preferenceStore.storePreferences(
                typedProperty(properties, CSV_EXPORT_LIMIT, Integer.class),
                typedProperty(properties, EXCEL_EXPORT_LIMIT, Integer.class),
                typedProperty(properties, AUTO_COMPLETE_LIMIT, Integer.class),
                typedProperty(properties, WELCOME_HEADER_LOGO_URL, String.class),
                typedProperty(properties, FAVICON_URL, String.class),
                typedProperty(properties, SERVER_BASE_URL, String.class),
                typedProperty(properties, ENABLE_FIRST_LOGIN_DIALOG, Boolean.class)
        );
    }

    /**
     * Returns null both when the key is missing and when it maps to an explicit null.
     */
    @Nullable
    private <T> T typedProperty(Map<String, Object> properties, String propertyName, Class<T> propertyType) throws UnexpectedTypeException {
        final Object property = properties.get(propertyName);
        if(property == null) {
            return null;
        }
        // Checks the runtime class with no numeric conversion. An Integer 5 passes for
        // Integer.class, but a Long 5 or a Double 5.0 throws UnexpectedTypeException.
        if (propertyType.isAssignableFrom(property.getClass())) {
            // The check above is what backs this unchecked cast.
            return (T) property;
        } else {
            throw new UnexpectedTypeException(property.getClass().getSimpleName() + ": unexpected type for property " + propertyName);
        }
    }

}
