/*
 * Keeps platform-wide preferences as text in Preference objects, read and written through the
 * SQLDao and keyed by a fixed user login plus a preference key. The getters convert the text to
 * int, boolean or string. Each getter opens its own connection, looks up one object and falls back
 * to a default when there is no row or the value is null. storePreferences writes all seven keys
 * on one connection inside the callback, inserting a row for a missing key and updating an
 * existing one.
 */
package com.drarara.platform.infra.data;

import com.drarara.commons.dao.impl.AndFilter;
import com.drarara.commons.dao.impl.PropFilter;
import com.drarara.commons.dao.impl.SQLDao;
import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.platform.infra.preferences.Preference;

import java.sql.Connection;

import javax.sql.DataSource;

/**
 * The platform-wide preferences, stored in the repository as preferences of the user
 * {@value #PLATFORM_USER}; each getter reads the stored value, or gives the default.
 */
public class DefaultPreferenceStore implements PreferenceStore {

    /**
     * Every platform preference row carries this login, and find filters on it together with the
     * key.
     */
    static final String PLATFORM_USER = "PLATFORM";

    static final String CSV_EXPORT_MAX_SIZE = "CSVExportMaxSize";
    static final String EXCEL_EXPORT_MAX_SIZE = "ExcelExportMaxSize";
    static final String AUTO_COMPLETE_MAX_SIZE = "AutoCompleteMaxSize";
    static final String WELCOME_HEADER_LOGO_URL = "WelcomeHeaderLogoUrl";
    static final String FAVICON_URL = "FaviconUrl";
    static final String SERVER_BASE_URL = "ServerBaseUrl";
    static final String FIRST_LOGIN_DIALOG_ENABLED = "FirstLoginDialogEnabled";

    private final DataSource repositoryDataSource;

    private final SQLDao dao;

    public DefaultPreferenceStore(DataSource repositoryDataSource, SQLDao dao) {
        this.repositoryDataSource = repositoryDataSource;
        this.dao = dao;
    }

    @Override
    public int getCSVExportMaxSize() {
        final String value = get(CSV_EXPORT_MAX_SIZE);
        // A stored value that is not a decimal int makes Integer.parseInt throw, and nothing here
        // catches it. Example: storing null restores the default, because the getter then reads
        // null and returns 100000.
        return value == null ? 100000 : Integer.parseInt(value);
    }

    @Override
    public int getExcelExportMaxSize() {
        final String value = get(EXCEL_EXPORT_MAX_SIZE);
        return value == null ? 10000 : Integer.parseInt(value);
    }

    @Override
    public int getAutoCompleteMaxSize() {
        final String value = get(AUTO_COMPLETE_MAX_SIZE);
        return value == null ? 20 : Integer.parseInt(value);
    }

    @Override
    public String getWelcomeHeaderLogoUrl() {
        final String value = get(WELCOME_HEADER_LOGO_URL);
        // A null from get, whether there is no row or the stored value is null, becomes the empty
        // string.
        return value == null ? "" : value;
    }

    @Override
    public String getFaviconUrl() {
        final String value = get(FAVICON_URL);
        return value == null ? "" : value;
    }

    @Override
    public String getServerBaseUrl() {
        // Unlike the other URL getters this has no default: a missing row or a null value comes
        // back as null.
        return get(SERVER_BASE_URL);
    }

    @Override
    public boolean isFirstLoginDialogEnabled() {
        final String value = get(FIRST_LOGIN_DIALOG_ENABLED);
        // A missing or null value means enabled. A stored value counts as enabled only when it
        // reads "true" in any case, so "yes" disables the dialog.
        return value == null || Boolean.parseBoolean(value);
    }

    /**
     * Stores all the preferences in one transaction; a null value restores the default.
     */
    public void storePreferences(Integer csvExportMaxSize, Integer excelExportMaxSize, Integer autoCompleteMaxSize,
            String welcomeHeaderLogoUrl, String faviconUrl, String serverBaseUrl, Boolean firstLoginDialogEnabled) {
        SQLUtils.execute(repositoryDataSource, new ITransactionCallback<Object>() {
            @Override
            public Object doInTransaction(Connection conn) {
                // Integer and Boolean values are stored through toString, so 5000 becomes "5000"
                // and true becomes "true", which the getters parse back. A null argument stores a
                // null value.
                put(conn, CSV_EXPORT_MAX_SIZE, csvExportMaxSize);
                put(conn, EXCEL_EXPORT_MAX_SIZE, excelExportMaxSize);
                put(conn, AUTO_COMPLETE_MAX_SIZE, autoCompleteMaxSize);
                put(conn, WELCOME_HEADER_LOGO_URL, welcomeHeaderLogoUrl);
                put(conn, FAVICON_URL, faviconUrl);
                put(conn, SERVER_BASE_URL, serverBaseUrl);
                put(conn, FIRST_LOGIN_DIALOG_ENABLED, firstLoginDialogEnabled);
                return null;
            }
        });
    }

    private String get(String key) {
        // The connection is closed in finally, even when the lookup throws.
        final Connection conn = SQLUtils.getConnection(repositoryDataSource);
        try {
            final Preference pref = find(conn, key);
            return pref == null ? null : pref.getPrefValue();
        } finally {
            SQLUtils.close(conn);
        }
    }

    /**
     * Matches on both login and key. Callers treat a null result as "no row".
     */
    private Preference find(Connection conn, String key) {
        return dao.getObject(conn, Preference.class,
                new AndFilter(PropFilter.eq("userLogin", PLATFORM_USER), PropFilter.eq("prefKey", key)));
    }

    /**
     * Looks up, then writes, on the same connection. A new row gets the login, the key and the
     * value; an existing row keeps its identity and has only its value replaced.
     */
    private void put(Connection conn, String key, Object value) {
        Preference pref = find(conn, key);
        if (pref == null) {
            pref = new Preference();
            pref.setUserLogin(PLATFORM_USER);
            pref.setPrefKey(key);
            pref.setPrefValue(value == null ? null : value.toString());
            dao.insert(conn, pref);
        } else {
            pref.setPrefValue(value == null ? null : value.toString());
            dao.update(conn, pref);
        }
    }
}
